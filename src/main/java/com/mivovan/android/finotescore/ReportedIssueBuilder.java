/*
 * Fills details into an issue already queued in IssueQueue, found by the issueId inherited from
 * IssueRecorder; the setter returns this so that calls chain.
 */
package com.mivovan.android.finotescore;

class ReportedIssueBuilder extends IssueRecorder {

    protected ReportedIssueBuilder() {
    }


    ReportedIssueBuilder setIssueDetails(byte type,
                                  String location,
                                  String eventDescription,
                                  String issueDescription,
                                  long occurrenceTime,
                                  byte severity,
                                  String stacktrace) {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        // With no queued issue under that id nothing changes, yet the builder is still returned.
        if (issue == null)
            return this;

        issue.setType(type);
        issue.setLocation(location);
        issue.setStacktrace(stacktrace);

        issue.setOccurrenceTime(occurrenceTime);
        issue.setShortDescription(issueDescription);
        issue.setEventShortDescription(eventDescription);
        issue.setSeverity(severity);


        return this;
    }


}

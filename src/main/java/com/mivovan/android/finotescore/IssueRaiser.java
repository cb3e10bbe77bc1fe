/*
 * Fills in a pre-created Issue for memory warnings and slow screens. Each method looks up the
 * Issue in IssueQueue by the inherited issueId, sets its type, location, severity, times and text,
 * and returns this for chaining. When no Issue with that id is queued, the method returns this
 * unchanged.
 */
package com.mivovan.android.finotescore;

class IssueRaiser extends IssueRecorder {

    protected IssueRaiser() {
        super();
    }

    /**
     * Location and message use the simple class name of the component that reported low memory.
     * The warning time is then stored in PreferenceStore.
     */
    IssueRaiser raiseLowMemoryIssue(Object component,Long timeStamp) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if (issue==null) {
            return this;
        }
        issue.setType(IssueMessages.lowMemoryCode());
        issue.setLocation(component.getClass().getSimpleName());
        issue.setOccurrenceTime(timeStamp);

        issue.setSeverity(
                Severity.MAJOR
        );

        issue.setShortDescription(
                IssueMessages.lowMemoryMessage(component.getClass().getSimpleName())
        );

        PreferenceStore.getInstance().saveWarningTime();
        return this;
    }

    /**
     * Same as raiseLowMemoryIssue, but the level goes into the issue text. The event description
     * is set so that the ticket description uses the shorter event message.
     */
    IssueRaiser raiseTrimMemoryIssue(Object component,int level,Long timeStamp) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if (issue==null) {
            return this;
        }
        issue.setType(IssueMessages.trimMemoryCode());
        issue.setLocation(component.getClass().getSimpleName());
        issue.setOccurrenceTime(timeStamp);

        issue.setSeverity(
                Severity.MAJOR
        );

        issue.setShortDescription(
                IssueMessages.trimMemoryMessage(component.getClass().getSimpleName(),String.valueOf(level))
        );
        issue.setEventShortDescription(EventMessages.trimMemoryMessage(component.getClass().getSimpleName()));
        PreferenceStore.getInstance().saveWarningTime();
        return this;
    }

    /**
     * Severity is MINOR and no warning time is stored. The event window is given by startTime and
     * finishTime, while the occurrence time is the moment of the call.
     */
    IssueRaiser raiseSlowScreenIssue(String screenName, Long finishTime, Long startTime) {
        Issue issue = IssueQueue.findIssueById(issueId);
        if (issue==null) {
            return this;
        }
        issue.setType(IssueMessages.slowScreenCode());
        issue.setLocation(screenName);
        issue.setSeverity(
                Severity.MINOR
        );
        issue.setEventStartTime(startTime);
        issue.setEventEndTime(finishTime);
        issue.setOccurrenceTime(System.currentTimeMillis());
        issue.setShortDescription(
                IssueMessages.slowScreenMessage(screenName)
        );
        return this;

    }
}

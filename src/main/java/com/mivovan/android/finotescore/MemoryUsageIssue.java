/*
 * Fills the queued issue identified by the inherited issueId with a major memory-allocation
 * report. When no such issue is queued, it changes nothing and still returns itself for chaining.
 */
package com.mivovan.android.finotescore;

class MemoryUsageIssue extends IssueRecorder {

    protected MemoryUsageIssue() {
    }

    MemoryUsageIssue recordMemoryUsage(final String location, final long usedMemory, final long maxMemory, final Long occurrenceTime) {
        final Issue issue = IssueQueue.findIssueById(issueId);
        if (issue == null) {
            return this;
        }

        issue.setType(IssueMessages.memoryAllocationCode());
        issue.setLocation(location);
        issue.setOccurrenceTime(occurrenceTime);
        issue.setSeverity(Severity.MAJOR);
        issue.setShortDescription(
                IssueMessages.memoryAllocationMessage(String.valueOf(maxMemory), String.valueOf(usedMemory)
                ));
        issue.setEventShortDescription(EventMessages.highMemoryUsageMessage());

        return this;
    }
}

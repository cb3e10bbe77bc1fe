/*
 * Fills a queued issue as a memory-leak record: type code 21, major severity, and descriptions
 * naming the location and the total memory in use.
 */
package com.mivovan.android.finotescore;

/**
 * MemoryLeakIssue
 * Raises an issue for a detected memory leak.
 */
class MemoryLeakIssue extends IssueRecorder {

    protected MemoryLeakIssue() { super();}

    MemoryLeakIssue recordMemoryLeak(String location, Long totalMemory, Long activityTime) {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null) {return this;}

        issue.setType(IssueMessages.memoryLeakCode());
        issue.setLocation(location);
        issue.setOccurrenceTime(activityTime);
        issue.setSeverity(Severity.MAJOR);
        // Example: "Main" and 2048 give "Memory leak detected in Main. Total memory used by
        // application at the time leak detected is 2048 bytes".
        issue.setShortDescription(IssueMessages.memoryLeakMessage(location, String.valueOf(totalMemory)));
        issue.setEventShortDescription(EventMessages.memoryLeakMessage(location));

        return this;
    }

}

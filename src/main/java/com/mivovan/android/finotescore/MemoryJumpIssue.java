/*
 * Fills a queued issue as a memory-jump record: type code 20, major severity, and a description
 * built from the earlier and later byte counts and the interval in seconds.
 */
package com.mivovan.android.finotescore;

/**
 * MemoryJumpIssue
 * Raises an issue for a sudden jump in memory usage.
 */
class MemoryJumpIssue extends IssueRecorder {

    protected MemoryJumpIssue() { super();}

    MemoryJumpIssue recordMemoryJump(String location, long previousJvmMemory, long currentJvmMemory,
                                      Integer seconds, Long activityTime) {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null) {return this;}

        issue.setType(IssueMessages.memoryJumpCode());
        issue.setLocation(location);
        issue.setOccurrenceTime(activityTime);
        issue.setSeverity(Severity.MAJOR);

        // Example: 1000, 5000 and 3 give "Memory usage jumped from 1000 bytes to 5000 bytes in
        // under 3 seconds". A null seconds value prints as "null".
        issue.setShortDescription(IssueMessages.memoryJumpMessage(
                String.valueOf(previousJvmMemory), String.valueOf(currentJvmMemory), String.valueOf(seconds)
        ));

        issue.setEventShortDescription(EventMessages.memorySpikeMessage());

        return this;
    }

}

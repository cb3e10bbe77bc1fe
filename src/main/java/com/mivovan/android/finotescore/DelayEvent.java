package com.mivovan.android.finotescore;

class DelayEvent extends IssueRecorder {

    protected DelayEvent() {
    }

    /**
     * Fills the queued issue with id issueId. When that issue is no longer queued, nothing changes
     * and this is returned, so calls can still chain.
     */
    DelayEvent recordDelay(final String location, final long expectedDelay, final long observedDelay, final Long occurrenceTime) {
        final Issue issue = IssueQueue.findIssueById(issueId);
        if (issue == null) {
            return this;
        }

        issue.setType(IssueMessages.memoryAllocationCode());
        issue.setLocation(location);
        issue.setOccurrenceTime(occurrenceTime);
        issue.setSeverity((byte) 1);
        issue.setShortDescription(
                IssueMessages.memoryAllocationMessage(String.valueOf(observedDelay), String.valueOf(expectedDelay)
                ));
        issue.setEventShortDescription(EventMessages.highMemoryUsageMessage());

        return this;
    }
}

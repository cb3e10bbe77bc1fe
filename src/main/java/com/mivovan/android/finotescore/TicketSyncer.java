package com.mivovan.android.finotescore;

import org.json.JSONObject;

/**
 * Drains IssueQueue one issue at a time through recursion. Issues that cannot be sent yet go back
 * to the tail. syncingIssueId holds the first one requeued so the pass stops when it comes round
 * again; when another pass has taken that one away, the next one requeued takes its place.
 */
class TicketSyncer {

    private byte syncingIssueId = -1;
    private boolean issueClaimed = false;
    private Issue currentIssue;

    public void syncTickets() {
        if(!PreferenceStore.getInstance().isDeviceRegistered()){
            return;
        }
        Logger.logVerbose("About to sync tickets");
        if (IssueQueue.peekIssueId() == -1) {
            // No issues to be synced
            EventRegistry.setPaused(false);
            return;
        }
        EventRegistry.setStartTime(System.currentTimeMillis());
        syncingIssueId = -1;
        issueClaimed = false;
        syncNextIssue();
    }

    private void syncNextIssue() {
        currentIssue = IssueQueue.peekIssue();
        if (currentIssue == null) {
            EventRegistry.setPaused(false);
        }

        // Stops when the queue is empty or the head is the first issue requeued in this pass.
        if (currentIssue == null ||
                (syncingIssueId != -1 && issueClaimed && currentIssue.getId() == syncingIssueId)) {
            return;
        }
        IssueQueue.pollIssue();
        issueClaimed = true;

        if (!currentIssue.isReadyToSync()) {
            requeueCurrentIssue();
            syncNextIssue();
            return;
        }
        if(!AppState.getInstance().isDryRun()){
            if(AppEnvironment.isNetworkAvailable()){
                sendCurrentTicket();
            } else{
                if (syncingIssueId == -1) {
                    syncingIssueId = currentIssue.getId();
                }
                IssueQueue.enqueueIssue(currentIssue);
                currentIssue = null;
                // Sync pauses here; the connectivity receiver in Fn.init resumes it.
                EventRegistry.setPaused(true);
            }
            return;
        }
        syncNextIssue();
    }

    /** Puts the current issue back at the tail; it becomes the mark when there is none queued. */
    private void requeueCurrentIssue() {
        if (syncingIssueId == -1 || IssueQueue.findIssueById(syncingIssueId) == null) {
            syncingIssueId = currentIssue.getId();
        }
        IssueQueue.enqueueIssue(currentIssue);
    }

    private void sendCurrentTicket() {
        try{
            currentIssue.setSyncStarted();
            final TicketJsonBuilder ticketJsonBuilder = new TicketJsonBuilder(currentIssue);
            final JSONObject ticketJson = ticketJsonBuilder.buildPayload();
            Logger.logVerbose("Ticket to be sent " + ticketJson);
            // The issue was already polled from the queue. When the upload fails it goes back to
            // the tail, like an issue that is not ready, and the next pass sends it.
            final boolean success = new JsonHttpClient().postJson(ticketJson.toString());
            Logger.logVerbose("Ticket sync is success? :" + success + " with sync attempts " + (int) currentIssue.getSyncAttempts());
            if (!success) {
                requeueCurrentIssue();
            }
            syncNextIssue();
        } catch (Exception e){
            Logger.logException(e);
            syncNextIssue();
        }
    }
}

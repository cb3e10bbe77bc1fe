/*
 * Schedules the follow-up work once an issue is built. A ping is scheduled at 10 seconds, a ticket
 * sync at 100 ms and a listener notification at 1 ms, each on its own one-shot Timer. issueId is
 * set by subclasses and read only when the notification fires.
 */
package com.mivovan.android.finotescore;

import java.util.Timer;
import java.util.TimerTask;

class IssueDispatcher {

    protected byte issueId;

    /**
     * Dispatch the issue which is built.
     * @return
     */
    protected void dispatch() {

        // The check runs once before scheduling and again when the timer fires. A ping attempted
        // in the meantime makes the later check skip it.
        if(!PreferenceStore.getInstance().isPingAttemptedWithin(10000)) {
            Timer pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if(!PreferenceStore.getInstance().isPingAttemptedWithin(10000)) {
                        new Pinger().ping();
                    }

                    // Each timer cancels itself after its single run so its thread can end.
                    pingTimer.cancel();
                }
            }, 10000L);
        }

        //Schedule a ticket sync
        Timer syncTimer = new Timer();
        syncTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                new TicketSyncer().syncTickets();
                syncTimer.cancel();
            }
        }, 100);

        //Notify the custom listener for when an issue is found
        Timer notifyTimer = new Timer();
        notifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Cancelling first releases the timer even when one of the early returns below is
                // taken.
                notifyTimer.cancel();
                try {
                    if(!IssueListenerHolder.getInstance().hasListener()) {return;}

                    Issue issue = IssueQueue.findIssueById(issueId);
                    // The issue can be gone if it was removed from the queue before this timer
                    // fired.
                    if(issue == null) {return;}

                    IssueListenerHolder.getInstance().notifyListener(issue);
                }
                catch (Exception e) {Logger.logException(e);}
            }
        }, 1);
    }
}

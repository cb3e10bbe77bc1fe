/*
 * Holds issues in a static ConcurrentLinkedQueue while builders fill them and until they are
 * dispatched. Builders find an issue again by its byte id through findIssueById and set fields on
 * that shared object. enqueueIssue ignores an issue whose id is already queued. Lookups and
 * removals are linear scans.
 */
package com.mivovan.android.finotescore;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * IssueQueue
 *
 * A class to hold issues before they are dispatched
 *
 */

class IssueQueue {

    private static Queue<Issue> issueQueue = new ConcurrentLinkedQueue<>();

    static Issue pollIssue() {

        if(issueQueue == null) {return null;}
        return issueQueue.poll();
    }

    static Issue peekIssue() {

        if(issueQueue == null) {return null;}
        return issueQueue.peek();
    }

    static byte peekIssueId() {

        // An empty queue gives -1, the same value as an issue whose id is -1.
        if(issueQueue == null) {return -1;}

        Issue issue = issueQueue.peek();
        return issue != null ? issue.getId() : -1;
    }

    static void enqueueIssue(Issue issue) {

        if(issue == null) {return;}

        boolean exists = false;

        try
        {
            // The queue's iterator is weakly consistent, so other threads offering or polling
            // during this scan do not make it throw.
            for (Issue is : issueQueue) {

                if(issue.getId() == is.getId()) {

                    exists = true;
                    break;
                }
            }

            if(exists) {return;}
            issueQueue.offer(issue);
        }
        catch (Exception e) {Logger.logException(e);}
    }

    /**
     * The result is null on every path, whether or not an issue was removed.
     */
    static Issue removeIssueById(byte id) {

        try {

            for (Issue issue : issueQueue) {
                if(issue == null) {continue;}

                if(issue.getId() == id) {
                    // ConcurrentLinkedQueue allows removal while it is being iterated, and the
                    // method returns immediately afterwards.
                    issueQueue.remove(issue);
                    return null;
                }
            }
        }
        catch (Exception e) {Logger.logException(e);}

        return null;
    }

    static Issue findIssueById(byte id) {

        try {

            for (Issue issue : issueQueue) {

                if(issue == null) {continue;}
                if(issue.getId() == id) return issue;
            }
        }
        catch (Exception e) {Logger.logException(e);}

        return null;
    }

}

package com.mivovan.android.finotescore;

/**
 * Registered through Fn.listenForIssue, which stores it in IssueListenerHolder.
 */
public interface IssueFoundListener {
    void issueFoundInBackgroundThread(IssueView issueView);
}

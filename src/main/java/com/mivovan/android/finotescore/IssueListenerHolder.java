package com.mivovan.android.finotescore;

/**
 * IssueListenerHolder
 * A singleton object that is used to hold a reference to the issue listener specified by the developer.
 */
class IssueListenerHolder {

    private static IssueListenerHolder instance;
    private IssueFoundListener listener;

    /**
     * The null check is repeated under the lock so concurrent first calls create only one
     * instance.
     */
    private static synchronized void createInstance() {
        if(instance == null) {
            instance = new IssueListenerHolder();
        }
    }

    static IssueListenerHolder getInstance() {

        if(instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Passing null removes the listener.
     */
    void setListener(IssueFoundListener listener) {
        this.listener = listener;
    }

    boolean hasListener() {
        return listener != null;
    }

    /**
     * Notify the external listener and pass into it the newly found issue
     * @param issue
     */
    void notifyListener(Issue issue) throws Exception {

        // Exceptions from the listener are logged here and are not passed to the caller.
        try {

            if(listener == null) {return;}
            listener.issueFoundInBackgroundThread(new IssueView(issue));
        }
        catch (Exception e) {
            Logger.logError("Issue listener threw an exception!! Please recheck code in 'issueFoundInBackgroundThread(IssueView issue)' callback");
            Logger.logException(e);
        }
    }
}

/*
 * Creates an Issue, queues it in IssueQueue, and fills its fields, finding it again by issueId at
 * every step. dispatch filters the issue by fingerprint, then stamps it with device state,
 * activity trail and user identifier, saves it and hands it to IssueDispatcher's scheduled work.
 * The constructor that takes an event id also copies timing and function identity from that
 * registered event. The no-argument constructor skips this step.
 */
package com.mivovan.android.finotescore;

/**
 * IssueRecorder
 * Used to build an issue and dispatch it once it is ready.
 */
class IssueRecorder extends IssueDispatcher {

    protected byte eventId;

    IssueRecorder(byte eventId) {
        Issue issue = new Issue();
        this.eventId = eventId;
        this.issueId = issue.getId();
        // The issue must be queued before applyDefaults and applyEventTiming, because both find it
        // through the queue.
        IssueQueue.enqueueIssue(issue);

        applyDefaults();
        applyEventTiming();
    }

    IssueRecorder() {
        Issue issue = new Issue();
        this.issueId = issue.getId();
        IssueQueue.enqueueIssue(issue);
        applyDefaults();
    }

    private void applyEventTiming() {
        // A negative id such as -1 stands for no related event, and timing is left unset.
        if(eventId < 0) {return;}

        Event event = EventRegistry.findEventById(this.eventId);
        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null || event == null) {return;}

        issue.setEventStartTime(event.getStartedAt());
        issue.setEventEndTime(event.getEndedAt());
        // withEvent copies the event's function name and function id onto the issue.
        withEvent(event);
        issue.setTimered(event.getTimered());
        issue.setTimerTime(event.getTimeredAt());
    }

    /**
     * Set the event that is related to this issue.
     * @param event
     * @return
     */
    IssueRecorder withEvent(Event event) {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null) {return this;}

        if(null != event) {
            issue.setFunctionName(event.getFunctionName());
            issue.setFunctionId(event.getFunctionId());
        }

        return this;
    }

    /**
     * Initialize the issue with default values.
     */
    private void applyDefaults() {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null) {return;}

        // These starting values, null times and -1 for the status code and exception line number,
        // are what later setters replace.
        issue.setEventEndTime(null);
        issue.setOccurrenceTime(null);
        issue.setStatusCode((short) -1);
        issue.setReturnValueSize(null);
        issue.setExceptionLineNumber(-1);
        issue.setExpectNull(null);
        issue.setSyncAttempts((byte) 0);
        issue.setAppVersion(AppEnvironment.getAppVersionName());
    }

    /**
     * Get the issue type and location, method and return it.
     * @return
     */
    private String buildFingerprint() {

        try {
            Issue issue = IssueQueue.findIssueById(this.issueId);
            if(issue == null) {return null;}

            // The parts are joined without separators. Example: type 13, location "Main" and
            // method 2 give "13Main2". Type 1 with location "3X" and type 13 with location "X"
            // both give "13X".
            StringBuffer signature = new StringBuffer(String.valueOf(issue.getType()));

            if(issue.getLocation() != null) {
                signature.append(issue.getLocation());
            }

            // A method value of -1 leaves the method out of the fingerprint.
            if(issue.getMethod() != -1) {
                signature.append(issue.getMethod());
            }

            return signature.toString();
        }
        catch (Exception e) {Logger.logException(e);}
        return null;
    }

    /**
     * Dispatch the issue which is built.
     * @return
     */
    @Override
    protected void dispatch() {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null) {return;}

        String fingerprint = buildFingerprint();
        Logger.logVerbose("_issue_raise " + fingerprint);

        //Every issue has a signature. Issues whose signature is filtered out are dropped.
        if (!AppState.getInstance().shouldRaiseUniqueType(fingerprint)) {

            Logger.logVerbose("issue -- filtered");
            // A filtered issue is taken out of the queue, so it is not kept there.
            IssueQueue.removeIssueById(this.issueId);
            return;
        }

        Logger.logVerbose("_issue_raised");
        issue.setDeviceState(DeviceState.collect().toString());
        // The activity trail is built with the issue's occurrence time as its cutoff.
        issue.setActivityTrail(ActivityTrailConverter.toJsonArray(issue.getOccurrenceTime()).toString());
        issue.setCustomIdentifier(PreferenceStore.getInstance().getUserIdentifier());
        Logger.logVerbose("_issue_raised _type " + issue.getType());
        // Both flags are set before save runs and before super.dispatch schedules the sync.
        issue.setReadyToSync(true);
        issue.save();

        super.dispatch();
    }

}

package com.mivovan.android.finotescore;

import org.json.JSONArray;

/**
 * Fluent setters for one queued issue. Each method finds the issue again by issueId and returns
 * this unchanged when it is no longer in IssueQueue, so a call after the issue is removed does
 * nothing.
 */
class IssueBuilder extends IssueRecorder {

    /**
     * The event id is passed up so the issue gets that event's timing and function details; a
     * negative id skips that step.
     */
    IssueBuilder(byte eventId) {
        super(eventId);
    }

    /**
     * Set basic details of the ticket
     * @param shortDescription
     * @param functionParams
     * @param stacktrace
     * @param functionReturn
     * @param functionReturnType
     * @param returnValueSize
     * @param functionStartTime
     * @param functionEndTime
     * @param occurrenceTime
     * @param type
     * @param location
     * @param severity
     * @return
     */
    IssueBuilder populateIssue(String shortDescription, JSONArray functionParams, String stacktrace, Object functionReturn,
                               String functionReturnType, Long returnValueSize, Long functionStartTime, Long functionEndTime,
                               long occurrenceTime, byte type, String location, byte severity) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if(issue == null) {return this;}

        issue.setLocation(location);
        issue.setType(type);
        issue.setEventStartTime(functionStartTime);
        issue.setOccurrenceTime(occurrenceTime);
        issue.setSeverity(severity);

        // Only a non-null stacktrace is written. Every other argument here overwrites the field
        // even when null, so a null location, time or return field clears what was set before.
        if(stacktrace != null) {
            issue.setStacktrace(stacktrace);
        }

        issue.setEventEndTime(functionEndTime);
        // The return value is stored as its String.valueOf text; a null return stays null rather
        // than becoming the text "null".
        issue.setReturnValue(functionReturn != null ? String.valueOf(functionReturn) : null);
        issue.setReturnValueType(functionReturnType);
        issue.setReturnValueSize(returnValueSize);
        issue.setShortDescription(shortDescription);

        if(functionParams != null) {
            // Parameters are kept as the JSON array's text, e.g. [1,"a"]; a null array keeps what
            // is already set.
            issue.setFunctionParameters(functionParams.toString());
        }

        return this;
    }

    /**
     * Set the short description of the specified event.
     * @param shortDescription
     * @return
     */
    IssueBuilder withEventShortDescription(String shortDescription) {

        Issue issue = IssueQueue.findIssueById(this.issueId);
        if(issue == null) {return this;}

        issue.setEventShortDescription(shortDescription);

        return this;
    }

    /**
     * Set the expected range of the value returned by the function.
     * @param min
     * @param max
     * @return
     */
    IssueBuilder withExpectedValueRange(Long min, Long max) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if(issue == null) {return this;}

        issue.setExpectedMinimumValue(min);
        issue.setExpectedMaximumValue(max);

        return this;
    }

    /**
     * Set the expected range of the double/float value returned by the function.
     * @param min
     * @param max
     * @return
     */
    IssueBuilder withExpectedDecimalRange(double min, double max) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if(issue == null) {return this;}

        issue.setExpectedMinimumDecimalValue(min);
        // Plain doubles, so unlike the Long range setter this one never stores null.
        issue.setExpectedMaximumDecimalValue(max);

        return this;
    }


    /**
     * Set whether the return value should be null.
     * @param isRequired
     * @return
     */
    IssueBuilder withExpectNull(boolean isRequired) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if(issue == null) {return this;}

        issue.setExpectNull(isRequired);

        return this;
    }

    /**
     * Set the expected execution time of the function.
     * @param seconds
     * @return
     */
    IssueBuilder withExpectedExecutionTime(Long seconds) {

        Issue issue = IssueQueue.findIssueById(issueId);
        if(issue == null) {return this;}

        issue.setExpectedExecutionTime(seconds);

        return this;
    }
}

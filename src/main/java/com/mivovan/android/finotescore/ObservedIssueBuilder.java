/*
 * Fills in an Issue fetched from IssueQueue by the inherited issueId and returns itself so that
 * calls can be chained. One of raiseExpectedTimeFrameIssue or fillIssue must come first, since
 * they load the issue. The with methods then add return-value, event-description or expected-range
 * fields. ObserveHandler uses the first method when a chained function was not entered in time,
 * then dispatches the result.
 */
package com.mivovan.android.finotescore;

import org.json.JSONArray;

class ObservedIssueBuilder extends IssueRecorder {
	
	/**
	 * Loaded by the two fill methods and read by every with method.
	 */
	private Issue issue;

	protected ObservedIssueBuilder(){
		super();
	}
		
	/**
	 * Marks the issue as timer-raised with no end time and foundLate as the time the timer fired.
	 * It sets the location to className.function and a short description naming the missed next
	 * function.
	 */
	ObservedIssueBuilder raiseExpectedTimeFrameIssue(String nextFunction, String className, String function, Long timeStarted, byte severity, String params, long expected, long foundLate) {
		Logger.logVerbose("_raise_entity_called");
		issue = IssueQueue.findIssueById(issueId);
		issue.setTimered(true);
		issue.setType(IssueMessages.expectedTimeFrameCode());
		issue.setShortDescription(IssueMessages.expectedTimeFrameMessage(nextFunction));
		issue.setLocation(new StringBuffer(className).append(".").append(function).toString());
		issue.setFunctionName(function);
		issue.setFunctionParameters(params);
		issue.setExpectedExecutionTime(expected);
		issue.setEventEndTime(null);
		issue.setEventStartTime(timeStarted);
		issue.setSeverity(severity);
		issue.setTimerTime(foundLate);
		issue.setOccurrenceTime(System.currentTimeMillis());
		return this;
	}
	
	/**
	 * Call only after raiseExpectedTimeFrameIssue or fillIssue, since those are the only places
	 * that assign issue.
	 */
	ObservedIssueBuilder withReturnValue(Object value, Class returnType){
		String type = Utils.wrapValue(value);
		issue.setReturnValue(type != null ? new StringBuffer().append(type).toString(): null);
		issue.setReturnValueType(Utils.describeValue(returnType, value));
		issue.setReturnValueSize(Utils.getValueSize(value));
		return this;
	}

	ObservedIssueBuilder fillIssue(String shortDescription, JSONArray parameters, Long startTime, Long endTime, long occurrence
						, byte issueType, String className, byte severity, String methodName, long expected, String strValue
						, String returnType, Long size
						){
		issue = IssueQueue.findIssueById(issueId);
		issue.setLocation(className);
		issue.setType(issueType);
		issue.setEventStartTime(startTime);
		issue.setOccurrenceTime(occurrence);
		issue.setSeverity(severity);
		// A null strValue leaves the return value null; otherwise a new copy of the text is
		// stored.
		issue.setReturnValue(strValue != null?new StringBuffer().append(strValue).toString():null);
		issue.setReturnValueType(returnType);
		issue.setReturnValueSize(size);
		issue.setExpectedExecutionTime(expected);
		issue.setEventEndTime(endTime);
		issue.setFunctionName(methodName);
		issue.setShortDescription(shortDescription);
		// With null parameters, no function parameters are set here.
		if(parameters != null){
			issue.setFunctionParameters(parameters.toString());
		}
		return this;

	}
	
	ObservedIssueBuilder withEventDescription(String description){
		issue.setEventShortDescription(description);
		return this;
	}
	
	ObservedIssueBuilder withExpectedValueRange(Long min, Long max){
		issue.setExpectedMinimumValue(min);
		issue.setExpectedMaximumValue(max);
		return this;
	}
	
	ObservedIssueBuilder withExpectedDecimalRange(double min, double max){
		issue.setExpectedMinimumDecimalValue(min);
		issue.setExpectedMaximumDecimalValue(max);
		return this;
	}
}

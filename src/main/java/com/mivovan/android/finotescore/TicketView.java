/*
 * Wraps an Issue and reads its values in a bounded form for sending, turning unset sentinels,
 * out-of-range numbers and oversized text into null. Numeric getters drop negative and overly long
 * values. The expected-value getters drop the MIN_VALUE and MAX_VALUE sentinels. Long text fields
 * are dropped whole once they reach Utils.maxLength instead of being cut. Identifiers and URLs go
 * through Utils.truncateOrNull with field-specific limits, while the timing and device-state
 * getters return the Issue's values unchanged.
 */
package com.mivovan.android.finotescore;

class TicketView {

    private Issue issue;

    /**
     * The Issue is held by reference, so each getter reads its current values; a null Issue makes
     * every getter throw NullPointerException.
     */
    TicketView(Issue issue) {
        this.issue = issue;
    }

    Long getExpectedExecutionTime() {
        if (issue.getExpectedExecutionTime() == null) {
            return null;
        }
        // Accepts 0 through Integer.MAX_VALUE; for example, 3000000000 is above 2147483647 and
        // returns null.
        if (issue.getExpectedExecutionTime() > -1 && issue.getExpectedExecutionTime() <= Integer.MAX_VALUE)
            return issue.getExpectedExecutionTime();
        else
            return null;
    }

    Boolean getExpectNull() {
        return issue.isExpectNull();
    }

    Long getExpectedMinimumValue() {
        // Long.MIN_VALUE here, and Long.MAX_VALUE in the next getter, act as markers for an unset
        // bound.
        if (issue.getExpectedMinimumValue() == null || issue.getExpectedMinimumValue() == Long.MIN_VALUE) {
            return null;
        }
        return issue.getExpectedMinimumValue();
    }

    Long getExpectedMaximumValue() {
        if (issue.getExpectedMaximumValue() == null || issue.getExpectedMaximumValue() == Long.MAX_VALUE) {
            return null;
        }
        return issue.getExpectedMaximumValue();
    }


    Double getExpectedMinimumDecimalValue() {
        // Double.MIN_VALUE is the smallest positive double, so only that exact value counts as
        // unset here; negative bounds pass through.
        if (issue.getExpectedMinimumDecimalValue() == null || issue.getExpectedMinimumDecimalValue() == Double.MIN_VALUE) {
            return null;
        }
        return issue.getExpectedMinimumDecimalValue();
    }

    Double getExpectedMaximumDecimalValue() {
        if (issue.getExpectedMaximumDecimalValue() == null || issue.getExpectedMaximumDecimalValue() == Double.MAX_VALUE) {
            return null;
        }
        return issue.getExpectedMaximumDecimalValue();
    }

    String getNetworkUrl() {
        if (issue.getUrl() == null) {
            return null;
        }
        return Utils.truncateOrNull(issue.getUrl(), 2048);
    }

    Byte getNetworkMethod() {
        // A negative code becomes null; Method.toCode uses -1 for unknown method names.
        if (issue.getMethod() < 0) {
            return null;
        }
        return issue.getMethod();
    }

    Short getNetworkResponseStatusCode() {
        if (issue.getStatusCode() < 0) {
            return null;
        }
        return issue.getStatusCode();
    }

    Integer getExceptionLineNo() {
        if (issue.getExceptionLineNumber() < 0) {
            return null;
        }
        // Fewer than six digits means 0 through 99999; for example, 123456 returns null.
        if (String.valueOf(issue.getExceptionLineNumber()).length() < 6) {
            return issue.getExceptionLineNumber();
        } else {
            return null;
        }
    }

    String getReturnValue() {
        if (issue.getReturnValue() == null) {
            return null;
        }
        // Only values shorter than Utils.maxLength reach truncateToMaxLength; longer ones are
        // dropped.
        if (issue.getReturnValue().length() < Utils.maxLength) {
            return Utils.truncateToMaxLength(issue.getReturnValue());
        } else {
            return null;
        }
    }

    String getReturnValueType() {
        if (issue.getReturnValueType() == null) {
            return null;
        }
        return Utils.truncateOrNull(issue.getReturnValueType(), 36);
    }

    Long getReturnValueSize() {
        if (issue.getReturnValueSize() == null) {
            return null;
        }
        if (issue.getReturnValueSize() < 0) {
            return null;
        }
        // Same five-digit limit as the line number: 99999 passes and 100000 returns null.
        if (String.valueOf(issue.getReturnValueSize()).length() < 6) {
            return issue.getReturnValueSize();
        } else {
            return null;
        }
    }

    String getNextFunction() {
        if (issue.getNextFunctionId() == null) {
            return null;
        }

        return Utils.truncateOrNull(issue.getNextFunctionId(), 255);
    }


    String getCustomIdentifier() {
        // There is no null check here; a null identifier goes straight to Utils.truncateOrNull.
        return Utils.truncateOrNull(issue.getCustomIdentifier(), 512);
    }


    String getCurrentFunction() {
        // Prefers the function name and falls back to the function id, each capped at 255.
        if (issue.getFunctionName() == null) {
            if (issue.getFunctionId() == null) {
                return null;
            } else {
                return Utils.truncateOrNull(issue.getFunctionId(), 255);
            }
        }
        return Utils.truncateOrNull(issue.getFunctionName(), 255);
    }

    String getFunctionParameters() {
        if (issue.getFunctionParameters() == null) {
            return null;
        }
        // The whole string is kept only when it is shorter than Utils.maxLength; at or above that
        // length the field is dropped, not shortened, and the same rule holds for network
        // parameters, stacktrace and activity trail.
        if (issue.getFunctionParameters().length() < Utils.maxLength) {
            return issue.getFunctionParameters();
        } else {
            return null;
        }
    }

    String getNetworkParameters() {
        if (issue.getNetworkParameters() == null) {
            return null;
        }

        if (issue.getNetworkParameters().length() < Utils.maxLength) {
            return issue.getNetworkParameters();
        } else {
            return null;
        }
    }

    String getStacktrace() {
        if (issue.getStacktrace() == null) {
            return null;
        }

        if (issue.getStacktrace().length() < Utils.maxLength) {
            return issue.getStacktrace();
        } else {
            return null;
        }
    }


    Long getEventStartTime() {
        return issue.getEventStartTime();
    }

    long getOccurrenceTime() {
        return issue.getOccurrenceTime();
    }

    String getDeviceState() {
        return issue.getDeviceState();
    }

    Long getEventEndTime() {
        return issue.getEventEndTime();
    }

    Long getTimerTime() {
        // The timer value is reported only for timered issues; otherwise the result is null even
        // if a time is stored.
        if (issue.getTimered())
            return issue.getTimerTime();
        else
            return null;
    }

    long getRequestFirstAttemptTime() {
        return issue.getRequestFirstAttemptTime();
    }

    String getDescription() {
        // Unlike the other text fields, the description goes to truncateToMaxLength without a
        // length test or null check.
        return Utils.truncateToMaxLength(issue.getShortDescription());
    }

    String getActivityTrail() {
        if (issue.getActivityTrail() == null) {
            return null;
        }
        if (issue.getActivityTrail().length() < Utils.maxLength) {
            return issue.getActivityTrail();
        } else {
            return null;
        }
    }

}

/*
 * Builds issue short descriptions from % templates and supplies the byte type codes stored on
 * issues. Each message method passes its arguments to formatMessage, which fills the placeholders
 * from left to right. Any % left without an argument stays in the text. Each code method returns a
 * fixed number. Codes 8 and 19 are not returned by any method here.
 */
package com.mivovan.android.finotescore;

class IssueMessages {

    private static String nullReturnMessage = "Function '%' returns null";
    private static String returnValueMessage = "Function '%' returns %";
    /**
     * This template is identical to returnValueMessage. The two are told apart only by the type
     * code stored with them, 3 or 4.
     */
    private static String returnTypeMessage = "Function '%' returns %";
    private static String longExecutionMessage = "Function '%' execution took unusually long time";
    private static String slowScreenMessage = "'%' screen took a long time to load";
    private static String expectedTimeFrameMessage = "Function '%' did not get called within the expected time frame";
    private static String delayedCallMessage = "Delayed calling of function with id '%' after '%'";
    private static String lowMemoryMessage = "Low memory warning in %";
    /**
     * This template is the same text as exceptionInComponentMessage. Codes 10 and 12 distinguish
     * the two.
     */
    private static String exceptionInFunctionMessage = "% thrown in '%'";
    private static String crashMessage = "App crashed with %";
    private static String exceptionInComponentMessage = "% thrown in '%'";
    /**
     * Three arguments fill, in order, the request method, the target and the status code.
     */
    private static String httpStatusMessage = "% on % responded with % status code";
    private static String requestFailedMessage = "% on % failed";
    private static String requestDelayedMessage = "% on % got delayed";
    /**
     * The first % takes the source and the second takes the level.
     */
    private static String trimMemoryMessage = "Trim memory warning reported from % with % level";
    private static String longDelayMessage = "Function '%' is experiencing long delay";
    /**
     * String.valueOf(80.0) puts "80.0%" into the text, which is a third %.
     * memoryAllocationMessage(512, 410) fills only the first two, giving "allocated 512 bytes ...
     * hit 410 bytes, which is 80.0% or above". A third argument would replace that literal %.
     */
    private static String memoryLimitMessage = "Your app is allocated % bytes, but memory usage kept on increasing " +
            "and hit % bytes, which is " + String.valueOf(80.0) + "% or above the allocated memory. " +
            "This could probably indicate a memory leak";

    /**
     * The arguments fill, in order, the request method, the target and the time window in
     * milliseconds.
     */
    private static String duplicateCallTemplate = "Duplicate API call made for % request on % within % milliseconds";
    private static String skippedFramesMessage = "Skip in frames detected, UI thread was blocked for % milliseconds, possible ANR";

    /**
     * Example: memoryJumpMessage("100", "300", "5") gives "Memory usage jumped from 100 bytes to
     * 300 bytes in under 5 seconds".
     */
    private static String memoryJumpTemplate = "Memory usage jumped from % bytes to % bytes in under % seconds";
    private static String memoryLeakTemplate = "Memory leak detected in %. Total memory used by application at the time leak detected is % bytes";

    static String nullReturnMessage(Object... params) {
        return formatMessage(nullReturnMessage, params);
    }

    static String returnValueMessage(Object... params) {
        return formatMessage(returnValueMessage, params);
    }

    static String returnTypeMessage(Object... params) {
        return formatMessage(returnTypeMessage, params);
    }

    static String longExecutionMessage(Object... params) {
        return formatMessage(longExecutionMessage, params);
    }

    static String slowScreenMessage(Object... params) {
        return formatMessage(slowScreenMessage, params);
    }

    static String expectedTimeFrameMessage(Object... params) {
        return formatMessage(expectedTimeFrameMessage, params);
    }

    static String lowMemoryMessage(Object... params) {
        return formatMessage(lowMemoryMessage, params);
    }

    static String exceptionInFunctionMessage(Object... params) {
        return formatMessage(exceptionInFunctionMessage, params);
    }

    static String crashMessage(Object... params) {
        return formatMessage(crashMessage, params);
    }

    static String exceptionInComponentMessage(Object... params) {
        return formatMessage(exceptionInComponentMessage, params);
    }

    static String httpStatusMessage(Object... params) {
        return formatMessage(httpStatusMessage, params);
    }

    static String requestFailedMessage(Object... params) {
        return formatMessage(requestFailedMessage, params);
    }

    static String requestDelayedMessage(Object... params) {
        return formatMessage(requestDelayedMessage, params);
    }

    static String trimMemoryMessage(Object... params) {
        return formatMessage(trimMemoryMessage, params);
    }

    /**
     * The method's name differs from the template it formats, memoryLimitMessage, and its code is
     * memoryAllocationCode.
     */
    static String memoryAllocationMessage(Object... params) {
        return formatMessage(memoryLimitMessage, params);
    }

    static String duplicateCallMessage(Object... params) {
        return formatMessage(duplicateCallTemplate, params);
    }

    static String memoryJumpMessage(Object... params) {
        return formatMessage(memoryJumpTemplate, params);
    }

    static String memoryLeakMessage(Object... params) {
        return formatMessage(memoryLeakTemplate, params);
    }

    /**
     * Each parameter replaces the leftmost remaining %, searching after the text put in before.
     * Example: returnValueMessage("load", 5) gives "Function 'load' returns 5". With fewer
     * parameters the remaining % stay in the text. An extra parameter finds no %, so replace
     * throws StringIndexOutOfBoundsException. A % inside a parameter's text stays as it is.
     */
    private static String formatMessage(String message, Object... params) {
        StringBuffer sb = new StringBuffer(message);
        // from marks where the next search for % begins.
        int from = 0;

        for(Object param : params) {
            int index = sb.indexOf("%", from);
            sb.replace(index, index+1, String.valueOf(param));
            // Skipping the inserted text keeps a % inside a parameter from being taken as a
            // placeholder.
            from = index + String.valueOf(param).length();
        }

        return sb.toString();
    }

    /**
     * The type codes are plain byte constants. An issue's type is one of these numbers, and the
     * number is the first part of its fingerprint in IssueRecorder.
     */
    static byte reportedIssueCode() {return 1;}

    static byte nullReturnCode() {return 2;}

    static byte returnValueCode() {return 3;}

    static byte returnTypeCode() {return 4;}

    static byte longExecutionCode() {return 5;}

    static byte slowScreenCode() {return 6;}

    static byte expectedTimeFrameCode() {return 7;}

    /**
     * The low memory code is 9. No method here returns 8.
     */
    static byte lowMemoryCode() {return 9;}

    static byte exceptionInFunctionCode() {return 10;}

    static byte crashCode() {return 11;}

    static byte exceptionInComponentCode() {return 12;}

    static byte httpStatusCode() {return 13;}

    static byte requestFailedCode() {return 14;}

    static byte requestDelayedCode() {return 15;}

    static byte trimMemoryCode() {return 16;}

    static byte memoryAllocationCode() {return 17;}

    static byte duplicateCallCode() {return 18;}

    /**
     * The memory jump code is 20. No method here returns 19.
     */
    static byte memoryJumpCode() {return 20;}

    static byte memoryLeakCode() {return 21;}

}

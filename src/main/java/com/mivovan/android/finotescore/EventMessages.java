/*
 * Builds short event descriptions by filling each % placeholder in a fixed template with the
 * call's arguments, in order. Templates that contain no % take no arguments. Passing one to such a
 * template makes formatMessage throw.
 */
package com.mivovan.android.finotescore;

class EventMessages {

    private static String unexpectedReturnTemplate = "Function '%' did not return an expected return value";
    private static String trimMemoryTemplate = "Trim memory warning reported from %";
    private static String failedWithExceptionTemplate = "% on % failed with % exception";
    private static String highMemoryUsageTemplate = "Your app is experiencing unusually high memory usage";
    private static String memorySpikeTemplate = "Major spike in memory usage detected";
    private static String skippedFramesTemplate = "Skipped multiple frames";
    private static String memoryLeakTemplate = "Memory leak detected in %";

    static String unexpectedReturnMessage(Object... params) {
        return formatMessage(unexpectedReturnTemplate, params);
    }

    static String trimMemoryMessage(Object... params) {
        return formatMessage(trimMemoryTemplate, params);
    }

    static String failedWithExceptionMessage(Object... params) {
        return formatMessage(failedWithExceptionTemplate, params);
    }

    static String highMemoryUsageMessage(Object... params) {
        return formatMessage(highMemoryUsageTemplate, params);
    }

    static String memorySpikeMessage(Object... params) {
        return formatMessage(memorySpikeTemplate, params);
    }

    static String memoryLeakMessage(Object... params) {
        return formatMessage(memoryLeakTemplate, params);
    }


    /**
     * Each parameter takes the leftmost % after the text put in before, so a % inside a parameter
     * stays. An extra parameter finds none and replace throws StringIndexOutOfBoundsException.
     */
    private static String formatMessage(String message, Object... params) {
        StringBuffer sb = new StringBuffer(message);
        int from = 0;

        for(Object param : params) {
            // The search starts at from, so text already inserted is never searched again.
            int index = sb.indexOf("%", from);
            sb.replace(index, index+1, String.valueOf(param));
            // Example: failedWithExceptionMessage("GET", "/a", "IO"). The first % is at 0 and from
            // becomes 3. The next % is at 7 and from becomes 9. The last % is at 22. The result is
            // "GET on /a failed with IO exception".
            from = index + String.valueOf(param).length();
        }

        return sb.toString();
    }

}

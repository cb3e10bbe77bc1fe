/*
 * Holds fixed status and event texts, and fills their '%' placeholders from varargs.
 */
package com.mivovan.android.finotescore;

class Messages {

    private static String functionExecutedMessage = "Function '%' executed";
    private static String networkUnavailableMessage = "Network connectivity not available";
    private static String networkRestoredMessage = "Network connectivity restored";
    private static String backgroundMessage = "Application in background";
    private static String foregroundMessage = "Application in foreground";
    private static String appStartedMessage = "Application started";

    static String formatFunctionExecuted(final Object... args) {
        return format(functionExecutedMessage, args);
    }

    static String getBackgroundMessage() {
        return backgroundMessage;
    }

    static String getForegroundMessage() {
        return foregroundMessage;
    }

    static String getAppStartedMessage() {
        return appStartedMessage;
    }

    static String formatNetworkUnavailable(final Object... args) {
        return format(networkUnavailableMessage, args);
    }

    static String formatNetworkRestored(final Object... args) {
        return format(networkRestoredMessage, args);
    }

    // Replaces each '%' placeholder in turn with the next argument.
    private static String format(final String message, final Object... args) {
        final StringBuffer sb = new StringBuffer(message);

        // Each pass searches from the start, so an argument containing '%' is itself replaced by
        // the next argument. More arguments than placeholders make indexOf return -1 and replace
        // throw StringIndexOutOfBoundsException, so texts without '%' must be formatted with no
        // arguments. For example, "run" turns "Function '%' executed" into "Function 'run'
        // executed".
        for (Object arg : args) {
            final int argumentIndex = sb.indexOf("%", 0);

            sb.replace(argumentIndex, argumentIndex + 1, String.valueOf(arg));
        }

        return sb.toString();
    }
}

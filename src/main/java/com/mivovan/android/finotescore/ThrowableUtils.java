/*
 * Helpers that unwrap exception cause chains and choose which stack trace to report.
 */
package com.mivovan.android.finotescore;

class ThrowableUtils {

    /**
     * Follows getCause until it is null or points back at the same throwable. For A caused by B
     * caused by C, the result is C, and a null argument gives null.
     */
    static Throwable getRootCause(Throwable t) {
        Throwable userError = t;
        try {
            while (userError != null) {
                Throwable cause = userError.getCause();
                if (cause == null || userError == cause)
                    break;
                userError = cause;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userError;
    }

    /**
     * Matches the exact class only, not subclasses. It may return null when the matching exception
     * has no cause.
     */
    static Throwable unwrapIfType(Exception exception, Class<?> clazz) {
        return exception.getClass() == clazz ? exception.getCause() : exception;
    }

    static StackTraceElement[] getStackTraceOf(Exception exception) {
        return  exception.getCause() == null ? exception.getStackTrace() : exception.getCause().getStackTrace();
    }
}

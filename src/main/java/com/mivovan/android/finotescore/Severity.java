/*
 * Byte severity levels, from FATAL as 0 to MINOR as 2.
 */
package com.mivovan.android.finotescore;

public class Severity {
    public static final byte FATAL = 0;
    public static final byte MAJOR = 1;
    public static final byte MINOR = 2;

}

/*
 * Defines the HTTP method names as public strings, each with a byte code, and translates a name
 * into its code with toCode. The codes run from 0 for GET to 7 for TRACE.
 */
package com.mivovan.android.finotescore;

public class Method {
    public static String GET = "GET";
    public static String POST = "POST";
    public static String PUT = "PUT";
    public static String PATCH = "PATCH";
    public static String DELETE = "DELETE";
    public static String HEAD = "HEAD";
    public static String OPTIONS = "OPTIONS";
    public static String TRACE = "TRACE";

    static byte getCode = 0;
    static byte postCode = 1;
    static byte putCode = 2;
    static byte patchCode = 3;
    static byte deleteCode = 4;
    static byte headCode = 5;
    static byte optionsCode = 6;
    static byte traceCode = 7;

    // Maps an HTTP method name to its byte code, -1 if unknown.
    static byte toCode(String method) {
        // The match is exact and case-sensitive, so "get" yields -1; a null name makes the string
        // switch throw NullPointerException.
        switch (method) {
            case "GET":
                return getCode;
            case "POST":
                return postCode;
            case "PUT":
                return putCode;
            case "PATCH":
                return patchCode;
            case "DELETE":
                return deleteCode;
            case "HEAD":
                return headCode;
            case "OPTIONS":
                return optionsCode;
            case "TRACE":
                return traceCode;
            default:
                return -1;
        }
    }
}

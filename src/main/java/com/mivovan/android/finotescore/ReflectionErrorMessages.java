/*
 * Holds fixed hint texts that describe likely causes of a failed reflective method call: a
 * parameter mismatch, an inaccessible method or a null object. fallbackMessage starts as null.
 */
package com.mivovan.android.finotescore;

class ReflectionErrorMessages {

    static String fnParamMismatchHint = "Possibly,\n The object (2nd parameter) that was passed to the Fn.call() is wrong.\n The number of actual and formal parameter differ.\n Parameter value cannot be converted to the corresponding formal parameter type by a method invocation conversion.";
    static String accessHint = "Possibly, The object is enforcing Java language access control and the underlying method is inaccessible.";
    static String nullFnHint = "Possibly, The object (2nd parameter) that was passed to the Fn.call() is null";
    static String fallbackMessage;
}

/*
 * Default values for Observe; ObserveHandler uses chainedExecutionTime as its timer delay in
 * milliseconds.
 */
package com.mivovan.android.finotescore.annotation;

public class Statics {

	public static final long chainedExecutionTime = 2000L;
	
	public static final long executionTime = 1000L;
	
	public static final byte issueRaiseFrequencyInHours = 6;

	public static final String unknown = "UNKNOWN";
		
}

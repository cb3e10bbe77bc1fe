/*
 * Runtime annotation on types or methods holding what ObserveHandler expects of an observed
 * method: severity, expected times, null and boolean results, and the next function in a chain. It
 * also holds value ranges and URL, domain, header and mask settings, with time and frequency
 * defaults taken from Statics.
 */
package com.mivovan.android.finotescore.annotation;

import com.mivovan.android.finotescore.Fn;
import com.mivovan.android.finotescore.Severity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Observe {
	
	String	id() default "";

	byte severity() default Severity.MAJOR;

	long expectedExecutionTime() default Statics.executionTime;
	
	long expectedChainedExecutionTime() default Statics.chainedExecutionTime;
	
	boolean expectNull() default false;

	boolean expectedBooleanValue() default true;

	// ObserveHandler reads Fn.class here as the observed method's own class.
	Class nextFunctionClass() default Fn.class;

	String nextFunctionId() default "";
	
	long min() default Long.MIN_VALUE;
	
	long max() default Long.MAX_VALUE;
	
	double minDecimal() default Double.MIN_VALUE;
	
	double maxDecimal() default Double.MAX_VALUE;

	String[] urlPatterns() default {};

	Domain[] domains() default {};
	
	String[] maskHeaders() default {};
	
	byte[] mask() default {};
	
	byte issueRaiseFrequencyInHours() default Statics.issueRaiseFrequencyInHours;
}

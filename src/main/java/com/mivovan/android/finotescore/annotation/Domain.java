/*
 * Runtime annotation for types or methods naming a host, with timeOut defaulting to -1.
 */
package com.mivovan.android.finotescore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Domain {
	
	String hostName();
	
	long timeOut() default -1L;
	
}

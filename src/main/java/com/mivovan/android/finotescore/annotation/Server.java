/*
 * Runtime annotation for types or methods that must give a host string.
 */
package com.mivovan.android.finotescore.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Server {
	
	String host();
	
}

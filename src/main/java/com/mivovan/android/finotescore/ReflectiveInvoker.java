package com.mivovan.android.finotescore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Invokes a method reflectively and keeps the timing and failure for the later checks.
 */
class ReflectiveInvoker extends ReturnValueChecker{

	ReflectiveInvoker(){
		super();
	}
	
	private RuntimeException invocationFailure;
	/**
	 * On failure, elapsedTime receives the clock time at the failure and entity is returned
	 * unchanged.
	 */
	protected Object invokeMethod(boolean staticMethod, Class clazz, Object object, Method method, Object... params){
		init(clazz, object, method, params);
		try{
			startTime = System.currentTimeMillis();
			// A single null argument arrives as a null array and must be passed as one null parameter
			entity = method.invoke(staticMethod ? null : object, paramCount == 1 && params == null ? new Object[]{null} : params);
			endTime = System.currentTimeMillis();
		} catch(Exception e){
			elapsedTime = System.currentTimeMillis();			
			exception = e;
			// Wrapped in a RuntimeException so countParams can rethrow it unchecked.
			invocationFailure = new RuntimeException(ThrowableUtils.unwrapIfType(exception, InvocationTargetException.class));
			Logger.logError(e.getClass() == IllegalArgumentException.class ? 
											ReflectionErrorMessages.fnParamMismatchHint 
										: (e.getClass() == IllegalAccessException.class ? 
														ReflectionErrorMessages.accessHint 
													: e.getClass() == NullPointerException.class ? 
															ReflectionErrorMessages.nullFnHint 
														: ReflectionErrorMessages.fallbackMessage));
		}
		return entity;
	}
	/**
	 * Does nothing after a successful call. Argument, access and null-pointer failures were only
	 * logged; any other failure is rethrown.
	 */
	void countParams(){
		if(invocationFailure == null)
			return;
		if(exception.getClass() == IllegalArgumentException.class 
				|| exception.getClass() == IllegalAccessException.class 
				|| exception.getClass() == NullPointerException.class){
			return;
		} 
		throw invocationFailure;
	}
	boolean saveEvent() {
		// A negative event id turns reporting off.
		if(eventId < 0 || exception == null) return false;
		if(exception.getClass() == IllegalArgumentException.class 
			|| exception.getClass() == IllegalAccessException.class 
			|| exception.getClass() == NullPointerException.class){
			return false; 
		} 
		EventReporter.reportErrorEvent(eventId, params, exception
						, ThrowableUtils.getStackTraceOf(exception), elapsedTime);
		Logger.logVerbose("[_exception_reported]");
		return true;
	}
	
	static void reportEntry(Object feature, String className
				, String function, byte severity, String parameters){
		EventReporter.reportLog(feature.getClass().getName(), className
				, function, System.currentTimeMillis(), severity, parameters);
	}
	/**
	 * A RuntimeException of exactly that class with a cause is treated as a wrapper, so its cause is
	 * reported. Subclasses, and one without a cause, are reported as themselves.
	 */
	static void reportError(Object feature, Exception exception, Map<Thread, StackTraceElement[]> map, byte severity){
		if(exception == null)
			return;
		if(exception.getClass() == RuntimeException.class && exception.getCause() != null){				
			EventReporter.reportException(feature.getClass().getName()
					, Utils.throwableToJson(exception.getCause())
					, exception.getCause().getStackTrace(), System.currentTimeMillis()
					, severity, map);
			return;
		}
		EventReporter.reportException(feature.getClass().getName()
				, Utils.exceptionToJson(exception)
				, exception.getStackTrace(), System.currentTimeMillis()
				, severity, map);						
	}

}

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
	 * On failure, failedAt receives the clock time at the failure and returnValue is returned
	 * unchanged.
	 */
	protected Object invokeMethod(boolean staticMethod, Class clazz, Object object, Method method, Object... params){
		init(clazz, object, method, params);
		try{
			startTime = System.currentTimeMillis();
			// A single null argument arrives as a null array and must be passed as one null parameter
			returnValue = method.invoke(staticMethod ? null : object, paramCount == 1 && params == null ? new Object[]{null} : params);
			endTime = System.currentTimeMillis();
		} catch(Exception e){
			failedAt = System.currentTimeMillis();			
			exception = e;
			// Wrapped in a RuntimeException so rethrowFailure can rethrow it unchecked.
			invocationFailure = new RuntimeException(ThrowableUtils.unwrapIfType(exception, InvocationTargetException.class));
			Logger.logError(e.getClass() == IllegalArgumentException.class ? 
											ReflectionErrorMessages.fnParamMismatchHint 
										: (e.getClass() == IllegalAccessException.class ? 
														ReflectionErrorMessages.accessHint 
													: e.getClass() == NullPointerException.class ? 
															ReflectionErrorMessages.nullFnHint 
														: ReflectionErrorMessages.fallbackMessage));
		}
		return returnValue;
	}
	/**
	 * Does nothing after a successful call. Argument, access and null-pointer failures were only
	 * logged; any other failure is rethrown.
	 */
	void rethrowFailure(){
		if(invocationFailure == null)
			return;
		if(exception.getClass() == IllegalArgumentException.class 
				|| exception.getClass() == IllegalAccessException.class 
				|| exception.getClass() == NullPointerException.class){
			return;
		} 
		throw invocationFailure;
	}
	boolean reportFailure() {
		// A negative event id turns reporting off.
		if(eventId < 0 || exception == null) return false;
		if(exception.getClass() == IllegalArgumentException.class 
			|| exception.getClass() == IllegalAccessException.class 
			|| exception.getClass() == NullPointerException.class){
			return false; 
		} 
		EventReporter.reportErrorEvent(eventId, params, exception
						, ThrowableUtils.getStackTraceOf(exception), failedAt);
		Logger.logVerbose("[_exception_reported]");
		return true;
	}
	
	static void reportEntry(Object source, String title
				, String detail, byte severity, String stackTrace){
		EventReporter.reportIssue(source.getClass().getName(), title
				, detail, System.currentTimeMillis(), severity, stackTrace);
	}
	/**
	 * A RuntimeException of exactly that class with a cause is treated as a wrapper, so its cause is
	 * reported. Subclasses, and one without a cause, are reported as themselves.
	 */
	static void reportError(Object source, Exception exception, Map<Thread, StackTraceElement[]> threadStackTraces, byte severity){
		if(exception == null)
			return;
		if(exception.getClass() == RuntimeException.class && exception.getCause() != null){				
			EventReporter.reportException(source.getClass().getName()
					, Utils.throwableToJson(exception.getCause())
					, exception.getCause().getStackTrace(), System.currentTimeMillis()
					, severity, threadStackTraces);
			return;
		}
		EventReporter.reportException(source.getClass().getName()
				, Utils.exceptionToJson(exception)
				, exception.getStackTrace(), System.currentTimeMillis()
				, severity, threadStackTraces);						
	}

}

/*
 * Tracks calls to methods marked with Observe by pairing an entry record with a later return
 * record. Each caller is expected to pass an object whose class is declared inside the observed
 * method, so reflection on it yields that method and its annotation. observeEntry stores a
 * PendingEvent in the shared RecordStore. When a next function is named, it also starts a timer
 * that raises an issue unless a record of that function has started by then. observeReturn finds
 * the stored record by the same class-and-method name, stamps its end and runs the invocation
 * checks; both methods work inside tasks handed to Tasks.submit and only log failures.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Statics;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;

class ObserveHandler {

	void observeEntry(final Object feature, final Object... arguments){
		Tasks.submit(new Callable() {
			@Override
			public Object call() throws Exception {
				try {					
					// getEnclosingMethod is non-null only when feature's class is a local or
					// anonymous class declared inside a method body, and that method is the one
					// observed.
					Method method = feature.getClass().getEnclosingMethod();
					if(method == null) {
						Logger.logError("error [anon Feature object]");
						return null;
					}
					Observe observe = method.getAnnotation(Observe.class);
					// Without an annotation this falls back to Statics, giving a 2000 ms wait and
					// severity MAJOR.
					long expected = observe != null?observe.expectedChainedExecutionTime():Statics.chainedExecutionTime;
					byte severity = observe != null ? observe.severity() : Severity.MAJOR;
					String className = method.getDeclaringClass().getName();
					// For example, an annotated Cart.add in package shop with nextFunctionId "pay"
					// and the default nextFunctionClass yields "shop.Cart.pay"; null means no
					// chain.
					final String chainedFn = chainedFunctionName(observe, className);
					StringBuilder builder = new StringBuilder();
					// This class-dot-method format must match the one built in observeReturn, or
					// endRecord will not find the record.
					builder.append(method.getDeclaringClass().getName()).append(".").append(method.getName());
					String currentFn = builder.toString();
					
					final PendingEvent pendingEvent = new PendingEvent();
					pendingEvent.startedAt = System.currentTimeMillis();
					pendingEvent.name = currentFn;
					pendingEvent.chainedName = chainedFn;
					// A failed conversion stores an empty JSONArray, so the timer can always call
					// toString on these parameters.
					try {
						pendingEvent.parameters = Utils.buildParamList(arguments);						
					} catch(Exception e){
						Logger.logException(e);
						pendingEvent.parameters = new JSONArray();
					}
					// The record is stored before the chain check, so unchained entries can still
					// be matched by observeReturn.
					RecordStore.getInstance().addRecord(pendingEvent);
					if(chainedFn == null || chainedFn.isEmpty()){
						Logger.logError("[_not _chained]");
						return null;
					}
					// Raise an issue if the chained function has not been entered within the expected time
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							Logger.logVerbose("[_timer]");
							// Only a record of the chained function started at or after this
							// entry's start counts; an earlier call of it does not satisfy the
							// chain.
							PendingEvent found = RecordStore.getInstance().findRecord(chainedFn, pendingEvent.startedAt);
							if(found != null){
								RecordStore.getInstance().removeRecordByName(chainedFn);							
								RecordStore.getInstance().removeRecord(pendingEvent);
							} else {
								String simpleName = chainedSimpleName(observe, method.getDeclaringClass().getSimpleName());
								// pendingEvent.value is filled only if observeReturn has already
								// ended this record; otherwise the issue carries a null return
								// value.
								new ObservedIssueBuilder().raiseExpectedTimeFrameIssue(simpleName
										, method.getDeclaringClass().getSimpleName(), method.getName(), pendingEvent.startedAt, severity, pendingEvent.parameters.toString()
										, expected, System.currentTimeMillis()).withReturnValue(pendingEvent.value, method.getReturnType()).dispatch();
								RecordStore.getInstance().removeRecord(pendingEvent);
							}
						}
					}, expected);
				} catch(Exception e){
					Logger.logException(e);
				}
				return null;
			}
		});
	}
	/**
	 * A blank nextFunctionId means no chain, and Fn.class as nextFunctionClass stands for the
	 * observed method's own class.
	 */
	private String chainedFunctionName(Observe observe, String className){
		if(observe == null || observe.nextFunctionId() == null || observe.nextFunctionId().trim().isEmpty()) 
			return null;
		StringBuilder builder = new StringBuilder();
		return builder.append(observe.nextFunctionClass() != Fn.class ? observe.nextFunctionClass().getName() : className)
				.append(".").append(observe.nextFunctionId()).toString();
	} 
	private String chainedSimpleName(Observe observe, String className){
		if(observe == null || observe.nextFunctionId() == null || observe.nextFunctionId().trim().isEmpty()) 
			return null;
		StringBuilder builder = new StringBuilder();
		return builder.append(observe.nextFunctionClass() != Fn.class ? observe.nextFunctionClass().getSimpleName() : className)
				.append(".").append(observe.nextFunctionId()).toString();
	}
	/**
	 * Needs a record stored earlier by observeEntry under the same name; without one it logs and
	 * stops.
	 */
	void observeReturn(final Object feature, final Object value){
		Tasks.submit(new Callable() {
			@Override
			public Object call() throws Exception {
				try {					
					Method method = feature.getClass().getEnclosingMethod();
					final Observe observe = method.getAnnotation(Observe.class);
					StringBuilder builder = new StringBuilder();
					builder.append(method.getDeclaringClass().getName()).append(".").append(method.getName());
					final String name = builder.toString();
					// endRecord stamps the end time and value on the first stored record with this
					// name, so repeated entries without returns are ended oldest first.
					final PendingEvent pendingEvent = RecordStore.getInstance().endRecord(name, value);
					if(pendingEvent == null){
						Logger.logVerbose("[- observe _returnvalue] Fn.start()");
						return null;
					}
					ObservedInvocation invocation = new ObservedInvocation();
					invocation.setExpectedTime(observe != null ? observe.expectedExecutionTime() : Statics.executionTime);
					
					invocation.setExpectNull(observe != null ? observe.expectNull() : false);
					invocation.setArguments(pendingEvent.parameters);
					invocation.setStartTime(pendingEvent.startedAt);
					invocation.setEndTime(pendingEvent.endedAt);
					invocation.setMethod(method);
					invocation.setValue(value);
					invocation.setSeverity(observe != null ? observe.severity() : Severity.MAJOR);
					invocation.setExpectedBoolean(observe != null ? observe.expectedBooleanValue() : true);
					// Passing Fn.class itself as the value is a marker: checkExecutionTime gets true
					// and checkNull() is skipped.
					invocation.checkExecutionTime(value != null && value == Fn.class ? true : false);
					if(value == null || value != Fn.class){
						invocation.checkNull();
					}
					
					// Range limits come only from the annotation, so this check is skipped when it
					// is absent.
					if(observe != null){
						invocation.checkRange(observe);						
					}
					invocation.checkBoolean();
					
					// Keep the record while a chained function still refers to it
					if((pendingEvent.chainedName == null || pendingEvent.chainedName.isEmpty()) 
								&& !RecordStore.getInstance().hasChainedRecord(name)){
						RecordStore.getInstance().removeRecordByName(pendingEvent.name);
						Logger.logVerbose("[remove _" + pendingEvent.name + "]");
					}
				} catch(Exception e){
					Logger.logException(e);
				}
				return null;
			}
		});
	}
}

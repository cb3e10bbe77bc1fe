/*
 * Holds one observed method call and saves it as an Event. init captures the class names, target
 * and parameter values by reflection. applyObserve stores the Observe annotation and masks the
 * parameters, setEventInfo names the event, and finish saves the Event and then reloads it by id
 * to set its end time. applyObserve has to follow init, because init replaces params and the
 * masking would be lost.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Observe;

import java.lang.reflect.Method;

import org.json.JSONArray;

class MethodTrace {
    protected String stackTrace = null;
    protected JSONArray params = new JSONArray();
    protected String simpleClassName = null;
    private String traceClass = null;

    protected Method method = null;
    protected Exception exception = null;
    protected Observe observe = null;
    protected Object returnValue = null;
    protected Object target = null;
    protected String targetName = null;
    protected byte eventId;
    protected Long startTime = -1L;
    protected Long endTime = -1L;
    protected String eventName = null;
    protected String className = null;
    protected String methodLabel = null;
    protected Long failedAt = null;

    protected void applyObserve(Observe observe) {
        this.observe = observe;
        this.params = Utils.maskValues(this.params, observe.mask());
    }

    protected void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    protected byte paramCount = 0;


    /**
     * Returns early, leaving every field unset, when method or clazz is null; countParams runs
     * after the try, so it still counts when buildParamArray fails.
     */
    protected void init(Class clazz, Object target, Method method, Object... args) {
        if (method == null || clazz == null)
            return;

        try {
            this.className = clazz != null ? clazz.getName() : null;
            this.simpleClassName = clazz != null ? clazz.getSimpleName() : null;
            this.targetName = target != null ? Utils.getSimpleClassName(target) : null;
            this.target = target;

            this.method = method;
            this.params = Utils.buildParamArray(method.getParameterTypes(), args);
        } catch (Exception e) {
            Logger.logException(e);
        }

        countParams();
    }

    protected void setEventInfo(String eventName, String methodLabel, String traceClass) {
        this.eventName = eventName;
        this.methodLabel = methodLabel;
        this.traceClass = traceClass;
    }

    private void countParams() {
        // Java allows up to 255 parameters, so counts above 127 wrap negative in this byte.
        this.paramCount = (byte) this.method.getParameterTypes().length;
    }


    private void saveEvent() throws Exception {
        Logger.logVerbose("c_event [" + eventName + "] _class [" + className + "]");

        EventBuilder eventBuilder = new EventBuilder()
                .setEventInfo(className, eventName, this.method.getName(), traceClass, methodLabel, startTime);

        Event event = eventBuilder.getEvent();
        event.save();
        eventId = event.getId();

        Logger.logVerbose("__function " + methodLabel + " _class " + traceClass);
    }


    /**
     * saveEvent needs the method set by init; any failure, such as a call before init, is logged
     * instead of thrown.
     */
    protected void finish() {
        try {
            saveEvent();
            Event event = EventRegistry.findEventById(eventId);
            event.setEndedAt(endTime);
            event.save();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}

/*
 * Calls a method by name through reflection, then schedules checks of that call against its
 * @Observe annotation. invoke looks up the target among the declared methods of sourceType, or of
 * source's runtime class when sourceType is null, by comparing the runtime classes of the
 * arguments. A failed lookup is logged with guidance and returns null. A ReflectiveInvoker makes
 * the call, with trailing arguments packed into an array for varargs methods. A runnable is then
 * posted to the main looper that hands the annotation checks and the event report to Tasks. invoke
 * returns the value without waiting for them.
 */
package com.mivovan.android.finotescore;

import android.os.Handler;
import android.os.Looper;

import com.mivovan.android.finotescore.annotation.Observe;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Class is responsible to make a reflective call of function and gather all data to record issue(if any)
class MethodInvoker {

    /**
     * args may be null; toParameterTypes then yields one null type, which only one-parameter
     * methods can match.
     */
    static Object invoke(final Boolean staticMethod, final Class sourceType, Object source, final String methodName, final String stackTrace, Object...args) {
        Logger.logVerbose("call [" + methodName + "]");
        // Argument types come from getClass(), so primitive arguments arrive here as their boxed
        // classes, e.g. 5 becomes Integer.
        Class[] parameterTypes = toParameterTypes(args);
        java.lang.reflect.Method targetMethod;
        //Get the 'Method' object which corresponds to the method reference passed
        targetMethod = findMatchingMethod((null != sourceType) ? sourceType : source.getClass(), methodName, parameterTypes);
        //If the method is not found perhaps something is not properly configured like
        //wrongly initialized arguments/parameters, perhaps the method requires 'Observe' annotation etc..
        if(null == targetMethod) {
            // Uses the same rule as the lookup: the given type's name, or source's runtime class
            // when no type was given.
            String sourceTypeName = (null != sourceType) ? sourceType.getName() : source.getClass().getName();
            // Utils.describeParams(args) is included so the log shows what was actually passed.
            reportMethodMismatch(sourceTypeName, methodName, Utils.describeParams(args));
            return null;
        }

        // A new invoker is made for each call; the deferred runnable reads this same instance, so
        // the state of this call reaches the checks.
        final ReflectiveInvoker reflectiveInvoker = new ReflectiveInvoker();
        reflectiveInvoker.setStackTrace(stackTrace);

        //Pack trailing arguments into an array when the method takes varargs
        Object returnValue = reflectiveInvoker.invokeMethod(staticMethod, sourceType, source, targetMethod,
                parameterTypes.length > targetMethod.getParameterTypes().length ? adaptVarargs(targetMethod, args) : args);

        try {
            // The handler is tied to the main looper whatever thread invoke runs on.
            Handler asyncExecutionHandler = new Handler(Looper.getMainLooper());
            final java.lang.reflect.Method finalTargetMethod = targetMethod;

            // Runs later through Tasks; it reads @Observe from the resolved method and returns
            // without checks or report when the method has none.
            final Runnable myRunner = new Runnable() {
                @Override
                public void run() {
                    Logger.logVerbose("[post_runner]");
                    Observe observe = null;
                    if(null != finalTargetMethod)
                        observe = finalTargetMethod.getAnnotation(Observe.class);

                    if(null == observe) return;

                    // applyObserve runs first so the invoker has the annotation before the event
                    // info, the marker and the checks below use it.
                    reflectiveInvoker.applyObserve(observe);

                    // An empty nextFunctionId is treated as no next action, so null is passed on.
                    String nextAction = observe.nextFunctionId() != null && !observe.nextFunctionId().isEmpty() ? observe.nextFunctionId() : null;
                    Class nextActionClass = observe.nextFunctionClass();
                    // Fn.class as nextFunctionClass counts as unset and is replaced by sourceType,
                    // which is still null when invoke was given no sourceType; then a null class
                    // name is passed.
                    if(null == nextActionClass || nextActionClass == Fn.class) nextActionClass = sourceType;
                    reflectiveInvoker.setEventInfo(methodName, nextAction, nextActionClass != null ? nextActionClass.getName() : null);
                    // With no target, the simple name is taken from the method itself.
                    String targetState = Utils.getSimpleClassName((null == reflectiveInvoker.target) ? reflectiveInvoker.method : reflectiveInvoker.target);
                    Fn.setActivityMarker(targetState, Messages.formatFunctionExecuted(reflectiveInvoker.eventName));
                    reflectiveInvoker.finish();
                    // The return-value checks run only when reportFailure() returns false. Void
                    // methods get only the void report, because there is no value to check for
                    // null, range or type.
                    if(!reflectiveInvoker.reportFailure()) {
                        reflectiveInvoker.checkExecutionTime();
                        if(!reflectiveInvoker.method.getReturnType().equals(void.class)) {
                            reflectiveInvoker.checkNull();
                            reflectiveInvoker.checkRange();
                            reflectiveInvoker.checkBooleanValue();
                        }
                    }
                    // The event is reported whether or not a failure was reported above.
                    reflectiveInvoker.reportEvent();
                }
            };

            // Posting to the main looper and only then submitting to Tasks means the checks do not
            // run inside this call, so invoke does not wait for them.
            asyncExecutionHandler.post(new Runnable() {
                @Override
                public void run() {
                    Tasks.submit(myRunner);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Called after the checks are scheduled, so they are queued even if this throws.
        reflectiveInvoker.rethrowFailure();


        return returnValue;
    }

    /**
     * Logs why a lookup failed. A '$' in the class name marks a nested or anonymous class and
     * swaps the fallback message for the hint about passing <ClassName>.this.
     */
    private static void reportMethodMismatch(String source, String methodName, String details) {
        String errorMsg = ReflectionErrorMessages.fallbackMessage;
        if(null != source && source.contains("$"))
            errorMsg = "Looks like 2nd parameter in Fn.call() is an anonymous object.\nInstead of passing 'this', provide '<ClassName>.this' as second parameter in Fn.call()";
        Logger.logError(errorMsg);
        Logger.logError("Unique id provided for method is '" + methodName + "' in class '" + source +
                "'\nPlease make sure that \n" +
                "1. Function definition is annotated with @Observe.\n" +
                "2. Function access modifier is public\n" +
                "3. The parameters passed to Fn.call() match the method definition\n" +
                "   Parameters passed to Fn.call()\n" + details);
    }

    /**
     * Maps each argument to its runtime class and each null argument to null, e.g. ("a", 5, null)
     * gives [String, Integer, null]. A null array becomes one null entry.
     */
    private static Class[] toParameterTypes(Object...parameters) {
        if(null == parameters) return new Class[] {null};
        Class[] parameterTypes = new Class[parameters.length];
        int argIdx = 0;
        for (Object argument : parameters) {
            parameterTypes[argIdx++] = (null != argument) ? argument.getClass() : null;
        }
        return parameterTypes;
    }

    /**
     * Repacks arguments for a varargs method with n parameters. The first n-1 arguments are copied
     * as they are, and the rest go into one array of the last parameter's component type, stored
     * in slot n-1. Example: m(String, int...) with ("a", 1, 2) gives n = 2, a trailing array of
     * length 3 - 1 = 2, and the result ["a", int[]{1, 2}].
     */
    private static <T> T[] adaptVarargs(java.lang.reflect.Method method, Object...parameters) {
        if(null == parameters) return (T[])new Object[] {null};
        // With no more arguments than parameters, the array is returned unchanged.
        if (parameters.length > method.getParameterTypes().length) {
            Object[] nonVarArgs = new Object[method.getParameterTypes().length];
            // Relies on the last parameter being an array type; findMatchingMethod accepts more
            // arguments than parameters only in that case.
            Class componentType = method.getParameterTypes()[method.getParameterTypes().length - 1].getComponentType();
            int varArgIdx = 0, nonVarArgIdx = 0;
            // Primitive component types need their own typed arrays, because an Object[] cannot be
            // passed where int[] or another primitive array is declared.
            if(componentType.isPrimitive()) {
                if (componentType == int.class) {
                    // Each trailing argument is unboxed by a cast, so it must be an Integer; a
                    // null throws NullPointerException and a Long, for example, throws
                    // ClassCastException.
                    int[] varArgs = new int[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        // nonVarArgIdx stops growing once the n-1 fixed slots are filled, so
                        // afterwards it names the slot that gets the packed array.
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (int) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == long.class) {
                    long[] varArgs = new long[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (long) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == float.class) {
                    float[] varArgs = new float[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (float) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == double.class) {
                    double[] varArgs = new double[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (double) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == byte.class) {
                    byte[] varArgs = new byte[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (byte) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == boolean.class) {
                    boolean[] varArgs = new boolean[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (boolean) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == char.class) {
                    char[] varArgs = new char[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (char) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                } else if (componentType == short.class) {
                    short[] varArgs = new short[parameters.length - (method.getParameterTypes().length - 1)];
                    for(Object passedParamValue : parameters) {
                        if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                            varArgs[varArgIdx++] = (short) passedParamValue;
                        else
                            nonVarArgs[nonVarArgIdx++] = passedParamValue;
                    }
                    if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
                }
            } else {
                // Array.newInstance builds an array of the exact component type, e.g. String[] for
                // String..., so reflection accepts it as the last argument.
                Object[] varArgs = (Object[]) Array.newInstance(method.getParameterTypes()[method.getParameterTypes().length - 1].getComponentType(), parameters.length - (method.getParameterTypes().length - 1));
                for(Object passedParamValue : parameters) {
                    if(nonVarArgIdx >= method.getParameterTypes().length - 1)
                        varArgs[varArgIdx++] = passedParamValue;
                    else
                        nonVarArgs[nonVarArgIdx++] = passedParamValue;
                }
                if(varArgIdx > 0) nonVarArgs[nonVarArgIdx] = varArgs;
            }
            // The unchecked cast returns an Object[] whatever T the caller names.
            return (T[]) nonVarArgs;
        }
        return (T[])parameters;
    }

    /**
     * Returns a declared method of clazz named methodName whose parameters accept the argument
     * types. Inherited methods are not searched, because getDeclaredMethods is used. The first
     * match in getDeclaredMethods order wins, and Java does not fix that order. Each candidate is
     * tested inside a Thread whose run() is called directly, so the test runs on the calling
     * thread and the Thread is never started.
     */
    private static java.lang.reflect.Method findMatchingMethod(final Class clazz, final String methodName, final Class[] paramTypes) {
        // A one-element array lets the anonymous Runnable store the result, since captured locals
        // must be effectively final.
        final java.lang.reflect.Method[] method = new java.lang.reflect.Method[] {null};
        java.lang.reflect.Method[] potentialMethods = clazz.getDeclaredMethods();
        List<Thread> threads = new ArrayList<>();
        for(final java.lang.reflect.Method m : potentialMethods) {
            if (m.getName().equals(methodName)) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Class<?>[] methodParamTypes = m.getParameterTypes();
                            // Fewer arguments than parameters never match.
                            if (paramTypes.length < methodParamTypes.length) return;
                            int i = 0;
                            // More arguments than parameters match only when the last parameter is
                            // an array. Its component type is repeated to cover each extra
                            // argument, e.g. (String, int[]) with 3 arguments is compared as
                            // (String, int, int).
                            if (paramTypes.length > methodParamTypes.length && methodParamTypes.length - 1 >= 0 && methodParamTypes[methodParamTypes.length - 1].isArray()) {
                                i = (byte) (methodParamTypes.length - 1);
                                Class componentType = methodParamTypes[methodParamTypes.length - 1].getComponentType();
                                methodParamTypes = Arrays.copyOf(methodParamTypes, paramTypes.length);
                                for(i = (byte) i; i < paramTypes.length; i++, i = (byte) i) {
                                    methodParamTypes[i] = componentType;
                                }
                                i = (byte) i;
                            } else if (paramTypes.length > methodParamTypes.length) return;
                            int j = 0;
                            boolean typeMatch = true;
                            for (Class<?> methodParamType : methodParamTypes) {
                                // Primitive parameters are compared as their boxed classes,
                                // because the argument types are boxed, e.g. an int parameter
                                // accepts an Integer.
                                if (methodParamType.isPrimitive()) {
                                    if (methodParamType == int.class) {
                                        methodParamType = Integer.class;
                                    } else if (methodParamType == long.class) {
                                        methodParamType = Long.class;
                                    } else if (methodParamType == float.class) {
                                        methodParamType = Float.class;
                                    } else if (methodParamType == double.class) {
                                        methodParamType = Double.class;
                                    } else if (methodParamType == byte.class) {
                                        methodParamType = Byte.class;
                                    } else if (methodParamType == boolean.class) {
                                        methodParamType = Boolean.class;
                                    } else if (methodParamType == char.class) {
                                        methodParamType = Character.class;
                                    } else if (methodParamType == short.class) {
                                        methodParamType = Short.class;
                                    }
                                }
                                // A null argument type matches any parameter. Boxed types are not
                                // widened, so an Integer argument does not match a long parameter.
                                if (paramTypes.length <= j || (paramTypes[j] != null && !methodParamType.isAssignableFrom(paramTypes[j]))) {
                                    typeMatch = false;
                                    break;
                                }
                                j = (byte) ++j;
                            }
                            // Keeps the first match; later overloads that also match are ignored.
                            if (typeMatch && method[0] == null) {
                                method[0] = m;
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                });
                t.run();
                threads.add(t);
            }
        }
        try {
            boolean running;
            // Stops as soon as a method is found or none of the collected threads is alive;
            // unstarted threads report not alive.
            do {
                running = false;
                if(method[0] != null) break;
                for(Thread t : threads) {
                    if(t.isAlive()) running = true;
                }
            } while (running);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return method[0];
    }
}

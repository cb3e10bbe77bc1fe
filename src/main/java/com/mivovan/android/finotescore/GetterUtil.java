/*
 * Reflection helpers: isGetter accepts any method whose name starts with "get" in any letter case,
 * and invokeGetter calls a no-argument method on an entity, logging and returning null if the call
 * fails.
 */
package com.mivovan.android.finotescore;

import java.lang.reflect.Method;

class GetterUtil {
    static boolean isGetter(Method method) {

        if (method == null)
            return false;

        String name = method.getName().toLowerCase();

        return name.startsWith("get");
    }

    static Object invokeGetter(Method method, Object entity) {
        if (method == null)
            return null;

        try {
            return method.invoke(entity);

        } catch (Exception e) {
            Logger.logWarning("getter " + method.getName() + " failed _entity " + (entity == null ? null : entity.getClass().getSimpleName()));
            Logger.logError("getter failed " + e.getLocalizedMessage());
            return null;
        }
    }
}

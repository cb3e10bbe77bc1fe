/*
 * Turns arbitrary objects into JSON-friendly values for reporting, and describes their types and
 * sizes. toJson handles null and maps itself and otherwise defers to toJsonValue. toJsonValue
 * returns the string form of JSON values, numbers, booleans and strings, a JSONArray for
 * collections, and a JSONObject of public fields for other objects. describeType, sizeOf and the
 * class helpers look only at the first entry of a collection or map when naming generic types.
 */
package com.mivovan.android.finotescore;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonConverter {

    static Object toJson(Object object) throws Exception {
        // Null becomes the literal string "null", not JSONObject.NULL.
        if (object == null) return "null";

        // toJsonValue returns null for a non-null object only when it is a map, so every non-map
        // object is answered here.
        Object jsonValue = toJsonValue(object);
        if (jsonValue != null) return jsonValue;

        final Class clazz = object.getClass();

        if (isMapType(clazz)) {
            return mapToJson((Map) object);
        }

        return "$";
    }

    /**
     * Scalars and JSON values come back as Strings, so a JSONObject becomes its serialized text
     * rather than the object itself.
     */
    static Object toJsonValue(Object object) {
        if (object == null) return null;

        if (object instanceof JSONObject ||
                object instanceof JSONArray ||
                Number.class.isAssignableFrom(object.getClass()) ||
                object instanceof Boolean ||
                object instanceof String ||
                NumberComparator.isNumeric(object)) {
            return String.valueOf(object);
        }

        // Maps yield null so that toJson can route them to mapToJson; collections become arrays,
        // and any other object is read as a bean.
        if (isCollection(object) || isMapType(object.getClass())) {
            if (isCollection(object)) {
                return collectionToJson(object);
            } else {
                return null;
            }
        } else {
            return beanToJson(object);
        }
    }

    /**
     * Keys are stringified with String.valueOf, so a null key becomes "null" and keys with the
     * same string form overwrite each other. A value that is itself a map converts to null, and
     * JSONObject.put with null removes the key, so nested maps are omitted.
     */
    static Object mapToJson(Map dataMap) throws Exception {
        if (dataMap == null) return null;
        final JSONObject jsonMap = new JSONObject();
        final Object[] keys = dataMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            jsonMap.put(
                    String.valueOf(keys[i]),
                    toJsonValue(dataMap.get(keys[i]))
            );
        }
        return jsonMap;
    }

    /**
     * Builds a label such as "Parameter 2" for the argument at index i.
     */
    static String describeParameter(int i) {
        return "Parameter " + i;
    }

    /**
     * For a null object only the declared class is available, so its simple name is returned.
     */
    static String describeType(Class clazzType, Object object) {
        if (object == null) return clazzType.getSimpleName();

        if (isCollection(object)) {
            final Collection<Object> collection = (Collection) object;
            final Class elementClazz = elementClass(collection);
            // An ArrayList whose first element is a String gives "ArrayList<String>"; an empty one
            // gives just "ArrayList".
            return (elementClazz == null
                    ? object.getClass().getSimpleName()
                    : new StringBuffer(object.getClass().getSimpleName())
                    .append("<").append(elementClazz.getSimpleName()).append(">")
                    .toString());
        } else if (isMapType(object.getClass())) {
            final Map<Object, Object> map = (Map) object;
            final Class valueClazz = valueClass(map);
            final Class keyClazz = keyClass(map);

            // The value class is written before the key class, so a HashMap from String to Integer
            // gives "HashMap<Integer , String>".
            return (valueClazz == null
                    ? object.getClass().getSimpleName()
                    : new StringBuffer(object.getClass().getSimpleName())
                    .append("<")
                    .append(valueClazz.getSimpleName())
                    .append(" , ").append(keyClazz.getSimpleName())
                    .append(">").toString()
            );
        } else {
            // Anonymous classes have an empty simple name, so the superclass name is tried next;
            // an anonymous Runnable implementation gives "Object".
            String intendedClassName = object.getClass().getSimpleName();
            if (intendedClassName == null ||
                    intendedClassName.trim().isEmpty()) {
                intendedClassName = object.getClass().getSuperclass().getSimpleName();
            }
            if (intendedClassName == null ||
                    intendedClassName.trim().isEmpty()) {
                if (object.getClass().isAnonymousClass()) {
                    intendedClassName = "Anonymous Class";
                } else {
                    intendedClassName = "UNKNOWN";
                }
            }
            return intendedClassName;
        }
    }

    /**
     * Returns the element or entry count for collections and maps, and -1 both for null and for
     * any other object.
     */
    static long sizeOf(final Object object) {
        if (object == null) return -1;

        if (isCollection(object)) {
            return ((Collection) object).size();
        } else if (isMapType(object.getClass())) {
            return ((Map) object).size();
        } else {
            return -1;
        }
    }

    /**
     * Uses only the first element's runtime class, so a mixed collection is named after whichever
     * element comes first in iteration order.
     */
    static Class elementClass(final Collection<Object> collection) {
        return (collection != null &&
                collection.size() > 0 ? collection.toArray()[0].getClass() : null);
    }

    /**
     * Like keyClass below, this reads the first entry in the map's iteration order.
     */
    static Class valueClass(final Map<Object, Object> map) {
        return (map != null &&
                map.size() > 0 ? map.entrySet().iterator().next().getValue().getClass() : null);
    }

    static Class keyClass(final Map<Object, Object> map) {
        return (map != null &&
                map.size() > 0 ? map.entrySet().iterator().next().getKey().getClass() : null);
    }

    private static boolean isCollection(final Object object) {
        return (object != null && isCollectionType(object.getClass()));
    }

    private static boolean isCollectionType(final Class clazz) {
        return (java.util.Collection.class.isAssignableFrom(clazz));
    }

    private static boolean isMapType(final Class clazz) {
        return (java.util.Map.class.isAssignableFrom(clazz));
    }

    /**
     * Serializes only public fields, inherited ones included, as getFields returns them;
     * non-public fields are skipped. A field that cannot be read or put is logged and left out
     * while the remaining fields continue.
     */
    private static JSONObject beanToJson(Object object) {
        if (object == null) return null;
        final JSONObject json = new JSONObject();
        final Field[] fields = object.getClass().getFields();
        for (Field f : fields) {
            try {
                final String name = f.getName();
                if (name != null) json.put(name, f.get(object));
            } catch (JSONException | IllegalAccessException je) {
                Logger.logException(je);
            }
        }
        return json;
    }

    private static JSONArray collectionToJson(final Object object) {
        // A set is flattened into one string element: a set holding 1 and 2 gives ["[1, 2]"], in
        // the set's iteration order.
        if (Set.class.isAssignableFrom(object.getClass())) {
            return new JSONArray().put(Arrays.toString(((Set) object).toArray()));
        }

        List list = ((List) object);
        if (list == null) return null;

        final JSONArray array = new JSONArray();
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Each list element is read as a bean, and elements whose bean form has no fields are
            // left out of the array.
            final JSONObject jsonBody = beanToJson(iterator.next());
            if (jsonBody != null && jsonBody.length() >= 1)
                array.put(jsonBody);
        }

        return array;
    }

}

package com.mivovan.android.finotescore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsonSerializer
 *
 * A utility class to serialize object to JSON
 */
class JsonSerializer {

    /**
     * Serialize object with its member functions
     * @param o
     * @return
     */
    static JSONObject toJson(Object o) {

        // Null in, null out. Only getters declared on the object's own class are read, not
        // inherited ones.
        if(o == null) {return null;}
        JSONObject json = new JSONObject();

        for (java.lang.reflect.Method method : o.getClass().getDeclaredMethods()) {

            try {

                if (!GetterUtil.isGetter(method)) continue;

                //Ignore getters returning List objects
                if(List.class.isAssignableFrom(method.getReturnType())) continue;

                String field = toFieldName(method.getName());
                if(field != null) json.put(field, GetterUtil.invokeGetter(method, o));
            }
            catch (Exception e) {
                // A getter that throws is logged and skipped; the rest of the object is still
                // written.
                Logger.logException(e);
            }
        }

        return json;
    }

    /**
     * Serialize a list of object into JSON
     * @param list
     * @return
     */
    static JSONArray toJsonArray(List list) {

        return serializeList((List) list);
    }

    /**
     * Serialize a list of object into JSON
     * @param o
     * @return
     */
    private static JSONArray serializeList(Object o) {

        List list = (List<Object>) o;
        if(list == null) return null;

        JSONArray array = new JSONArray();

        for(Object object : list) {

            JSONObject json = toJson(object);
            // Null elements and objects with no readable getter are left out, so the array can be
            // shorter than the list.
            if(json != null && json.length() >= 1) array.put(json);
        }

        return array;
    }

    /**
     * Convert a function name into suitable JSON field name
     * @param name
     * @return
     */
    private static String toFieldName(String name) {

        if(name == null) {return null;}

        // replaceFirst takes a regex and removes the first "get" found anywhere in the name.
        // Example: getAppVersion becomes appVersion. A name that is just "get" leaves an empty
        // string, and charAt(0) throws.
        name = name.replaceFirst("get", "");
        String firstLetter = String.valueOf(name.charAt(0));
        name = name.replaceFirst(firstLetter, firstLetter.toLowerCase());

        return name.trim();

    }




}

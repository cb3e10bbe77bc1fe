/*
 * Shared helpers for hashing, describing call parameters as JSON, formatting stack traces and
 * headers, and truncating text. Most helpers catch their own exceptions, log them through Logger
 * and return a fallback such as null, "" or 0. The parameter builders rely on JsonConverter for
 * values, types and names. Masking of parameters and headers follows indices given by the caller
 * and header names from the Observe annotation held in AppState.
 */
package com.mivovan.android.finotescore;

import com.mivovan.android.finotescore.annotation.Observe;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Utils {

    /**
     * The limit used by truncateToMaxLength. It is a mutable static, so a change affects every
     * later call.
     */
    static int maxLength = 30000;

    static String sha256(String base) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as that
            // charset encodes it.
            byte[] hash = digest.digest(base.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Each byte is masked to 0-255 and padded to two hex digits, so 0x0a becomes "0a"
                // and a SHA-256 hash gives 64 lowercase characters.
                String hex = Integer.toHexString(0xff & hash[i]);
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch(NoSuchAlgorithmException ex){
            Logger.logException(ex);
            return null;
        }
    }

    /**
     * Saves sha256(sha256(packageName + "0") + deviceKey) through PreferenceStore. With no
     * Context, no package name or a failed hash, it returns without saving.
     */
    static void storeHashedKey(String deviceKey) {
        if (AppState.getInstance().getContext() == null)
            return;
        String packageName = AppState.getInstance().getContext().getPackageName();
        if (packageName == null)
            return;
        String shafirst = sha256(new StringBuilder(packageName).append("0").toString());

        if (shafirst == null)
            return;
        shafirst = sha256(new StringBuilder(shafirst).append(deviceKey).toString());
        if (shafirst == null)
            return;
        PreferenceStore.getInstance().saveShaDeviceKey(shafirst);
    }

    /**
     * Each entry of masks is an index into list whose "value" becomes "*"; masks {1} replaces only
     * the second parameter's value. An out-of-range index or non-object entry stops the loop and
     * logs an error, and earlier masks stay applied.
     */
    static JSONArray maskValues(JSONArray list, byte[] masks) {
        try {
            for(byte i=0; i < masks.length; i++) {
                JSONObject current = list.getJSONObject(masks[i]);
                current.put("value", "*");
                list.put(masks[i], current);
            }
        }
        catch(Exception e) {
            Logger.logError("Please recheck 'mask' property in @Observe annotation");
            Logger.logException(e);
        }
        return list;
    }

    static JSONArray buildParamArray(Class<?>[] parameterTypes, Object... objects) throws Exception {
        JSONArray params = new JSONArray();
        // A single null argument for a method with one declared parameter can arrive with objects
        // itself null. That case is recorded as one entry with the string value "null" instead of
        // an empty array.
        if (parameterTypes.length == 1 && objects == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", "null");
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                jsonObject.put("type", JsonConverter.describeType(parameterTypes[0], null));
            }
            catch(Exception e) {
                Logger.logException(e);
            }
            try {
                jsonObject.put("name", JsonConverter.describeParameter(0));
            } catch (Exception e) {
                Logger.logException(e);
            }
            params.put(jsonObject);
            return params;
        }
        // With any other number of parameter types, a null objects array yields an empty array.
        if (objects == null) {
            return params;
        }
        int count = 0;
        for (Object o: objects) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", JsonConverter.toJson(o));
            } catch ( IOException | JSONException ex) {
                Logger.logException(ex);
            }
            try {
                // parameterTypes must have at least as many entries as objects. An out-of-range
                // index is not a JSONException, so it propagates to the caller.
                jsonObject.put("type", JsonConverter.describeType(parameterTypes[count], o));
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
            try {
                jsonObject.put("name", JsonConverter.describeParameter(count));
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
            params.put(jsonObject);
            count++;
        }
        return params;
    }

    /**
     * Unlike buildParamArray, this takes each type from the value's runtime class, and a null
     * value gets the type "UNKNOWN".
     */
    static JSONArray buildParamList(Object... objects) throws Exception {
        JSONArray params = new JSONArray();
        if (objects == null) {
            return params;
        }
        int count = 0;
        for (Object o: objects) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", JsonConverter.toJson(o));
            } catch (IOException | JSONException ex) {
                Logger.logException(ex);
            }
            try {
                if (o != null)
                    jsonObject.put("type", JsonConverter.describeType(o.getClass(), o));
                else
                    jsonObject.put("type", "UNKNOWN");
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
            try {
                jsonObject.put("name", JsonConverter.describeParameter(count));
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
            params.put(jsonObject);
            count++;
        }
        return params;
    }

    /**
     * For two arguments, null and a value, the result is "   Parameters received: NULL, " followed
     * by JsonConverter's type description. A null array gives "   No params", and any exception
     * gives null.
     */
    static String describeParams(Object... objects) {
        try {
            if (objects == null)
                return "   No params";

            StringBuilder builder = new StringBuilder("   Parameters received: ");
            int current = 1;
            for (Object o: objects) {
                String json = new StringBuilder(o == null ? "NULL" : JsonConverter.describeType(null, o)).toString();
                builder.append(json);
                if (current < objects.length) {
                    builder.append(", ");
                }
                current++;
            }
            return builder.toString();
        }
        catch(Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Wraps the converted value under the key "v". It returns null if conversion or serialization
     * throws.
     */
    static String wrapValue(Object o) {
        try {
            JSONObject json = new JSONObject();
            json.put("v", JsonConverter.toJson(o));
            return json.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    static JSONObject buildTypeReason(String type, String reason) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
        }
        catch(JSONException e) {
            Logger.logException(e);
        }
        try {
            object.put("reason", reason);
        }
        catch(JSONException e) {
            Logger.logException(e);
        }
        return object;
    }

    /**
     * Returns -1 for a null or empty trace, otherwise the top frame's line, which is itself
     * negative when the runtime has no line information.
     */
    static int getTopLineNumber(StackTraceElement[] stackTrace) {
        if (stackTrace == null || stackTrace.length <= 0)
            return -1;
        return stackTrace[0].getLineNumber();
    }

    /**
     * Returns null when the "type" key is absent, while a null json throws NullPointerException
     * from has.
     */
    static String getType(JSONObject json) throws JSONException {
        if (json.has("type"))
            return json.getString("type");
        return null;
    }

    /**
     * "a.b.Client" gives "Client", and a string with no dots comes back whole. A string of only
     * dots splits to an empty array and gives null.
     */
    static String getLastSegment(String str) {
        if (str == null)
            return null;
        String[] parts = str.split("\\.");
        if (parts.length > 0)
            return parts[parts.length - 1];
        return null;
    }

    /**
     * A failure gives an empty string, whereas describeParams gives null.
     */
    static String describeValue(Class<?> returnType, Object value) {
        try {
            return JsonConverter.describeType(returnType, value);
        } catch (Exception ex) {
            Logger.logException(ex);
            return "";
        }
    }

    static long getValueSize(Object value) {
        try {
            return JsonConverter.sizeOf(value);
        } catch (Exception ex) {
            Logger.logException(ex);
            return 0;
        }
    }

    /**
     * Both helpers use the fully qualified class name as the type, while reportErrorEvent builds
     * its type from the simple name.
     */
    static JSONObject exceptionToJson(Exception e) {
        return buildTypeReason(e.getClass().getName(), e.getMessage());
    }

    static JSONObject throwableToJson(Throwable e) {
        return buildTypeReason(e.getClass().getName(), e.getMessage());
    }

    /**
     * Each frame becomes "at " plus the frame text and a newline, so a non-empty result ends with
     * a newline and an empty array gives "".
     */
    static String stackTraceToString(StackTraceElement[] stackTrace) {
        if (stackTrace == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            builder.append("at ").append(element.toString()).append("\n");
        }
        return builder.toString();
    }

    static String stackTraceExcludingFn(StackTraceElement[] stackTrace) {
        if (stackTrace == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            // Only frames of Fn.getStackTrace are skipped, matched by exact class and method name.
            if (element.getClassName().equals("com.mivovan.android.finotescore.Fn") && element.getMethodName().equals("getStackTrace")) {
                continue;
            }
            builder.append("at ").append(element.toString()).append("\n");
        }
        return builder.toString();
    }

    static String stackTraceExcludingSdk(StackTraceElement[] stackTrace) {
        if (stackTrace == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            // Any frame whose class name contains this package string is skipped, including frames
            // from subpackages.
            if (element.getClassName().contains("com.mivovan.android.finotescore")) {
                continue;
            }
            builder.append("at ").append(element.toString()).append("\n");
        }
        return builder.toString();
    }

    /**
     * The given trace without SDK frames comes first, then for each thread a blank separator line,
     * the thread name and its frames. A null or empty map leaves only the first part, and the
     * map's iteration order decides the thread order.
     */
    static String fullStackTrace(StackTraceElement[] stackTrace, Map<Thread, StackTraceElement[]> threadTraces) {
        StringBuilder builder = new StringBuilder();
        String mainThread = stackTraceExcludingSdk(stackTrace);
        if (mainThread != null) {
            builder.append(mainThread);
        }
        try {
            if (threadTraces == null || threadTraces.isEmpty()) {
                return builder.toString();
            }
            for (Thread thread : threadTraces.keySet()) {
                builder.append("\n").append(thread.getName()).append("\n").append(stackTraceToString(threadTraces.get(thread)));
            }
        }
        catch(Exception e) {
            Logger.logException(e);
        }
        return builder.toString();
    }

    static String headersToString(Headers headers) {
        if (headers == null)
            return null;
        try {
            // With no Observe annotation or no maskHeaders, OkHttp's own Headers.toString output
            // is returned unchanged.
            Observe observe = AppState.getInstance().getObserveAnnotation();
            if (observe == null)
                return headers.toString();

            String[] maskable = observe.maskHeaders();
            if (maskable == null)
                return headers.toString();

            StringBuffer buffer = new StringBuffer();
            // Names are compared ignoring case, so masking "authorization" also covers
            // "Authorization". Each name is written once with headers.get, so a header repeated
            // with several values appears with only one.
            for (String key : headers.names()) {
                boolean mask = false;
                for(byte i = 0; i < maskable.length; i++) {
                    if (maskable[i].equalsIgnoreCase(key))
                        mask = true;
                }
                buffer.append(key).append(": ").append(mask ? "*" : headers.get(key)).append("\n");
            }
            return buffer.toString();
        }
        catch(Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /*
    Simple name of a Class object itself, otherwise of the object's class;
    falls back to the full name when the simple name is empty
        */
    static String getSimpleClassName(Object o) {
        try {
            if (o.getClass() == Class.class) {
                return ((Class<?>)o).getSimpleName();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // A null argument is only logged by the first check and then throws here, reaching the
        // caller.
        return o.getClass().getSimpleName().trim().isEmpty() ? o.getClass().getName() : o.getClass().getSimpleName();
    }

    /**
     * truncateText("abcdef", 3) gives "abc", and a shorter text comes back whole, while null
     * becomes the four-character string "null". A negative size makes substring throw, and the
     * text is then returned uncut.
     */
    static String truncateText(String text, int requiredSize) {
        if (text == null)
            return "null";
        try {
            return text.substring(0, text.length() <= requiredSize ? text.length(): requiredSize);
        }
        catch(Exception e) {
            Logger.logException(e);
            return text;
        }
    }

    /**
     * Cuts the same way as truncateText but keeps null as null, so a JSON field filled from it is
     * dropped instead of set to "null".
     */
    static String truncateOrNull(String text, int requiredSize) {
        if (text == null)
            return null;
        try {
            return text.substring(0, text.length() <= requiredSize ? text.length(): requiredSize);
        }
        catch(Exception e) {
            Logger.logException(e);
            return text;
        }
    }

    /**
     * Cuts to Utils.maxLength characters, 30000 as initialized, so a 30001-character text loses
     * its last character.
     */
    static String truncateToMaxLength(String text) {
        if (text == null)
            return null;
        try {
            return text.substring(0, text.length() <= Utils.maxLength ? text.length() : Utils.maxLength);
        }
        catch(Exception e) {
            Logger.logException(e);
            return text;
        }
    }
}

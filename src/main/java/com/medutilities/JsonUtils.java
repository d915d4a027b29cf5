package com.medutilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe reads and writes of JSON values. */
public class JsonUtils {

    /** The value as a string: "" when the object or key is missing or null; numbers as text. */
    public static String getStr(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key, 0);
    }

    public static float getFloat(JSONObject json, String key) {
        return json == null ? 0f : (float) json.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static JSONObject getJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /** Puts the value and returns the same object, for chaining. */
    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Null-tolerant JSON reading. The String overloads parse text through parse, which maps null or
 * malformed input to null, then call the JSONObject overloads. Those use has to send missing keys
 * and JSON null to the caller's default. Typed values are coerced by the org.json opt methods, and
 * the list, array and map forms are built on the same getters.
 */
package com.zallenix.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Getters that return the given default for null input, a missing or null key, or bad JSON.
 */
public class JSONUtils {

    private static JSONObject parse(String json) {
        if (json == null)
            return null;
        try {
            // Any parse failure, such as an array at top level, becomes null instead of an
            // exception.
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean has(JSONObject obj, String key) {
        // isNull is true for both an absent key and an explicit null, so the two are treated
        // alike.
        return obj != null && !obj.isNull(key);
    }

    public static String getString(JSONObject obj, String key, String def) {
        // Any value type becomes text; e.g. 5 gives "5" and a nested object gives its JSON text.
        return has(obj, key) ? obj.opt(key).toString() : def;
    }

    public static String getString(String json, String key, String def) {
        return getString(parse(json), key, def);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        // optInt coerces numeric strings, so "12" gives 12 while "abc" falls back to def; doubles
        // are truncated, so 3.9 gives 3.
        return has(obj, key) ? obj.optInt(key, def) : def;
    }

    public static double getDouble(JSONObject obj, String key, double def) {
        return has(obj, key) ? obj.optDouble(key, def) : def;
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) {
        return has(obj, key) ? obj.optBoolean(key, def) : def;
    }

    public static boolean getBoolean(String json, String key, boolean def) {
        return getBoolean(parse(json), key, def);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject def) {
        // A present key whose value is not an object also yields def.
        JSONObject value = has(obj, key) ? obj.optJSONObject(key) : null;
        return value != null ? value : def;
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject def) {
        return getJSONObject(parse(json), key, def);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray def) {
        JSONArray value = has(obj, key) ? obj.optJSONArray(key) : null;
        return value != null ? value : def;
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray def) {
        return getJSONArray(parse(json), key, def);
    }

    /**
     * Each element as text; object elements as their JSON text.
     */
    public static List<String> getStringList(JSONObject obj, String key, List<String> def) {
        // A missing key or a non-array value returns def; an empty array returns an empty list,
        // not def.
        JSONArray array = getJSONArray(obj, key, null);
        if (array == null)
            return def;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static List<String> getStringList(String json, String key, List<String> def) {
        return getStringList(parse(json), key, def);
    }

    public static String[] getStringArray(String json, String key, String[] def) {
        List<String> list = getStringList(json, key, null);
        // Built on the list getter, so the same fallbacks apply.
        return list != null ? list.toArray(new String[list.size()]) : def;
    }

    /**
     * Top-level keys with their values as text (JSON null as null); null for null or bad JSON.
     */
    public static HashMap<String, String> parseKeyAndValueToMap(JSONObject obj) {
        if (obj == null)
            return null;
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON null is kept as a map entry with a null value rather than dropped.
            map.put(key, obj.isNull(key) ? null : obj.opt(key).toString());
        }
        return map;
    }

    public static HashMap<String, String> parseKeyAndValueToMap(String json) {
        return parseKeyAndValueToMap(parse(json));
    }
}

/*
 * Static wrapper over one private SharedPreferences file. put stores by the value's runtime type,
 * and get reads with the getter picked by the default's type. putObject and getObject store a
 * serialized object as Base64 text through put and get. initContext must run before any other
 * call, since sp is null until then.
 */
package com.zallenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences; values typed by the value's / default's type, objects serialized as Base64.
 */
public class SPUtil {
    private static final String NAME = "zx_sp";
    private static SharedPreferences sp;

    public static void initContext(Context context) {
        // The application context is used, so holding sp keeps no activity alive.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null key is ignored; a null value removes the key.
     */
    public static void put(String key, Object value) {
        if (key == null)
            return;
        SharedPreferences.Editor editor = sp.edit();
        // Types without their own setter are stored as text; e.g. a Double 1.5 is stored as the
        // string "1.5".
        if (value == null)
            editor.remove(key);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            editor.putString(key, value.toString());
        // apply writes to disk asynchronously; the in-memory values change at once.
        editor.apply();
    }

    public static Object get(String key, Object def) {
        if (key == null)
            return def;
        // The stored type must match the default's type, or SharedPreferences throws
        // ClassCastException; a null default reads a string.
        if (def instanceof Boolean)
            return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Integer)
            return sp.getInt(key, (Integer) def);
        if (def instanceof Long)
            return sp.getLong(key, (Long) def);
        if (def instanceof Float)
            return sp.getFloat(key, (Float) def);
        return sp.getString(key, def == null ? null : def.toString());
    }

    /**
     * obj must be Serializable; null removes the key.
     */
    public static void putObject(String key, Object obj) {
        if (obj == null) {
            put(key, null);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            // NO_WRAP keeps the encoding on one line and matches the decode flag in getObject.
            put(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A non-serializable object is only logged, and the key is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * null when absent or unreadable
     */
    public static Object getObject(String key) {
        String text = (String) get(key, null);
        if (text == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

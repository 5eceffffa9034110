/*
 * Writes debug messages to the Android log, tagged with the calling context's class name, behind
 * one global switch.
 */
package com.zallenix.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable: setting it false makes every method return without logging.
     */
    public static boolean isLog = true;

    public static void e(Context context, Object msg) {
        if (isLog) {
            if (context == null) return;
            // Concatenation turns any object, null included, into a String, so the cast below
            // cannot fail.
            msg = msg + "";
            String TAG = "Loge" + "--" + context.getClass().getName();
            Log.e(TAG, (String) msg);
        }
    }

    public static void i(Context context, String msg) {
        if (isLog) {
            if (context == null) return;
            // Logs at error level, as w and d do, tagged with the class name followed by Loge.
            Log.e(context.getClass().getName() + "Loge", msg);
        }
    }

    public static void w(Context context, String msg) {
        if (isLog) {
            if (context == null) return;
            Log.e(context.getClass().getName() + "Loge", msg);
        }
    }

    public static void d(Context context, String msg) {
        if (isLog) {
            if (context == null) return;
            Log.e(context.getClass().getName() + "Loge", msg);
        }
    }
}

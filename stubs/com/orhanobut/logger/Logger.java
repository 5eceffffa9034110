// Small working replacement of the orhanobut Logger: formats and logs through android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String format, Object... args) {
        // Prints one plain Log.e line under the fixed tag Logger; the real Logger frames each
        // message in a box with thread and caller lines.
        Log.e(TAG, args.length == 0 ? format : String.format(format, args));
    }
}

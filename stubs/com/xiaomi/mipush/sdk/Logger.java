// Stand-in for the Xiaomi push SDK's Logger: not the real SDK; only logs, so the app's code runs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
        Log.d("MiPush", "setLogger " + logger);
    }
}

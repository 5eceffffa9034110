// Stand-in for the Xiaomi push SDK's MiPushClient: not the real SDK; only logs, so the app's code runs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPush", "registerPush appId=" + appId);
    }
}

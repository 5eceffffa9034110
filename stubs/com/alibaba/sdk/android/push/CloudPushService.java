// Stand-in for the Alibaba SDK's CloudPushService: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}

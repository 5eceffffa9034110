/*
 * Sets up app-wide services when a process starts. It gives AppManager and SPUtil the context,
 * sets the Baichuan affiliate pid and turns on its debug mode. Only in the main process does it
 * start the Alibaba SDK asynchronously and register Xiaomi push. If the SDK starts successfully,
 * Alibaba cloud push is registered unless the setting_message preference is false, and the device
 * id it reports is stored in AppManager.deviceID. Xiaomi push logs go to Logcat under TAG in every
 * process.
 */
package com.sytetia.base;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.zallenix.app.BaseApp;
import com.zallenix.base.AppManager;
import com.zallenix.utils.LogUtil;
import com.zallenix.utils.SPUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MyApplication extends BaseApp {
    private String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // SPUtil needs its context before the init callback below reads setting_message from it.
        AppManager.initContext(this);
        SPUtil.initContext(this);

        //配置百川淘客渠道
        TradeConfigs.defaultTaokePid = Config.pid;
        //打开百川调试模式
        AlibabaSDK.turnOnDebug();

        //初始化阿里百川SDK
        if (shouldInit()) {
            // onCreate runs in every process of the app. shouldInit limits SDK start-up and push
            // registration to the main one.
            initAliBaBa();
            //注册小米推送
            MiPushClient.registerPush(this, Config.xmAppID, Config.xmAppKey);
        }

        // This runs outside the main-process check, so each process routes its Xiaomi push logs
        // here. The tag passed to setTag is ignored and TAG is always used.
        Logger.setLogger(this, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        });
    }

    private void initAliBaBa() {
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.e(MyApplication.this, "初始化成功");
                // setting_message defaults to true when nothing is stored, so cloud push is
                // registered unless false has been saved.
                if ((Boolean) SPUtil.get("setting_message", true))
                    initCloudChannel(MyApplication.this);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.e(MyApplication.this, "初始化异常，code = " + code + ", info = " + message);
            }
        });
    }

    /**
     * Returns true only if the running-process list has an entry whose pid is this process's pid
     * and whose name equals the package name, which is the default name of the main process. A
     * process with a different name returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMainProcess = true;
                break;
            }
        }

        return isMainProcess;
    }

    private void initCloudChannel(Context applicationContext) {
        final CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        // If getService returns null, only a log line is written, and AppManager.deviceID is never
        // set.
        if (cloudPushService != null) {
            cloudPushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.e(MyApplication.this, "init cloudchannel success deviceId = " + cloudPushService.getDeviceId());
                    // The device id is stored only on success. A failed registration leaves
                    // AppManager.deviceID as it was.
                    AppManager.deviceID = cloudPushService.getDeviceId();
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    LogUtil.e(MyApplication.this, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }
    }
}

/*
 * Reports whether the device has an active, available network and, if so, whether its type is
 * Wi-Fi or mobile, using ConnectivityManager's active network info. isWIFI and isMobile both check
 * isConnected first, then fetch the active network again to read its type; when disconnected, all
 * three return false.
 */
package com.zallenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    public static boolean isWIFI(Context context) {
        // The getType call below relies on isConnected having found a non-null active network.
        if (isConnected(context)) {
            ConnectivityManager systemService = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            int type = activeNetworkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public static boolean isMobile(Context context) {
        if (isConnected(context)) {
            ConnectivityManager systemService = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            int type = activeNetworkInfo.getType();
            if (ConnectivityManager.TYPE_MOBILE == type) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 检查网络连接是否可用
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Null means no default network is active; otherwise the network's availability decides
        // the result.
        if (info == null) {
            return false;
        } else return info.isAvailable();
    }
}

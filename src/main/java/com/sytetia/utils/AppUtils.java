/*
 * Collects app-wide helpers: opening screens, with fragments hosted by Fragment2Activity, building
 * the platform, timestamp and token params with their MD5 sign, and keeping the logged-in UserBean
 * in SPUtil storage. Login state is derived, never stored: isLogin holds exactly when the stored
 * bean has a non-empty token, and logout clears the bean. Screen helpers are instance methods on a
 * lazy singleton; params, sign and user access are static.
 */
package com.sytetia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zallenix.api.MD5;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.SPUtil;
import com.sytetia.MainActivity;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.userCenter.UserBean;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * App-wide helpers: opening screens, the common request params and sign, the logged-in user.
 */
public class AppUtils {
    private static final String USER_BEAN = "userBean";
    private static AppUtils instance;

    private AppUtils() {
    }

    public static synchronized AppUtils getInstance() {
        if (instance == null)
            instance = new AppUtils();
        return instance;
    }

    public void start2Activity(Context context, Class<?> clz) {
        start2Activity(context, null, clz);
    }

    public void start2Activity(Context context, Intent intent, Class<?> clz) {
        intent = buildIntent(context, intent, clz);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the activity's onActivityResult, so context must be an Activity.
     */
    public void start2ActivityForResult(Context context, int requestCode, Intent intent, Class<?> clz) {
        ((Activity) context).startActivityForResult(buildIntent(context, intent, clz), requestCode);
    }

    /**
     * A Fragment class is hosted by Fragment2Activity; any other class is started directly.
     */
    private Intent buildIntent(Context context, Intent intent, Class<?> clz) {
        if (intent == null)
            intent = new Intent();
        if (Fragment.class.isAssignableFrom(clz)) {
            intent.setClass(context, Fragment2Activity.class);
            // The fragment class travels as a Serializable extra; a passed-in intent keeps its
            // other extras, which UserCenterFragment relies on for cash.
            intent.putExtra(Fragment2Activity.WHICHFRAGMENT, clz);
        } else {
            intent.setClass(context, clz);
        }
        return intent;
    }

    /**
     * platform and timestamp; with token true also the stored token ("" when logged out).
     */
    public static HashMap<String, String> getPTVParams(boolean token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("timestamp", getNowTime());
        if (token)
            params.put("token", getToken());
        return params;
    }

    /**
     * The sign: MD5 of the params sorted by key, as k1=v1&k2=v2. Null values are left out, as
     * Retrofit does not send them.
     */
    public static String orderParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys as strings, so {timestamp=9, platform=android, token=t} becomes
        // platform=android&timestamp=9&token=t before hashing.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null)
                continue;
            // The & goes only between pairs, so a single entry hashes as k=v with no separator.
            if (sb.length() > 0)
                sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5.digest(sb.toString());
    }

    /**
     * Seconds since the epoch.
     */
    public static String getNowTime() {
        // Integer division drops the milliseconds: 1234567 ms gives "1234".
        return String.valueOf(getNowTimeMillis() / 1000);
    }

    public static long getNowTimeMillis() {
        return System.currentTimeMillis();
    }

    public static UserBean getUserBean() {
        return (UserBean) SPUtil.getObject(USER_BEAN);
    }

    public static void setUserBean(UserBean userBean) {
        SPUtil.putObject(USER_BEAN, userBean);
    }

    public static String getToken() {
        UserBean userBean = getUserBean();
        if (userBean == null || userBean.getToken() == null)
            return "";
        return userBean.getToken();
    }

    public static boolean isLogin() {
        // Any non-empty token counts; nothing here checks it with the server.
        return !TextUtils.isEmpty(getToken());
    }

    public static void logout() {
        // Clears the whole bean, so uid, phone and balance go with the token and showUser falls
        // back to the login entry.
        SPUtil.putObject(USER_BEAN, null);
    }

    /**
     * Shows num on the orders tab; 0 hides it.
     */
    public static void setOrderTipNum(MainActivity mainActivity, int num) {
        // A null activity is ignored, so callers need no check of their own.
        if (mainActivity != null)
            mainActivity.setOrderTipNum(num);
    }

    public void startMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonTools.showShortToast(context, "没有找到应用市场");
        }
    }
}

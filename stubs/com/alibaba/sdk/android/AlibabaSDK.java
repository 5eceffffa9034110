// Stand-in for the Alibaba SDK's AlibabaSDK: not the real SDK; opens no page, charges nothing, lets the app's code run.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.OrderService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.Page;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the real SDK, which initialises over the network and opens its own trade and login pages,
 * every service here is a local fake kept in one static map. Every answer is posted to the main
 * looper, so it arrives after the call returns. Init, login and push registration always succeed,
 * and every trade, item or order call ends as a user cancel.
 */
public class AlibabaSDK {
    private static final String TAG = "AlibabaSDK";
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    /** What the last trade, item or order call opened: the Page, OrderItem, item id (Long) or url. */
    public static Object lastShown;
    public static Map<String, String> lastExParams;

    static {
        Billing billing = new Billing();
        sServices.put(TradeService.class, billing);
        sServices.put(ItemService.class, billing);
        sServices.put(OrderService.class, billing);
        sServices.put(LoginService.class, new Login());
        sServices.put(CloudPushService.class, new Push());
    }

    public static void turnOnDebug() {
        Log.d(TAG, "turnOnDebug");
    }

    public static void asyncInit(Context context, final InitResultCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(sServices.get(type));
    }

    private static void post(Runnable r) {
        sHandler.post(r);
    }

    // Trade, item and order pages: nothing is bought, so each answers unpaid.
    private static class Billing implements TradeService, ItemService, OrderService {

        @Override
        public void show(Page page, TaokeParams taokeParams, Activity activity, UiSettings uiSettings, TradeProcessCallback callback) {
            answer(page, null, callback);
        }

        @Override
        public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                                long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
            answer(itemId, exParams, callback);
        }

        @Override
        public void showPage(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String url) {
            answer(url, null, callback);
        }

        @Override
        public void showTaokeOrder(Activity activity, TradeProcessCallback callback, OrderItem orderItem, TaokeParams taokeParams) {
            answer(orderItem, null, callback);
        }

        private void answer(Object shown, Map<String, String> exParams, final TradeProcessCallback callback) {
            lastShown = shown;
            lastExParams = exParams;
            Log.d(TAG, "trade page " + shown + " unpaid");
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onFailure(ResultCode.USER_CANCEL.code, ResultCode.USER_CANCEL.message);
                }
            });
        }
    }

    // Taobao login: showLogin logs a fixed buyer in at once.
    private static class Login implements LoginService {
        private Session mSession = new Session(null);

        @Override
        public Session getSession() {
            return mSession;
        }

        @Override
        public void showLogin(Activity activity, final LoginCallback callback) {
            // Logs the fixed user in without showing any login page, where the real service asks
            // the buyer to sign in.
            mSession = new Session(new User("tb10001", "淘宝用户"));
            final Session session = mSession;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(session);
                }
            });
        }

        @Override
        public void logout(Activity activity, final LogoutCallback callback) {
            mSession = new Session(null);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    // Cloud push: registers at once with a device id made here.
    private static class Push implements CloudPushService {
        private final String mDeviceId = UUID.randomUUID().toString().replace("-", "");

        @Override
        public void register(Context context, final CommonCallback callback) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }
    }
}

/*
 * Static helpers for the session: a dialog that logs out and sends the user to login or back home,
 * a way back to MainActivity with a chosen tab, and a phone dialer. The private constructor stops
 * the class from being instantiated.
 */
package com.sytetia.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.sytetia.MainActivity;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.utils.AppUtils;

public class UserUtils {

    private UserUtils() {

    }

    public static void showLoginStateDialog(final Activity mContext, int code, String message) {
        // Only code 20400 opens the dialog; every other code does nothing.
        if (code == 20400) {
            showLoginDialog("登录信息失效，请重新登录！", mContext);
        }
    }


    /**
     * Both buttons call AppUtils.logout() first. The positive button then opens LoginFragment, and
     * the negative button returns to MainActivity with tab -1.
     */
    public static void showLoginDialog(final String message, final Activity mContext) {
        AlertDialog loginDialog = new AlertDialog.Builder(mContext).create();
        loginDialog.setTitle("提示");
        loginDialog.setMessage(message);
        loginDialog.setButton(AlertDialog.BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.logout();
                AppUtils.getInstance().start2Activity(mContext, LoginFragment.class);
            }
        });

        loginDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.logout();
                backToHome(mContext);

            }
        });
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        if (!loginDialog.isShowing())
            loginDialog.show();
    }

    public static void backToHome(Activity activity) {
        // -1 is passed as currentTab.
        backToHome(activity, -1);
    }

    /**
     * 一个通用的返回Main页面
     *
     * @param context
     */
    public static void backToHome(Activity context, int currentTab) {
        backToHome(null, context, currentTab);
    }

    public static void backToHome(Intent intent, Activity activity, int currentTab) {
        // A passed intent keeps its own extras; only its class, currentTab extra and flags are
        // overwritten.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, MainActivity.class);
        intent.putExtra("currentTab", currentTab);
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing MainActivity instead of
        // stacking a new copy. Request code 288 and overridePendingTransition(0, 0) make the
        // switch happen without animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 288);
        activity.overridePendingTransition(0, 0);
    }

    public static void openCall(Context context, String phone) {
        // ACTION_CALL dials straight away. Any exception, such as a SecurityException when the
        // call permission is missing, is swallowed silently.
        try {
            Intent call = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phone));
            context.startActivity(call);
        } catch (Exception e) {
        }
    }
}

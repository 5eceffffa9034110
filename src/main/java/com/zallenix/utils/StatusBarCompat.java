/*
 * Helpers for windows that draw under a translucent status bar: find the bar's pixel height from
 * the system dimension resource, and push a view's content down by that height, only when its
 * Activity window has the translucent status flag.
 */
package com.zallenix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Translucent status bars exist from KitKat (19) on.
     */
    public static boolean isUpKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name in the android package; an id of 0 means it does not
        // exist, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves the view's content below the status bar when its window draws under it (translucent).
     */
    public static void setTargetViewPaddingTop(View view) {
        if (view == null || !isUpKitkat())
            return;
        Context context = view.getContext();
        // A view's context may be a wrapper around the Activity, so the wrapper chain is unwound;
        // an application context ends the loop with no Activity, and the method returns without
        // changing anything.
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity))
            return;
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}

/*
 * Static helpers for short toasts, dp-to-pixel conversion and lenient number parsing that turns
 * any failure into 0.
 */
package com.zallenix.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonTools {

    /**
     * A null context (page already gone) shows nothing.
     */
    public static void showShortToast(Context context, String text) {
        if (context != null)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 1 dp at density 1.5
        // gives 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * null or unparsable text gives 0
     */
    public static long StringToLong(String text) {
        try {
            // trim allows surrounding spaces; null text throws inside the try and so also yields
            // 0.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int StringToInt(String text) {
        try {
            // Decimal or out-of-range text, e.g. "12.5", fails Integer.parseInt and gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float StringToFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

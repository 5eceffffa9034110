// Small working replacement of AutoLayout's AutoUtils: scales sizes written for a 720 px wide design to the screen.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {
    /** Design size is 720x1280 px; only the width sets the scale. */
    static final int DESIGN_WIDTH = 720;
    // Bits for padding, paddingLeft/Top/Right/Bottom, width, height, margin, marginLeft/Top/Right/Bottom.
    static final int ALL = 0xfff;
    private static final Map<View, Boolean> sSized = new WeakHashMap<>();

    /** Scales the view's fixed width, height, margins and padding once, as design px. */
    public static void autoSize(View view) {
        if (sSized.put(view, Boolean.TRUE) == null) {
            scale(view, ALL);
        }
    }

    /** Scales the sizes whose bits are set in mask; MATCH_PARENT, WRAP_CONTENT and 0 stay. */
    static void scale(View v, int mask) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            if ((mask & 1 << 5) != 0) lp.width = size(v, lp.width);
            if ((mask & 1 << 6) != 0) lp.height = size(v, lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if ((mask & (1 << 7 | 1 << 8)) != 0) mlp.leftMargin = size(v, mlp.leftMargin);
                if ((mask & (1 << 7 | 1 << 9)) != 0) mlp.topMargin = size(v, mlp.topMargin);
                if ((mask & (1 << 7 | 1 << 10)) != 0) mlp.rightMargin = size(v, mlp.rightMargin);
                if ((mask & (1 << 7 | 1 << 11)) != 0) mlp.bottomMargin = size(v, mlp.bottomMargin);
            }
        }
        if ((mask & 0x1f) != 0) {
            v.setPadding((mask & 0x3) != 0 ? size(v, v.getPaddingLeft()) : v.getPaddingLeft(),
                    (mask & 0x5) != 0 ? size(v, v.getPaddingTop()) : v.getPaddingTop(),
                    (mask & 0x9) != 0 ? size(v, v.getPaddingRight()) : v.getPaddingRight(),
                    (mask & 0x11) != 0 ? size(v, v.getPaddingBottom()) : v.getPaddingBottom());
        }
    }

    private static int size(View v, int px) {
        if (px <= 0) return px;
        // The 720 design width is fixed and also scales heights; the real AutoUtils reads design
        // width and height from the manifest and scales vertical sizes by screen height.
        int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, Math.round(px * screenWidth / (float) DESIGN_WIDTH));
    }
}

// Small working replacement of AutoLayout's AutoLayoutHelper: scales the px sizes children got from XML.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class AutoLayoutHelper {
    // Ascending ids, in the bit order AutoUtils.scale reads.
    private static final int[] ATTRS = {android.R.attr.padding, android.R.attr.paddingLeft,
            android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom,
            android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom};
    // Layout params not yet scaled, with the bits of their px sizes.
    private static final Map<ViewGroup.LayoutParams, Integer> sPending = new WeakHashMap<>();

    private final ViewGroup mHost;

    public AutoLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /** Remembers which of the XML sizes behind lp are written in px; dp and sp are left alone. */
    public static <P extends ViewGroup.LayoutParams> P remember(P lp, Context context, AttributeSet attrs) {
        // Text size is not read; the real helper scales it too.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int mask = 0;
        for (int i = 0; i < ATTRS.length; i++) {
            TypedValue value = a.peekValue(i);
            if (value != null && value.type == TypedValue.TYPE_DIMENSION
                    && value.getComplexUnit() == TypedValue.COMPLEX_UNIT_PX) {
                mask |= 1 << i;
            }
        }
        a.recycle();
        if (mask != 0) sPending.put(lp, mask);
        return lp;
    }

    /** Scales each child's remembered px sizes, once. */
    public void adjustChildren() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            View child = mHost.getChildAt(i);
            // Removal scales each child once; the real helper reapplies XML sizes every measure,
            // overwriting sizes set in code.
            Integer mask = sPending.remove(child.getLayoutParams());
            if (mask != null) AutoUtils.scale(child, mask);
        }
    }
}

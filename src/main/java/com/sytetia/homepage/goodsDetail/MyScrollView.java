/*
 * Wraps ScrollView to pass each vertical offset to a listener, and to keep a SwipeRefreshLayout
 * enabled only at the top, so pulling down partway through the page scrolls the content instead of
 * refreshing.
 */
package com.sytetia.homepage.goodsDetail;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll offset and lets the pull-to-refresh layout act only while
 * it is scrolled to the top.
 */
public class MyScrollView extends ScrollView {
    private OnMyScrollListener onMyScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
        this.onMyScrollListener = onMyScrollListener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Syncs at once, because onScrollChanged fires only on the next scroll.
        swipeRefreshLayout.setEnabled(getScrollY() == 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(t == 0);
        }
        if (onMyScrollListener != null) {
            // t is the new vertical offset in pixels, 0 at the top.
            onMyScrollListener.onMyScroll(t);
        }
    }

    public interface OnMyScrollListener {
        void onMyScroll(int top);
    }
}

/*
 * A horizontal bar of equal-width ChangeColorIndicator tabs bound to a ViewPager, one tab per
 * Bean. setViews registers the bar as the pager's page listener and builds the tabs. As the pager
 * scrolls, the current tab fades out and the next fades in by the scroll offset; when scrolling
 * stops, the selected tab is set fully on and the rest off. Tapping a tab jumps straight to its
 * page, and page selection is also forwarded to an optional CurrentPageClickListener.
 */
package com.zallenix.widget.changeColorIndicator;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zallenix.R;
import com.zallenix.utils.CommonTools;

import java.util.List;

public class ChangeColorLinear extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private int padding;
    private ViewPager mViewPager;
    private int pos;
    private LinearLayout.LayoutParams viewsParams;
    private ChangeColorIndicator[] mViews;
    private ChangeColorIndicator lastView;

    public ChangeColorLinear(Context context) {
        this(context, null);
    }

    public ChangeColorLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.item_top_sp_bg);
        // 5dp in pixels; each tab gets it as extra height, and onMeasure adds it above and below.
        padding = CommonTools.dip2px(context,5);
    }


    public LinearLayout.LayoutParams getViewsParams() {
        return viewsParams;
    }

    /**
     * The pager must have exactly items.size() pages, since page positions index mViews directly.
     */
    public void setViews(List<Bean> items, ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Weight 1 on every tab splits the bar's width evenly among them.
        viewsParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        viewsParams.weight = 1;
        viewsParams.gravity = Gravity.CENTER;
        mViews = new ChangeColorIndicator[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Bean item = items.get(i);
            ChangeColorIndicator ccv = new ChangeColorIndicator(getContext());
            ccv.setParentPadding(padding);
            ccv.setBitmap(BitmapFactory.decodeResource(getResources(), item.res));
            ccv.setText(item.text);
            // init runs after setText and setBitmap because it measures the text.
            ccv.init(getContext());
            // The tag holds the tab index, which onClick reads back as the page number.
            ccv.setTag(i);
            ccv.setColor(getResources().getColor(R.color.appTheme));
            mViews[i] = ccv;
            ccv.setOnClickListener(this);
            addView(ccv, viewsParams);
        }
    }

    public static class Bean {
        public Bean(int res, String text) {
            this.res = res;
            this.text = text;
        }

        int res;
        String text;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left of the two visible pages. Example: position 1 with offset 0.3 gives
        // tab 1 alpha 0.7 and tab 2 alpha 0.3; when position changes, the tab lit before is set to
        // 0.
        ChangeColorIndicator view = mViews[position];
        if (view != lastView && lastView != null)
            lastView.setIconAlpha(0f);
        lastView = view;
        view.setIconAlpha(1 - positionOffset);
        if (position < mViews.length - 1) {
            mViews[Math.min(position + 1, mViews.length - 1)].setIconAlpha(positionOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the first child, so setViews must have run with a non-empty list before layout.
        int height = getChildAt(0).getMeasuredHeight() + padding * 2;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void onPageSelected(int position) {
        pos = position;
        if (listener != null) {
            // The listener's return value is not used.
            if (listener.onPageSelected(mViews[pos], pos)) {

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: // 静止状态
                // Snaps alphas to exactly 1 and 0, so fractional values left by the last
                // onPageScrolled call do not remain.
                for (int i = 0; i < mViews.length; i++) {
                    if (pos == i) {
                        mViews[i].setIconAlpha(1f);
                    } else {
                        mViews[i].setIconAlpha(0f);
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING: // 手指按着滑动时状态
            case ViewPager.SCROLL_STATE_SETTLING: // 手指抬起后惯性滑动时状态
                break;
        }
    }


    public CurrentPageClickListener listener;

    public void setCurrentPageClickListener(CurrentPageClickListener listener) {
        this.listener = listener;
    }

    /**
     * 当前页标题的监听事件
     */
    public interface CurrentPageClickListener {
        boolean onPageSelected(View view, int pos);
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) v.getTag();
        // Passing false jumps without the slide animation.
        mViewPager.setCurrentItem(pos, false);
    }
}

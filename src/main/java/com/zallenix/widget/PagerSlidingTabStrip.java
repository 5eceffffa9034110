/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout wrapped by the scroll
 * view, and listens to the ViewPager. onPageScrolled stores the page and fraction that onDraw uses
 * to slide the indicator between two tabs, and it scrolls the strip along. onPageSelected
 * recolours the selected tab's text, and a data set observer rebuilds the tabs. setViewPager must
 * be called after the pager has its adapter; until then there are no tabs.
 */
package com.zallenix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page title, with a line under the current tab that
 * follows the paging.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };
    private ViewPager pager;
    private PagerAdapter adapter;
    /**
     * The page and fraction from the last onPageScrolled place the indicator, while
     * selectedPosition only picks the text colour.
     */
    private int currentPosition;
    private float currentOffset;
    private int selectedPosition;

    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int dividerPadding;
    private boolean followText;
    private boolean shouldExpand;
    private final int indicatorHeight;
    private final int tabPadding;
    private final int scrollOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the container stretch to the strip's width, which the weighted tabs
        // of shouldExpand need to share. Without setWillNotDraw(false), onDraw, which paints the
        // indicator and the dividers, would be skipped.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        scrollOffset = dp(52);
        dividerPadding = dp(12);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int dp) {
        // Converts dp to pixels for the current density, dropping the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Moving to a new adapter first unregisters the observer from the old one.
        if (adapter != null)
            adapter.unregisterDataSetObserver(observer);
        adapter = pager.getAdapter();
        if (adapter == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        adapter.registerDataSetObserver(observer);
        // Removing the listener before adding it keeps a single listener when the same pager is
        // set twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        currentPosition = selectedPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Each listener keeps its own position, so a tap selects that tab's page.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Expanded tabs get width 0 and weight 1, so they share the width equally; otherwise
            // each tab is as wide as its text plus padding.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        // scrollOffset keeps the tab 52dp in from the left edge rather than flush with it. For
        // example, a tab at left 300 with offset 0 scrolls to 300 minus 52dp. The scroll view
        // clamps the value to its range.
        if (tab != null)
            scrollTo(tab.getLeft() + offset - scrollOffset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0)
            return;
        int height = getHeight();
        float left = indicatorLeft(currentPosition), right = indicatorRight(currentPosition);
        // While a swipe is between pages, each edge moves linearly toward the next tab's edge.
        // Example: tab 0 spans 0 to 100 and tab 1 spans 100 to 250; an offset of 0.5 gives left 50
        // and right 175.
        if (currentOffset > 0f && currentPosition < count - 1) {
            left += (indicatorLeft(currentPosition + 1) - left) * currentOffset;
            right += (indicatorRight(currentPosition + 1) - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        // A 1px divider sits at each tab's right edge, inset by dividerPadding at the top and
        // bottom; the last tab gets none.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
    }

    // the indicator is as wide as the tab, or as its text when followText is set
    private float textInset(TextView tab) {
        if (!followText)
            return 0;
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        // Example: a 120px tab with 80px of text gives an inset of 20 on each side. Text wider
        // than the tab gives 0 rather than a negative inset.
        return Math.max(0, (tab.getWidth() - textWidth) / 2);
    }

    private float indicatorLeft(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        return tab.getLeft() + textInset(tab);
    }

    private float indicatorRight(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        return tab.getRight() - textInset(tab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A position with no matching tab is ignored, so getChildAt below never returns null.
        if (position >= tabsContainer.getChildCount())
            return;
        currentPosition = position;
        currentOffset = positionOffset;
        // The strip scrolls by the same fraction of the current tab's width, so it follows the
        // swipe.
        scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the swipe settles, the current tab snaps back to the scroll offset with no
        // fraction.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            scrollToChild(pager.getCurrentItem(), 0);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        // Takes a colour resource id, not a colour value.
        textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setFollowText(boolean followText) {
        this.followText = followText;
        // Only a redraw is needed, because textInset reads followText while drawing.
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }
}

/*
 * Keeps a row of tab views in step with a ViewPager, with each child of the container acting as
 * the tab for the page at the same index. Clicking a tab moves the pager to that tab's page, and
 * the pager's page-change callback restyles the new tab and the previous one. notifyTitle copies
 * the adapter's page titles into the tabs. setViewPager has to come before any click or title
 * refresh, because both use the pager.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.utils.LogUtil;
import com.sytetia.R;

import java.util.ArrayList;
import java.util.List;

public class TabLinear extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<View> tabList = new ArrayList<>();
    /**
     * Index of the tab that currently has the selected style. It starts at 0, which matches the
     * first child that onFinishInflate highlights.
     */
    private int mPosition;
    private ViewPager viewPager;

    public TabLinear(Context context) {
        this(context, null);
    }

    public TabLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当容器中所有的子控件都已经解析完成后被调用
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing the list first stops a second inflate from adding duplicates. Only the first
        // child is given the selected style here, and the other children keep the look set by the
        // layout.
        tabList.clear();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (i == 0) {
                setTextColor(childAt, true);
            }
            // The tag stores the tab's index, and onClick reads it back as the pager item to show.
            childAt.setTag(Integer.valueOf(i));
            childAt.setOnClickListener(this);
            tabList.add(childAt);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        LogUtil.e(getContext(),"setViewPager");
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    public void notifyTitle(){
        // The adapter is refreshed before its titles are read. Tab i then gets the title of page
        // i, so the container needs at least as many children as the adapter has pages.
        PagerAdapter mAdapter = viewPager.getAdapter();
        mAdapter.notifyDataSetChanged();

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            String pageTitle = mAdapter.getPageTitle(i).toString();
            setTitle(tabList.get(i), pageTitle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The new tab is highlighted first, then the tab recorded in mPosition is reset, and only
        // after that does mPosition move to the new index.
        View cur = tabList.get(position);
        setTextColor(cur, true);

        View pre = tabList.get(mPosition);
        setTextColor(pre, false);

        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * When selected is true the tab gets the selected style, otherwise the normal style. Both texts
     * and the background always change together.
     */
    private void setTextColor(View view, boolean selected) {
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        int textColor;
        if (!selected) {
            textColor = getResources().getColor(R.color.gray_aa);
            view.setBackgroundResource(R.drawable.tab_nor);
        } else {
            textColor = getResources().getColor(R.color.gray_33);
            view.setBackgroundResource(R.drawable.tab_sel);
        }
        tvTime.setTextColor(textColor);
        tvName.setTextColor(textColor);
    }

    public void setTitle(View view, String tabName) {
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // The title is split on '|'. The first piece goes to tv_time and the second to tv_name, so
        // "10:00|Shoes" shows "10:00" and "Shoes".
        String[] split = tabName.split("\\|");
        tvTime.setText(split[0]);
        tvName.setText(split[1]);

    }
    @Override
    public void onClick(View v) {
        // The Integer tag set in onFinishInflate unboxes to the index of the tab.
        int position = (int) v.getTag();
        viewPager.setCurrentItem(position);
    }
}

/*
 * Shows a looping image carousel: a ViewPager fed by the nested adapter, plus an IndicatorView
 * that draws the page dots and runs auto-scroll. refresh pads the list with a copy of the last
 * item in front and a copy of the first item at the end, so the pager can slide past either edge
 * before the indicator jumps back to the matching real page. The adapter holds the listener only
 * through a WeakReference and gets it again on every refresh, so setBannerViewPagerListener must
 * be called before refresh to take effect.
 */
package com.zallenix.widget.bannerviewpager;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallenix.R;
import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.widget.MySimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kale.adapter.CommonPagerAdapter;
import kale.adapter.item.AdapterItem;

/**
 * 自定义布局，轮播图
 */
public class BannerViewPager<T> extends FrameLayout {
    private ViewPager mViewPager;
    private IndicatorView mIndicator;
    /**
     * Reused buffer for the padded list: each refresh clears and refills this same instance, which
     * is then passed to the adapter through setTempList and setData.
     */
    private ArrayList<T> mTempList;
    private MyAdapters<T> myAdapters;
    private BannerViewPagerListener<T> listener;

    public void setBannerViewPagerListener(BannerViewPagerListener<T> listener) {
        this.listener = listener;
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root makes the layout's pager and indicator children of this
        // frame.
        findViews(View.inflate(context, R.layout.home_bannerviewpager, this));
    }

    public void notifyDataSetChanged(){
        myAdapters.notifyDataSetChanged();
    }

    public void refresh(ArrayList<T> list) {
        ArrayList<T> mList = initData(list);
        myAdapters.setTempList(mList);
        // The listener is wrapped again here because the adapter was built in findViews, before
        // any listener could be set.
        myAdapters.setListener(listener);
        // Real item count, without the two padding copies. With one item this is -1 and with none
        // it is -2: the pager goes back to page 0 and the indicator to one page, with no dots.
        int mCount = mList.size() - 2;
        myAdapters.setData(mList);
        notifyDataSetChanged();
        if (mCount > 0) {
            mViewPager.setCurrentItem(1);
            mIndicator.setCount(mCount);
        } else {
            mViewPager.setCurrentItem(0);
            mIndicator.setCount(1);
            mIndicator.setPositionOffset(0, 0, 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the padded list: [A, B, C] becomes [C, A, B, C, A], so adapter positions 1 to 3 are
     * the real items. A list of zero or one item is copied without padding.
     */
    private ArrayList<T> initData(ArrayList<T> list) {
        if (mTempList == null) {
            mTempList = new ArrayList<>();
        }
        mTempList.clear();
        mTempList.addAll(list);
        if (list.size() > 1) {
            mTempList.add(0, list.get(list.size() - 1));
            mTempList.add(list.get(0));
        }
        return mTempList;
    }

    /**
     * Changes only the pager's height; the indicator keeps its own layout height.
     */
    public void setViewPagerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = height;
        mViewPager.requestLayout();
    }

    private void findViews(View inflate) {
        mViewPager = (ViewPager) inflate.findViewById(R.id.home_bannerViewPager);
        myAdapters = new MyAdapters<T>(null, listener);
        mViewPager.setAdapter(myAdapters);
        mIndicator = (IndicatorView) inflate.findViewById(R.id.viewPagerIndicator);
        // The indicator must know the pager before setAutoScroll below, because
        // setAutoScrollEnable throws while the indicator has no pager.
        mIndicator.setViewPager(mViewPager);
        // setSolidColor takes a color resource id and resolves it itself; setRADIUS takes dp.
        mIndicator.setSolidColor(R.color.appTheme);
        mIndicator.setRADIUS(4);
        setAutoScroll(true);
        mIndicator.setStrokeIndicatorStyle(Paint.Style.FILL);
    }

    /**
     * Switches the indicator's timer on or off; pages still advance only while the indicator count
     * is above 1.
     */
    public void setAutoScroll(boolean b) {
        mIndicator.setAutoScrollEnable(b);
    }

    //更新宝贝列表的回调接口
    public interface BannerViewPagerListener<T> {
        void setBannerItem(MySimpleDraweeView mySimpleDraweeView, int positon, T bean);

        void onBannerItemClick(View v, int position, T bean);
    }

    /**
     * viewPager的点击事件监听
     */
    static class ImageClickListener<T> implements OnClickListener {
        private BannerViewPagerListener<T> pagerListener;
        private final ArrayList<T> mTempList;

        public ImageClickListener(WeakReference<BannerViewPagerListener<T>> listener, ArrayList<T> mTempList) {
            this.mTempList = mTempList;
            if (listener != null) {
                pagerListener = listener.get();
            }
        }

        @Override
        public void onClick(View v) {
            if (pagerListener != null) {
                // The tag is the padded adapter position, the index into the padded list. The
                // reported position is shifted down by one when padded, as in setBannerItem.
                pagerListener.onBannerItemClick(v, mTempList.size() > 1 ? (int) v.getTag() - 1 : (int) v.getTag(), mTempList.get((int) v.getTag()));
            }
        }
    }


    /**
     * Pager adapter in which every page is an image view inflated from banner_imageview; mTempList
     * is the padded list that the click listener indexes into.
     */
    static class MyAdapters<A> extends CommonPagerAdapter<A> {
        private WeakReference<BannerViewPagerListener<A>> weakReference;
        private ArrayList<A> mTempList;

        /**
         * 构造函数
         *
         * @param data list数据源
         */
        public MyAdapters(@Nullable List<A> data, BannerViewPagerListener<A> listener) {
            super(data);
            weakReference = new WeakReference<>(listener);
        }

        @NonNull
        @Override
        public AdapterItem createItem(Object o) {
            return new IAdapterItem<A>() {

                @Override
                protected void bindViews() {
                }

                @Override
                public void setViews() {
                    // The click listener resolves the current listener when setViews runs, so a
                    // later setListener does not reach click listeners already created.
                    contentView.setOnClickListener(new ImageClickListener<>(weakReference, mTempList));
                }

                @Override
                public int getLayoutResId() {
                    return R.layout.banner_imageview;
                }

                @Override
                public void handleData(A bean, int position) {
                    // The tag keeps the padded position, so the click listener can index the
                    // padded list with it.
                    contentView.setTag(position);
                    if (weakReference != null) {
                        BannerViewPagerListener<A> bannerViewPagerListener = weakReference.get();
                        if (bannerViewPagerListener != null)
                                bannerViewPagerListener.setBannerItem((MySimpleDraweeView) contentView, getCount() > 1 ? position - 1 : position, bean);
                    }
                }

            };
        }

        public void setTempList(ArrayList<A> list) {
            this.mTempList = list;
        }

        public void setListener(BannerViewPagerListener<A> listener) {
            this.weakReference = new WeakReference<>(listener);
        }
    }

}

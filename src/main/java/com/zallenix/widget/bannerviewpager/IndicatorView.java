/*
 * Draws a row of page dots for a ViewPager, moves a filled dot along them as the pager scrolls,
 * and runs the auto-advance timer. setViewPager registers this view as the pager's page listener,
 * and setCount then gives the number of real pages. In the default looping mode, the pager is
 * expected to hold count + 2 pages, with a copy of the last page at 0 and a copy of the first at
 * count + 1. When scrolling settles on either copy, the pager moves without animation to the
 * matching real page. Each idle state re-posts the timer, and a drag cancels it.
 */
package com.zallenix.widget.bannerviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class IndicatorView extends View implements ViewPager.OnPageChangeListener {
    /**
     * Values for setGravity; CENTER is the default because gravity starts at 0.
     */
    private static final int CENTER = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private Paint paint_sttoke;
    private Paint paint_solid;
    /**
     * Dot radius in pixels, converted from dp by setRADIUS; dot centres are spaced 4 * RADIUS
     * apart.
     */
    private float RADIUS = 5;

    private int position;
    private int count = 1;
    private float positionOffset;
    private int mStrockColor;//空心圆环的颜色
    private int solidColor;//实心圆的颜色
    private ViewPager mViewPager;
    private boolean autoScrollEnable;
    /**
     * Number of dots onDraw paints; nothing is drawn while it is 1 or less.
     */
    private int num;
    private int gravity;
    /**
     * False while a finger drags the pager, so the runnable stops re-posting itself.
     */
    private boolean isAutoScroll = true;
    private int adapterCount;
    /**
     * Last selected pager position, checked on idle to move off a padding copy.
     */
    private int lastPosition;

    /**
     * Advances one page every 5000 ms while auto scroll is enabled and no finger is dragging. With
     * count 3 the next page from 1 is 2, from 2 is 3, and from 3 is 1; without the padding copies
     * (setIsRecycle(false)) from 0 is 1, from 1 is 2 and from 2 is 0. count must not be 0 here.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isAutoScroll && autoScrollEnable) {
                int currentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(isRecycle ? currentItem % count + 1 : (currentItem + 1) % count, true);
                postDelayed(this, 5000);
            }
        }
    };
    /**
     * True when the pager includes the two padding copies; it changes how positions map to dots
     * and how the timer advances.
     */
    private boolean isRecycle = true;


    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint_sttoke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_sttoke.setStyle(Paint.Style.STROKE);
        paint_sttoke.setColor(Color.parseColor("#80efefef"));

        paint_solid = new Paint(Paint.ANTI_ALIAS_FLAG);
        // solidColor is still 0 at this point, so the filled dot starts white until setSolidColor
        // is called.
        if (solidColor == 0) {
            solidColor = Color.WHITE;
        }
        paint_solid.setColor(solidColor);
    }

    /**
     * 设置空心的环的颜色
     *
     * @param mStrockColor
     */
    public void setStrockColor(int mStrockColor) {
        this.mStrockColor = mStrockColor;
        paint_sttoke.setColor(mStrockColor);
    }

    /**
     * 设置实心的圆的颜色
     *
     * @param color
     */
    public void setSolidColor(int color) {
        // Expects a color resource id, not a color value.
        this.solidColor = getContext().getResources().getColor(color);
        paint_solid.setColor(solidColor);
    }

    /**
     * 设置圆的半径
     *
     * @param radius
     */
    public void setRADIUS(int radius) {
        this.RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
    }

    /**
     * 设置绘制空心环的方式
     *
     * @param style
     */
    public void setStrokeIndicatorStyle(Paint.Style style) {
        this.paint_sttoke.setStyle(style);
    }

    /**
     * 设置viewPager的页面偏移量
     *
     * @param position       页面的角标
     * @param positionOffset 页面偏移量
     */
    public void setPositionOffset(int position, float positionOffset, int num) {
        this.position = position;
        this.positionOffset = positionOffset;
        this.num = num;
        invalidate();
    }

    /**
     * 设置IndicatorView的布局位置
     * 左中右三个
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 1)
            return;
        float start;
        if (gravity == LEFT) {
            start = getPaddingLeft();
        } else if (gravity == CENTER) {
            // Example: num 3 with RADIUS 8 gives a row 96 pixels wide; in a 400-pixel view, start
            // is 152 and the dots sit at 152, 184 and 216.
            start = (getWidth() - num * RADIUS * 4) / 2;
        } else {
            start = getWidth() - num * RADIUS * 4;
        }

        for (int i = 0; i < num; i++) {
            canvas.drawCircle(start + i * RADIUS * 4, getHeight() / 2 - RADIUS, RADIUS, paint_sttoke);
        }

        // The filled dot slides between dot centres by the scroll offset, so position 1 with
        // offset 0.5 sits halfway between the second and third dots.
        canvas.drawCircle(start + position * RADIUS * 4 + positionOffset * (RADIUS * 4), getHeight() / 2 - RADIUS, RADIUS, paint_solid);
    }

    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without padding, pager positions are dot indices directly.
        if (!isRecycle) {
            setPositionOffset(position, positionOffset, count);
        } else if (count > 1) {
            //0,1,2,... count等于几页
            if (position == adapterCount - 2) {// 倒数2
                //1,2,3,1
                positionOffset = 0;
            }
            if (position == 0) {//是第一页面的情况
                //1,2,3,1
                positionOffset = 0;
                position = 1;
            }
            // With count 3 the pages are 0 to 4. Page 0 shows dot 0 with no offset, and pages 1 to
            // 3 show dots 0 to 2. Page 3 keeps offset 0, so the dot stays put while the pager
            // moves onto the trailing copy. Page 4 is clamped to dot 2.
            position--;
            position = Math.min(position, count - 1);// 限制在最后一个圆点以内

            setPositionOffset(position, positionOffset, count);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only records the position; the jump off a padding copy waits for the idle state, so the
        // running scroll is not cut short.
        lastPosition = position;
    }

    public void setIsRecycle(boolean isRecycle) {
        this.isRecycle = isRecycle;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: // 静止状态
                if(isRecycle) {
                    // With count 3, settling on page 4 (the first item's copy) moves to page 1,
                    // and settling on page 0 (the last item's copy) moves to page 3; passing false
                    // avoids a visible slide.
                    if (lastPosition == count + 1) {
                        mViewPager.setCurrentItem(1, false);
                    } else if (lastPosition == 0) {
                        mViewPager.setCurrentItem(count, false);
                    }
                }
                isAutoScroll = true;
                // Re-arms the timer, so a full 5000 ms passes after each settled scroll.
                autoScroll();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING: // 手指按着滑动时状态
                // Cancels the pending advance while the user drags.
                removeCallbacks(runnable);
                isAutoScroll = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isAutoScroll = true;
                break;
        }
    }

    /**
     * setViewPager must come first, or this throws. The timer is posted even when disabling, but
     * the runnable then sees autoScrollEnable false and neither advances nor re-posts.
     */
    public void setAutoScrollEnable(boolean autoScroll) {
        this.autoScrollEnable = autoScroll;
        if (mViewPager == null) {
            throw new RuntimeException("要先设置viewPager");
        }
        autoScroll();

    }

    /**
     * Removing before posting keeps at most one advance pending, so repeated calls restart the
     * 5000 ms delay instead of stacking.
     */
    private void autoScroll() {
        if (count > 1) {
            removeCallbacks(runnable);
            postDelayed(runnable, 5000);
        }
    }

    public void setCount(int count) {
        this.count = count;
        // adapterCount is set to count + 2 whether or not looping is on.
        adapterCount = count + 2;
        autoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer from posting further advances after the view leaves the window.
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

}

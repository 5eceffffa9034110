/*
 * Custom title bar built entirely in code: a left button wrapped in a clickable LinearLayout, a
 * centred title, a right button and a second text button placed to its left. The two-argument
 * constructor reads the styled attributes into fields, sets the background, and computes a 10dp
 * padding and the screen width; initView then creates the child views from those fields. Clicks on
 * the left container and the right button go to the registered ImageButtonClickListener. onMeasure
 * falls back to screen-based sizes for wrap_content, and onDraw paints a divider line at the
 * measured height.
 */
package com.zallenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.R;
import com.zallenix.utils.LogUtil;
import com.zallenix.utils.ScreenUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 自定义标题栏：左按钮、居中标题、右按钮
 */
public class MyActionBar extends AutoRelativeLayout {

    /**
     * Receives leftClick and rightClick; while it is null, clicks do nothing.
     */
    private ImageButtonClickListener listener;
    /**
     * Extra text button laid out to the left of the right button; this class gives it no click
     * listener.
     */
    private TextView imgRight1;

    public TextView getRightButton1() {
        return imgRight1;
    }

    /**
     * Child 0 of the left container is the TextView that carries the left image, added in
     * initView.
     */
    public TextView getLeftButton() {
        return (TextView) mLeftImageViewP.getChildAt(0);
    }
    private LinearLayout mLeftImageViewP;
    private TextView mRightButton;
    private Drawable mLeftImage;
    private Drawable mRightImage;

    /**
     * Fixed id given to the right button so that imgRight1 can be laid out LEFT_OF it.
     */
    public @IdRes static final int ID = 0x111;
    /**
     * 文字颜色,默认为黑色
     */
    private int mColor = Color.BLACK;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 字体大小
     */
    private float mTitleFloatSize;
    /**
     * 字体大小百分比
     */
    private String mTitleSize;
    private TextView mTitleTextView;
    /**
     * 显示隐藏左按钮
     */
    private int mLeftImageVisibilty;
    /**
     * 显示隐藏右按钮
     */
    private int mRightImageVisibilty;
    /**
     * Height chosen by the last onMeasure; onDraw uses it as the divider's y position.
     */
    private int mHeight;
    /**
     * 10dp converted to pixels in the constructor and used as padding on the buttons.
     */
    private int mPadding;
    private CharSequence mTitle;
    private Drawable mDrwaRightTopImage;
    private Drawable mDrwaRightRightImage;
    private Drawable mDrwaRightBottomImage;
    private String rightText;
    private Context mContext;
    private boolean leftBitmapClick;
    private boolean rightBitmapClick;
    private int leftBitmapWidth;
    private int rightBitmapWidth;
    public MyActionBar(Context context) {
        this(context, null);
    }

    /**
     * Order matters: attributes must be read before recycle, and mPadding and mScreenWidth must be
     * set before initView, which pads the children with the first and sizes the title text from
     * the second.
     */
    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyActionBar);
        mLeftImage = typedArray.getDrawable(R.styleable.MyActionBar_leftImageRes);
        mColor = typedArray.getColor(R.styleable.MyActionBar_titleColor, mColor);
        if (mLeftImage == null) {
            // Without a leftImageRes attribute the back selector drawable is used, so the left
            // button has an image by default.
            mLeftImage = getResources().getDrawable(R.drawable.img_back_selector);
        }
        mRightImage = typedArray.getDrawable(R.styleable.MyActionBar_rightImageRes);
        mDrwaRightTopImage = typedArray.getDrawable(R.styleable.MyActionBar_drawableRightTop);
        mDrwaRightRightImage = typedArray.getDrawable(R.styleable.MyActionBar_drawableRightRight);
        mDrwaRightBottomImage = typedArray.getDrawable(R.styleable.MyActionBar_drawableRightBottom);
        mRightImageVisibilty = typedArray.getInt(R.styleable.MyActionBar_rightImageVisibilty, VISIBLE);
        mLeftImageVisibilty = typedArray.getInt(R.styleable.MyActionBar_leftImageVisibilty, VISIBLE);
        mTitleSize = typedArray.getString(R.styleable.MyActionBar_titleSizePercent);
        Drawable bgDrawabel = typedArray
                .getDrawable(R.styleable.MyActionBar_backgroundColor);
        // The backgroundColor attribute may hold a drawable or a plain colour; a colour, or the
        // app theme colour when the attribute is absent, is applied as a solid background.
        if (bgDrawabel == null) {
            int bgColor = typedArray
                    .getColor(R.styleable.MyActionBar_backgroundColor, getResources().getColor(R.color.appTheme));
            setBackgroundColor(bgColor);
        } else {
            setBackgroundDrawable(bgDrawabel);
        }
        mTitle = typedArray.getString(R.styleable.MyActionBar_actionBarTitle);
        rightText = typedArray.getString(R.styleable.MyActionBar_rightButtonText);

        typedArray.recycle();
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        initView();
    }

    Paint paint;
    /**
     * Builds the child views from the fields the constructor set and adds them here. listener is
     * read only at click time, so setListener can be called after construction.
     */
    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Left button
        TextView img_left = new TextView(mContext);
        img_left.setGravity(Gravity.CENTER);
        AutoRelativeLayout.LayoutParams lp = new AutoRelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        img_left.setCompoundDrawablesWithIntrinsicBounds(mLeftImage,null,null,null);
        img_left.setPadding(mPadding,mPadding,mPadding,mPadding);

        mLeftImageViewP = new LinearLayout(mContext);
        LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        linear_params.gravity = Gravity.CENTER;

        // The selector background goes on the container, which takes the clicks, so the pressed
        // state covers the whole left area.
        mLeftImageViewP.setBackgroundResource(R.drawable.myactionbar_back_selector);
        mLeftImageViewP.addView(img_left, linear_params);
        mLeftImageViewP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.leftClick();
                }
            }
        });
        // The container and the inner TextView are each padded by mPadding, so the image sits two
        // paddings in from each edge.
        mLeftImageViewP.setPadding(mPadding, mPadding, mPadding,mPadding);
        mLeftImageViewP.setVisibility(mLeftImageVisibilty);
        addView(mLeftImageViewP, lp);

        // Title
        mTitleTextView = new TextView(mContext);
        AutoRelativeLayout.LayoutParams lpTitle = new AutoRelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lpTitle.addRule(CENTER_IN_PARENT);
        setTextColor(mColor);
        setTextSize();//设置字体大小
        setTitle(mTitle);//设置title
        addView(mTitleTextView, lpTitle);


        // RightButton
        mRightButton = new TextView(mContext);
        mRightButton.setGravity(Gravity.CENTER);
        AutoRelativeLayout.LayoutParams lp_right = new AutoRelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        lp_right.addRule(ALIGN_PARENT_RIGHT);
        lp_right.addRule(CENTER_VERTICAL);
        // Must be set before imgRight1's LEFT_OF rule below, which refers to this id.
        mRightButton.setId(ID);
        mRightButton.setBackgroundResource(R.drawable.myactionbar_back_selector);
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rightClick();
                }
            }
        });
        mRightButton.setVisibility(mRightImageVisibilty);
        mRightButton.setPadding(mPadding,mPadding,mPadding
                ,mPadding);
        addView(mRightButton, lp_right);

        imgRight1 = new TextView(mContext);
        imgRight1.setPadding(mPadding,mPadding,mPadding,mPadding);
        imgRight1.setBackgroundResource(R.drawable.myactionbar_back_selector);
        imgRight1.setGravity(Gravity.CENTER);
        AutoRelativeLayout.LayoutParams lp_right1 = new AutoRelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        lp_right1.addRule(LEFT_OF, mRightButton.getId());
        lp_right1.addRule(CENTER_VERTICAL);
        addView(imgRight1, lp_right1);


        setRightButtonColor(mColor);
        // Sets the drawables only, so the rightImageVisibilty applied above stays.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(mRightImage,
                mDrwaRightTopImage,
                mDrwaRightRightImage,
                mDrwaRightBottomImage);
        if (!TextUtils.isEmpty(rightText)) {
            setRightText(rightText);
        }

    }

    /**
     * Replaces the image on the left TextView; a missing resource is caught and logged instead of
     * thrown.
     */
    public void setLeftImageResouse(int resouse) {
        try {
            mLeftImage = mContext.getResources().getDrawable(resouse);
            TextView img = (TextView) mLeftImageViewP.getChildAt(0);
            if (img != null) {
                img.setCompoundDrawablesWithIntrinsicBounds(mLeftImage, null, null, null);
            }
        } catch (Exception e) {
            LogUtil.e(getContext(), "MyActionBar-->setLeftImageResouse() -->资源找不到");
        }
    }

    /**
     * Makes the right button visible first, then sets the image on its left side by resource id.
     */
    public void setRightImageResouse(int resouse) {
        setRightButtonVisble(VISIBLE);//将设置为显示状态
        try {
            mRightImage = mContext.getResources().getDrawable(resouse);
            TextView img = mRightButton;
            if (img != null) {
                img.setCompoundDrawablesWithIntrinsicBounds(resouse,0,0,0);
                // The call by resource id clears the top, right and bottom drawables; only the XML
                // top drawable is put back, and only when it was set.
                if (mDrwaRightTopImage != null) {
                    // The requested image stays on the left, with the top drawable above.
                    img.setCompoundDrawablesWithIntrinsicBounds(
                            mRightImage, mDrwaRightTopImage, null,null);
                }
            }
        } catch (Exception e) {
            LogUtil.e(getContext(), "MyActionBar-->setRightImageResourse() -->资源找不到");
        }
    }

    /**
     * Shows the right button and replaces all four of its compound drawables; a null argument
     * leaves that side empty.
     */
    public void setRightDrawbleRight(Drawable l,Drawable t,Drawable r,Drawable b){
        setRightButtonVisble(VISIBLE);
        TextView img = mRightButton;
        if ( img != null) {
            img.setCompoundDrawablesWithIntrinsicBounds(l,t,r,b);
        }
    }

    /**
     * Only stores the colour; the views keep their colours until setTextColor or
     * setRightButtonColor is called.
     */
    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Passes the argument on to the right button; setRightImageResouse and setRightDrawbleRight
     * call this with VISIBLE.
     */
    public void setRightButtonVisble(int visble) {
        mRightImageVisibilty = VISIBLE;
        mRightButton.setVisibility(visble);
    }
    public void setLeftButtonVisble(int visble) {
        mLeftImageViewP.setVisibility(visble);
    }

    public void setRightButtonColor(int color) {
        if (mRightButton!=null) {
            mRightButton.setTextColor(color);
        }
    }

    public void setTextColor(int color) {
        mTitleTextView.setTextColor(color);
        invalidate();
    }

    public void setRightText(String string) {
        if (mRightButton!=null) {
            mRightButton.setText(string);
        }
    }

    /**
     * A null title is stored as an empty string for getmTitle, while the TextView receives the
     * argument as given.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitle == null) mTitle = "";
        mTitleTextView.setText(title);
    }

    /**
     * Turns mTitleSize into pixels: a value such as 4.2% is that share of the screen width, and
     * anything else is parsed as a pixel count. Example: 4.2% of a 1080px screen gives 1080 * 4.2
     * / 100 = 45.36px. A leading % or text that does not parse throws, the exception is swallowed,
     * and the size stays unchanged.
     */
    public void setTextSize() {
        if (mTitleSize == null) {
            mTitleSize = "4.2%";
        }
        try {
            int end = mTitleSize.indexOf("%");
            float size = 0;
            if (end > 0) {
                float dSize = Float.parseFloat(mTitleSize.substring(0, end));
                size = mScreenWidth * dSize / 100;
            } else {
                size = Float.parseFloat(mTitleSize);
            }
            setTextSize(size);
        } catch (Exception e) {
        }
    }

    public float getTextSize() {
        return mTitleFloatSize;
    }

    /**
     * 设置标题字体大小
     * @param size 字体大小(px)
     */
    public void setTextSize(float size) {
        LogUtil.e(getContext(),"size  ="+size);
        mTitleSize = (size/mScreenWidth * 100)+"%";
        mTitleFloatSize = size;
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }


    private void setImagePadding(int mHeight) {
        mRightButton.setPadding(mHeight / 4, 0, mHeight / 4, 0);
        mLeftImageViewP.setPadding(mHeight / 4, 0, mHeight / 4, 0);
    }

    /**
     * super measures the children with the original specs, then this view's own size is replaced.
     * With a screen 1920px high, h is 160. AT_MOST on both axes gives 160px height and the full
     * screen width. AT_MOST height, or any height under 20px, gives 160px. AT_MOST width alone
     * gives the screen width. The chain stops at the first match, so a small exact height with
     * AT_MOST width changes only the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //wrap_content或高度过小时，高度取屏幕高度的1/12
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int h = ScreenUtils.getScreenHeight(getContext()) / 12;
        int screenWidth = mScreenWidth;
        if (heightMode == MeasureSpec.AT_MOST
                && widthMode == MeasureSpec.AT_MOST) {
            height = h;
            width = screenWidth;
        } else if (heightMode == MeasureSpec.AT_MOST || height < 20) {
            height = h;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = screenWidth;
        }

        setMeasuredDimension(width, height);
        // Saved for onDraw's divider and for getmHeight.
        mHeight = height;
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    private Canvas canvas;
    /**
     * Draws a 4px line in the divider colour across the full measured width at y = mHeight, the
     * height from the last measure.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        paint.setColor(getResources().getColor(R.color.divider));
        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);
        canvas.drawLine(0,mHeight,getMeasuredWidth(),mHeight,paint);
    }

    /**
     * 右按钮实例
     */
    public View getRightButton() {
        return mRightButton;
    }

    public TextView getRightTextView() {
        return mRightButton;
    }

    public CharSequence getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Drawable getmRightImage() {
        return mRightImage;
    }

    public Drawable getmLeftImage() {
        return mLeftImage;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public String getmTitleSize() {
        return mTitleSize;
    }

    /**
     * Only stored; it affects the title the next time setTextSize() is called.
     */
    public void setmTitleSize(String mTitleSize) {
        this.mTitleSize = mTitleSize;
    }

    public void setListener(ImageButtonClickListener listener) {
        this.listener = listener;
    }

    public interface ImageButtonClickListener {
        public void leftClick();

        public void rightClick();
    }

}

/*
 * Draws a tab: an icon centred above a line of text, where an alpha from 0 to 1 cross-fades the
 * text from gray to mColor and lays a tinted copy of the icon over the plain one. Text and bitmap
 * come from XML attributes or from setText and setBitmap. init must run after the text is set and
 * before measuring, since it builds the rects and paints that onMeasure and onDraw use.
 * setIconAlpha is the only setter that redraws, and the alpha survives state save and restore.
 */
package com.zallenix.widget.changeColorIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zallenix.R;

/**
 * 绘制图标，图标下的文字，图标的颜色闪烁
 */
public class ChangeColorIndicator extends View {
    /**
     * Gap between icon and text, used as raw pixels, not converted from dp.
     */
    private int drawPadding = 8;// 图标和文字之间的间距
    private int mColor;
    private String mText;
    private Bitmap mIconB;
    private Rect mIconRect;
    private Rect mTextRect;
    private Paint mIconPaint;
    private PorterDuffXfermode xfermode;
    private Canvas mCanvas;
    /**
     * Extra height added in onMeasure, supplied by the containing bar.
     */
    private int parentPadding;
    private Paint mTextPaint;
    /**
     * 0 shows only gray text and the plain icon; 1 shows mColor text and a fully tinted icon.
     */
    private float mAlpha;// 默认图标透明度0
    private Bitmap mBitmap;

    public ChangeColorIndicator(Context context) {
        this(context, null);
    }

    public ChangeColorIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeColorIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIndicator);

        mText = a.getString(R.styleable.ChangeColorIndicator_text);
        // The image attribute must be a BitmapDrawable for this cast to succeed.
        BitmapDrawable drawable = (BitmapDrawable) a.getDrawable(R.styleable.ChangeColorIndicator_image);
        if (drawable != null) {
            mBitmap = drawable.getBitmap();
        }
        mColor = a.getColor(R.styleable.ChangeColorIndicator_text_color, Color.WHITE);
        a.recycle();
    }

    public void init(Context context) {
        mIconRect = new Rect();

        mTextRect = new Rect();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // getTextBounds needs a non-null mText, so the text attribute or setText must come first.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);

        mIconPaint = new Paint();
        mIconPaint.setColor(mColor);

        // DST_IN keeps the destination pixels only where the source is opaque, scaled by its
        // alpha; drawIcon uses this to cut the colour fill to the icon's shape.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        mCanvas = new Canvas();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取图标的宽
        int bitmapWidth = mBitmap.getWidth();// 图标的宽
        // Example: bitmap width 48, text height 20, drawPadding 8 and parentPadding 10 give height
        // 86; in a 200-wide view the icon rect is left 76, top (86 - 20 - 48) / 2 = 9, right 124,
        // bottom 57.
        int height = bitmapWidth + mTextRect.height() + drawPadding + parentPadding;
        setMeasuredDimension(getMeasuredWidth(), height);

        int left = (getMeasuredWidth() - bitmapWidth) / 2;
        int right = left + bitmapWidth;
        int top = (getMeasuredHeight() - mTextRect.height() - bitmapWidth) / 2;
        int bottom = top + bitmapWidth;
        mIconRect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(mBitmap, null, mIconRect, null);

        // Rounding up: mAlpha 0.5 gives 128 for the coloured text and 127 for the gray text, so
        // the two layers always sum to 255.
        int alpha = (int) Math.ceil((255 * mAlpha));

        drawText(canvas, getResources().getColor(R.color.gray_33), 255 - alpha);
        drawText(canvas, mColor, alpha);

        drawIcon(canvas, alpha);

        canvas.drawBitmap(mIconB, 0, 0, null);
    }

    // 绘制icon
    private void drawIcon(Canvas canvas, int alpha) {
        // A new full-size bitmap is made on every draw, so the overlay starts fully transparent.
        mIconB = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mIconB);// 设置绘制在mIconB上

        mIconPaint.setColor(mColor);
        mIconPaint.setAntiAlias(true);// 防止边缘锯齿
        mIconPaint.setDither(true);// 防抖动
        mIconPaint.setAlpha(alpha);// 0-255之间

        // Fills the icon area with mColor at the current alpha; the DST_IN pass below then keeps
        // this fill only where the icon has pixels.
        mCanvas.drawRect(mIconRect, mIconPaint);

        mIconPaint.setXfermode(xfermode);

        mCanvas.drawBitmap(mBitmap, null, mIconRect, mIconPaint);// 整个图标缩放至mIconRect大小
        // reset also clears the xfermode, which is why color, antialias, dither and alpha are set
        // again at the start of each call.
        mIconPaint.reset();// 重置画笔
    }

    // 绘制文本
    private void drawText(Canvas canvas, int color, int alpha) {
        int x = (getMeasuredWidth() - mTextRect.width()) / 2;
        // Baseline sits one text height plus drawPadding below the icon's bottom edge.
        int y = mIconRect.bottom + mTextRect.height() + drawPadding;
        mTextPaint.setColor(color);
        mTextPaint.setAlpha(alpha);
        canvas.drawText(mText, x, y, mTextPaint);

    }

    /**
     * 设置图标的透明度0~1.0
     */
    public void setIconAlpha(float alpha) {
        mAlpha = alpha;
        // 刷新
        postInvalidate();
    }

    // 设置颜色
    public void setColor(int color) {
        // Takes effect at the next draw, since nothing is invalidated here.
        this.mColor = color;

    }

    private static final String INSTANCE = "INSTANCE";

    @Override
    protected Parcelable onSaveInstanceState() {
        // Super state is nested under INSTANCE, so mAlpha can travel in the same Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE, super.onSaveInstanceState());
        bundle.putFloat("mAlpha", mAlpha);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.mAlpha = bundle.getFloat("mAlpha", mAlpha);
            super.onRestoreInstanceState(((Bundle) state).getParcelable(INSTANCE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public void setParentPadding(int padding) {
        this.parentPadding = padding;
    }

}

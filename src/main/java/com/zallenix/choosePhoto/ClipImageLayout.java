/*
 * Photo cropping view. setImage decodes a content URI at reduced size into a matrix-scaled
 * ImageView, and onSizeChanged places a centred square frame. fitImage, called from both, scales
 * the picture to cover the frame once both exist. A drag moves the picture only as far as keeps
 * the frame covered, and clip cuts the frame area out of a render of the picture. mMatrix is the
 * one state that fitting, dragging and drawing share.
 */
package com.zallenix.choosePhoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture under a centred square frame; the picture can be dragged, clip() returns the
 * framed part.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    private final Rect mFrame = new Rect();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHorizontalPadding;
    private Bitmap mBitmap;
    private float mLastX, mLastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = CommonTools.dip2px(context, 20);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /**
     * Decodes the picture, scaled down to about the screen size.
     */
    public void setImage(Activity activity, Uri uri) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int max = Math.max(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
        int sample = 1;
        // Halve until the next halving would drop both sides below the longer screen side; e.g.
        // 4000x3000 with max 1920: 4000/2 = 2000 >= 1920, so sample becomes 2; then 4000/4 = 1000
        // and 3000/4 = 750 are both below, giving a 2000x1500 bitmap.
        while (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null)
            throw new IOException("cannot decode " + uri);
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is the shorter view dimension less 20 dp on each side; e.g. 1080x1600 at
        // density 3 gives padding 60, side 960 and frame (60, 320, 1020, 1280).
        int side = Math.min(w, h) - 2 * mHorizontalPadding;
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitImage();
    }

    /**
     * Scales the picture to cover the frame and centres it.
     */
    private void fitImage() {
        // Returns until both a bitmap and a laid-out frame exist, which is why setImage and
        // onSizeChanged both call it.
        if (mBitmap == null || mFrame.width() <= 0)
            return;
        // The larger ratio makes both sides cover the frame; e.g. a 2000x1500 bitmap on a 960
        // frame gives max(0.48, 0.64) = 0.64, so 1280x960, placed at (-100, 320) with its centre
        // on the frame centre (540, 800).
        float scale = Math.max((float) mFrame.width() / mBitmap.getWidth(), (float) mFrame.height() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2, mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mBitmap != null) {
                    RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    mMatrix.mapRect(rect);
                    // The picture always keeps covering the frame.
                    float dx = Math.max(mFrame.right - rect.right, Math.min(mFrame.left - rect.left, event.getX() - mLastX));
                    float dy = Math.max(mFrame.bottom - rect.bottom, Math.min(mFrame.top - rect.top, event.getY() - mLastY));
                    mMatrix.postTranslate(dx, dy);
                    mImageView.setImageMatrix(mMatrix);
                }
                // The last position updates even when the move was clamped, so a drag past the
                // edge is dropped, not stored.
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dim outside the frame, then its border.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(CommonTools.dip2px(getContext(), 1));
        canvas.drawRect(mFrame, mPaint);
    }

    /**
     * The framed part of the picture as shown.
     */
    public Bitmap clip() {
        // Needs a laid-out view. Only the ImageView is drawn, so the dimming and border are not in
        // the result, and the crop is at view pixel size: 960x960 in the example above.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mImageView.draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, mFrame.left, mFrame.top, mFrame.width(), mFrame.height());
    }
}

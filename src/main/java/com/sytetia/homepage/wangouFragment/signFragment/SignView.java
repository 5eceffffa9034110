/*
 * Draws a ten-cell lottery board around a central sign button and a cloud strip, and moves a light
 * around the cells until it stops on a cell the server chose. A press and release inside the
 * button calls onClick, which either asks the listener to sign or opens the share dialog,
 * depending on signType. The listener's reply arrives through startSign, which posts MyRunnable.
 * The runnable keeps requesting redraws, while onDraw moves the light one cell per frame and
 * counts laps in runNum. On the final lap, when the light reaches stopPos, the runnable stops,
 * switches to SIGN_SIGNED and shows a dialog chosen by stopPos % 5.
 */
package com.sytetia.homepage.wangouFragment.signFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zallenix.utils.SPUtil;
import com.zallenix.utils.TimeUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sytetia.R;
import com.sytetia.homepage.wangouFragment.signFragment.signDialog.SignCaculDialog;
import com.sytetia.homepage.wangouFragment.signFragment.signDialog.SignCashDialog;
import com.sytetia.homepage.wangouFragment.signFragment.signDialog.SignFaildDialog;
import com.sytetia.homepage.wangouFragment.signFragment.signDialog.SignMoreDialog;
import com.sytetia.utils.AppUtils;
import com.sytetia.utils.ShareBean;

import java.util.ArrayList;

public class SignView extends View implements UMShareListener {

    //签到种类
    public static final int SIGN_NOW = 1;
    /**
     * In this state a tap opens the share dialog instead of signing.
     */
    public static final int SIGN_SHARE = 2;
    //签过
    public static final int SIGN_SIGNED = 3;
    /**
     * Set after a successful share; it draws the sign_now image, and a tap signs with type 1.
     */
    public static final int SIGN_SHAREED = 4;
    //存储key
    private static final String SIGN_TYPE_KEY = "signType";

    private Bitmap bitmapLight;
    /**
     * Button image for the current signType, reloaded by setSignType; its aspect ratio fixes the
     * button rects in onLayout.
     */
    private Bitmap bitmapSign;
    private int imgCloudHeight;
    private Bitmap bitmapCloud;
    private RectF cloudRectf;
    /**
     * Touch area in every state, and the drawing area in every state except SIGN_SIGNED.
     */
    private RectF btnSignRectf;
    private RectF btnSignedRectf;

    private int leftPadding;

    private int topPadding;
    /**
     * Ten cell rects, matched by index with bitmaps and pointsArr.
     */
    private ArrayList<RectF> bitmapsRects;
    /**
     * The five resources repeated twice, so cell i shows resource i % 5.
     */
    private ArrayList<Bitmap> bitmaps;
    private int padding;
    private int picWidth;
    /**
     * Top-left corners of the ten cells, going clockwise: 0-3 form the top row, 4 is right-middle,
     * 5-8 form the bottom row from right to left, and 9 is left-middle.
     */
    private int[][] pointsArr;
    /**
     * Keeps its value while canDraw is false, so the light stays on the last cell it reached.
     */
    private int lightIndex = 0;
    /**
     * Lets onDraw advance the light; it is true from reset until the spin ends.
     */
    private boolean canDraw;
    /**
     * Records whether the press began inside the button, so ACTION_UP clicks only for such
     * presses.
     */
    boolean hasDown = false;
    //runnable 重复运行
    private int runNum = 3;
    /**
     * Next cell for the light, where -1 means no light is drawn; after each advancing draw it is
     * one past the lit cell and may be 10 until onDraw wraps it.
     */
    private int frameIndex = -1;
    private int signType;
    /**
     * The spin ends when frameIndex equals this value, which leaves cell stopPos - 1 lit: id 1
     * lights cell 0 and id 10 lights cell 9.
     */
    private int stopPos = -1;
    private ShareBean shareBean;
    private SignShareDialog shareDialog;
    private double mCPrice;
    private OnSignViewClick onSignViewClick;
    /**
     * Set to false by startSign and back to true when the spin ends, which blocks taps during a
     * spin.
     */
    private boolean canClick = true;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRes();
        // COMPLEX_UNIT_PX returns the value unchanged, so these paddings are raw pixels: 44 at the
        // top, 32 at each side and 8 between cells.
        topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 44, context.getResources().getDisplayMetrics());
        leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 32, context.getResources().getDisplayMetrics());
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 8, context.getResources().getDisplayMetrics());
    }

    private void initRes() {
        int[] imgRes = {R.drawable.sign_more, R.drawable.sign_faild, R.drawable.sign_cash2, R.drawable.sign_cheer, R.drawable.sign_cash5};
        int length = imgRes.length;
        // Five images twice gives the ten cells of the ring.
        int size = length * 2;
        bitmaps = new ArrayList<>();
        bitmapsRects = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            bitmaps.add(BitmapFactory.decodeResource(getResources(), imgRes[i % length]));
            bitmapsRects.add(new RectF());
        }
        bitmapLight = BitmapFactory.decodeResource(getResources(), R.drawable.sign_light);
        bitmapSign = BitmapFactory.decodeResource(getResources(), R.drawable.sign_now);
        bitmapCloud = BitmapFactory.decodeResource(getResources(), R.drawable.sign_cloud);

        imgCloudHeight = bitmapCloud.getHeight();
        setBackgroundColor(Color.RED);

        btnSignRectf = new RectF();
        btnSignedRectf = new RectF();
        cloudRectf = new RectF();

        // The board starts in SIGN_NOW until a server check changes it.
        setSignType(SIGN_NOW);
    }


    public void setSignType(int type) {
        // A SIGN_SHARE request becomes SIGN_SHAREED while the current time is before the value
        // onResult stored; with nothing stored, the default of 0 keeps SIGN_SHARE.
        if(type==SIGN_SHARE){
            long nowTimeMillis =  AppUtils.getNowTimeMillis();
            long lastTime = (long) SPUtil.get(SIGN_TYPE_KEY, 0L);
            if(nowTimeMillis<lastTime){
                type=SIGN_SHAREED;
            }
        }
        signType = type;
        int signRes;
        switch (type) {
            case SIGN_SHARE:
                signRes = R.drawable.sign_share;
                break;
            case SIGN_SIGNED:
                signRes = R.drawable.sign_signed;
                break;
            case SIGN_SHAREED:
            case SIGN_NOW:
            default:
                signRes = R.drawable.sign_now;
                break;
        }
        // Only a redraw is requested, not a new layout, so the button rects keep the proportions
        // of the image present at the last layout.
        bitmapSign = BitmapFactory.decodeResource(getResources(), signRes);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        // Four cells across need three gaps; for example, width 1080 gives 1080 - 64 - 24 = 992,
        // so picWidth is 248.
        int width = measuredWidth - leftPadding * 2 - padding * 3;
        picWidth = (int) (width * 1.0f / 4);
        // Three rows plus two gaps, framed by the top padding, half of it again below, and the
        // cloud; with picWidth 248 this is 44 + 768 - 8 + 22 = 826 pixels plus the cloud height.
        int height = topPadding + (picWidth + padding) * 3 - padding + (topPadding / 2) + imgCloudHeight;
        setMeasuredDimension(measuredWidth, height);
    }

    /**
     * Called from layout when this view should
     * assign a size and position to each of its children.
     * <p>
     * Derived classes with children should override
     * this method and call layout on each of
     * their children.
     *
     * @param changed This is a new size or position for this view
     * @param left    Left position, relative to parent
     * @param top     Top position, relative to parent
     * @param right   Right position, relative to parent
     * @param bottom  Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int startTop = topPadding;
        int startLeft = leftPadding;
        int cellWidth = picWidth;

        if (pointsArr == null) {
            pointsArr = new int[10][2];
        }

        // With picWidth 248, the top row sits at x 32, 288, 544 and 800 (y 44), cell 4 at (800,
        // 300), the bottom row at y 556 running from x 800 back to 32, and cell 9 at (32, 300).
        for (int i = 0; i < 4; i++) {
            pointsArr[i][0] = startLeft + (cellWidth + padding) * i;
            pointsArr[i][1] = startTop;
        }

        int rightT = pointsArr[3][0];
        pointsArr[4][0] = rightT;
        pointsArr[4][1] = pointsArr[3][1] + padding + cellWidth;

        int rightY = pointsArr[4][1] + padding + cellWidth;

        for (int i = 0; i < 4; i++) {
            pointsArr[i+5][0] = rightT - (cellWidth + padding) * i;
            pointsArr[i+5][1] = rightY;
        }

        pointsArr[9][0] = startLeft;
        pointsArr[9][1] = startTop + padding + cellWidth;


        for (int i = 0; i < bitmapsRects.size(); i++) {
            bitmapsRects.get(i).set(pointsArr[i][0], pointsArr[i][1], pointsArr[i][0] +
                            cellWidth,
                    pointsArr[i][1] + cellWidth);
        }

        // The button covers cells 1 and 2 of the middle row: two cell widths plus one gap.
        int btnW = picWidth * 2 + padding;
        float rate = btnW * 1.0f / bitmapSign.getWidth();
        // Centres the image, scaled to btnW wide, within the row height; a 400x100 image at btnW
        // 504 scales to 126 high, giving btnTop = (248 - 126) / 2 = 61.
        float btnTop = (picWidth - bitmapSign.getHeight() * rate) / 2;

        // The signed image is inset by picWidth / 2.4 on each side (about 103 pixels at 248) and
        // by 5 more pixels vertically.
        btnSignedRectf.set(pointsArr[1][0] + picWidth * 1.0f / 2.4f, pointsArr[4][1] + btnTop+5f, pointsArr[3][0
                ] - padding - picWidth * 1.0f / 2.4f,
                pointsArr[5][1] - padding - btnTop-5f);

        // The bottom edge is the bottom of the middle row, pointsArr[5][1] - padding, raised by
        // btnTop.
        btnSignRectf.set(pointsArr[1][0], pointsArr[4][1] + btnTop, pointsArr[3][0
                ] - padding,
                pointsArr[5][1] - padding - btnTop);


        cloudRectf.set(0, getMeasuredHeight() - (imgCloudHeight), getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order is cells, then button, then cloud, with the light last so it sits on top.
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, bitmapsRects.get(i), null);
        }
        if (signType == SIGN_SIGNED) {
            canvas.drawBitmap(bitmapSign, null, btnSignedRectf, null);
        } else {
            canvas.drawBitmap(bitmapSign, null, btnSignRectf, null);
        }
        canvas.drawBitmap(bitmapCloud, null, cloudRectf, null);
        canvas.save();
        if (frameIndex > -1) {
            // Keeps the index within 0-9; each wrap to 0, including the first frame after reset,
            // lowers runNum by one.
            frameIndex %= bitmapsRects.size();
            if (frameIndex == 0) {
                runNum--;
            }
            // lightIndex takes the value before the increment: frameIndex 4 lights cell 4 and
            // leaves frameIndex at 5.
            if (canDraw) {
                lightIndex = ++frameIndex;
                lightIndex--;
            }
            canvas.drawBitmap(bitmapLight, null, bitmapsRects.get(lightIndex), null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The test uses strict bounds, so the edges do not count, and it always uses
                // btnSignRectf, even when the signed image is drawn.
                if (event.getX() > btnSignRectf.left && event.getX() < btnSignRectf.right && event
                        .getY() < btnSignRectf.bottom && btnSignRectf.top < event.getY()) {
                    // Returning true consumes the press so that this view receives the ACTION_UP.
                    hasDown = true;
                } else {
                    hasDown = false;
                    result = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release position is not checked; any release after a press inside counts,
                // unless a spin has cleared canClick.
                if(hasDown&&canClick){
                    frameIndex = 0;
                    onClick();
                }
                result = super.onTouchEvent(event);
                break;
            default:
                result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * 重置
     */
    private void reset() {
        // Called from the MyRunnable constructor, so each spin starts at cell 0 with three laps to
        // count.
        runNum = 3;
        frameIndex = 0;
        canDraw = true;

    }

    /**
     * Drives one spin: each run requests a redraw and reposts itself after postTime ms, until the
     * stop condition ends the spin.
     */
    static class MyRunnable implements Runnable {

        private int postTime = 30;
        private final SignView view;
        boolean startStop;
        private final int drawType;

        public MyRunnable(SignView view,int drawType) {
            this.view = view;
            this.drawType = drawType;
            view.reset();
        }

        @Override
        public void run() {

            // Worked timing: runNum becomes 2 on the first frame, then 1 and 0 after the next two
            // wraps. In the lap at 0, reaching stopPos sets startStop, and each later frame adds
            // 45 ms (75, 120, 165...) while below 1000. The spin ends when runNum is below 0 and
            // frameIndex reaches stopPos again.
            if (view.runNum <= 0) {
                int moveI = view.frameIndex;
                int stopPos = view.stopPos;
                if (postTime < 1000) {
                    if(moveI==stopPos){
                        startStop = true;
                    }
                    if (startStop) {
                        postTime += 45;
                    }
                }
                // Returns without reposting; signFinish and SIGN_SIGNED happen only if a listener
                // is set, but the dialog is always shown, the light freezes and clicks are
                // re-enabled.
                if (view.runNum < 0 && moveI == stopPos) {
                    if(view.onSignViewClick!=null){
                        view.onSignViewClick.signFinish();
                        view.setSignType(SIGN_SIGNED);
                    }
                    view.showDialog();
                    view.canDraw = false;
                    view.canClick = true;
                    return;
                }
            }
            view.postInvalidate();
            view.postDelayed(this, postTime);
        }
    }

    //分享
    public void setShareBean(ShareBean shareBean) {
        this.shareBean= shareBean;
    }

    /**
     * The share dialog exists only after a tap in SIGN_SHARE, so results that arrive earlier are
     * dropped.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if(shareDialog!=null){
            shareDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void setCacualationPrice(double price){
        this.mCPrice = price;
    }

    /**
     * Called once per spin, when MyRunnable stops.
     */
    private void showDialog() {
        // The dialog depends on the image shown at stopPos (stopPos % 5). Cash shows 2 when
        // stopPos % 5 is 3 (ids 3 and 8), and 5 in every other case.
        switch (stopPos % 5) {
            case 0:
            case 3:
                SignCashDialog cashDialog = new SignCashDialog(getContext(), stopPos % 5 == 3 ? 2 : 5);
                cashDialog.show();
                break;
            // Ids 1 and 6: the dialog's button sends the user to the red-bag page through the
            // listener.
            case 1:
                SignMoreDialog signMoreDialog = new SignMoreDialog(getContext());
                signMoreDialog.setBtnClickListener(new SignMoreDialog.OnBtnClickListener() {
                    @Override
                    public void goGrabs() {
                        if(onSignViewClick!=null){
                            onSignViewClick.startToGrabs();
                        }
                    }
                });
                signMoreDialog.show();
                break;
            // Ids 2 and 7.
            case 2:
                SignFaildDialog signFaildDialog = new SignFaildDialog(getContext());
                signFaildDialog.show();
                break;
            // Ids 4 and 9 show the price given to setCacualationPrice.
            case 4:
                new SignCaculDialog(getContext(),mCPrice).show();
                break;
        }
    }

    public void setOnSignViewClick(OnSignViewClick onSignViewClick){
        this.onSignViewClick = onSignViewClick;
    }

    /**
     * SIGN_SIGNED has no case, so a tap after signing does nothing; the share dialog is created
     * once, reused, and given the current shareBean on every tap.
     */
    public void onClick() {
        switch (signType) {
            case SIGN_NOW:
                if (onSignViewClick != null) {
                    onSignViewClick.signNow(0);
                }
                break;
            case SIGN_SHAREED:
                if (onSignViewClick != null) {
                    onSignViewClick.signNow(1);
                }
                break;
            case SIGN_SHARE:
                if(shareDialog==null){
                    shareDialog = new SignShareDialog(getContext());
                    shareDialog.setShareCallBack(this);
                }
                shareDialog.setShareBean(shareBean);
                shareDialog.show();
                break;
        }
    }

    /**
     * 开始计算
     * 执行转动
     */
    public void startSign(int id,int drawType) {
        // With an id of 0 or less no spin is posted, and canClick stays false because only the end
        // of a spin sets it back.
        stopPos = id;
        //开始转动后取消点击事件
        canClick = false;
        if (stopPos > 0){
            post(new MyRunnable(this,drawType));
        }
    }

    //分享成功后
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // SIGN_SHAREED is set directly, and the stored TimeUtils.getTimesNight() value is what
        // setSignType later compares against.
        setSignType(SIGN_SHAREED);
        SPUtil.put(SIGN_TYPE_KEY,TimeUtils.getTimesNight());
    }

    /**
     * An error or a cancel leaves signType and the stored time unchanged.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * Callbacks to the host, here SignFragment: signNow with 0 or 1 from onClick, signFinish when
     * a spin ends, and startToGrabs from the SignMoreDialog button.
     */
    public interface OnSignViewClick{

        //立即签到
        void signNow(int type);
        //签到完成
        void signFinish();
        //到达抢红包页面
        void startToGrabs();
    }
}

/*
 * A TextView that serves as the "get verification code" button, with a 60-second cooldown. A click
 * calls requestPhoneCode, which asks the VerifyCodeButtonListener host for the code type and phone
 * and posts them to sendCode through the hosting MyActivity. When the reply's state is true, the
 * button turns gray, is disabled and posts MyRunnable. MyRunnable counts down once a second in the
 * button text and calls initButton at zero to restore it. Hosts set the listener before use and
 * call onDestroy when they go away.
 */
package com.sytetia.homepage.userCenter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.sytetia.R;
import com.sytetia.base.MyActivity;
import com.sytetia.base.MyCallBack;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class VerifyCodeButton extends TextView implements PreferenceManager.OnActivityDestroyListener{

    private MyActivity mContext;
    private MyRunnable myRunnable;
    private VerifyCodeButtonListener listener;
    private String type;
    private String phone;

    public VerifyCodeButton(Context context) {
        this(context, null);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means the button only works inside a MyActivity; any other context throws
        // ClassCastException.
        mContext = (MyActivity) context;
        init();
    }

    private void init(){
        myRunnable = new MyRunnable(this);
        // 25dp of horizontal padding, converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.btn_selector);
        setText("获取验证码");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });
    }
    public void setType(String type){
        this.type = type;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }

    @Override
    public void onActivityDestroy() {

    }
    
    public void setCodeButtonListener(VerifyCodeButtonListener listener){
        this.listener = listener;
    }

    /**
     * Toasts when there is no listener or no phone, but returns silently when the type is empty.
     * The phone format is not checked here.
     */
    public void requestPhoneCode(){
        if(listener == null){
            CommonTools.showShortToast(mContext, "出错啦！返回重新打开试试！");
            return;
        }
        String type = listener.getType();
        if(TextUtils.isEmpty(type)){
            return;
        }
        String phone = listener.getPhone();
        if(TextUtils.isEmpty(phone)){
            CommonTools.showShortToast(mContext, "请输入手机号");
            return;
        }
        Map<String, String> params = mContext.getParams(false);
        params.put("type", type);
        params.put("phone", phone);
        mContext.getAPI().sendCode(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                try {
                    mContext.showToast(JSONUtils.getString(jsonObject, "message", ""));
                    // A successful call can still carry state false. The server message is toasted
                    // either way, and only true starts the countdown.
                    boolean state = JSONUtils.getBoolean(jsonObject, "state", false);
                    if(state){
                        setBackgroundResource(R.drawable.btn_gray_shape);
                        countCode();
                        listener.sendComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void countCode(){
        // Removing any queued tick first keeps two countdowns from running at once.
        removeCallbacks(myRunnable);
        myRunnable.init();
        setEnabled(false);
        // post runs the first tick at once, so 59 shows immediately. After that the runnable
        // reschedules itself every 1000 ms.
        post(myRunnable);
    }
    /**
     * Returns the button to its clickable start state. The runnable calls this when time reaches
     * zero.
     */
    public void initButton(){
        removeCallbacks(myRunnable);
        myRunnable.init();
        setEnabled(true);
        setBackgroundResource(R.drawable.btn_selector);
        setText("获取验证码");
        setTag(true);
    }

    /**
     * Only stops the countdown and drops the listener; the text and enabled state stay as they
     * were.
     */
    public void onDestroy(){
        removeCallbacks(myRunnable);
        listener = null;
    }

    public interface VerifyCodeButtonListener{
        String getPhone();
        String getType();
        void sendComplete();
    }
    /**
     * Static and holding a WeakReference, so queued ticks do not keep the button or its activity
     * reachable.
     */
    public static class MyRunnable implements Runnable{
        private WeakReference<VerifyCodeButton> vbw;
        /**
         * Seconds left, reset to 60 by init before each countdown.
         */
        int time = 60;

        private MyRunnable(){
        }

        public MyRunnable(VerifyCodeButton verifyCodeButton){
            vbw = new WeakReference<>(verifyCodeButton);
        }

        public void init(){
            this.time = 60;
        }

        @Override
        public void run() {
            VerifyCodeButton verifyCodeButton = vbw.get();
            // If the button has been collected, the chain stops without rescheduling.
            if(verifyCodeButton != null){
                // The first tick turns 60 into 59 and shows "59秒后重试". On the tick that reaches 0,
                // initButton resets the text at once, so a countdown is 60 ticks in total.
                time--;
                verifyCodeButton.setText(time + "秒后重试");
                if(time > 0){
                    verifyCodeButton.postDelayed(this, 1000L);
                }else{
                    verifyCodeButton.initButton();
                }
            }

        }

    }

}

/*
 * Base Retrofit callback for string responses. Every non-null body is cached in SPUtil under
 * cacheKey. A successful response whose JSON has state true goes to onStateSuccess, and one with
 * state false goes to onStateFailed. An HTTP error shows a toast built from the error body. On
 * failure, a cached body with state true is replayed to onStateSuccess, then a no-network toast is
 * shown when there is no connection. requestComplete, which closes a ViewActivity's progress
 * dialog, ends each path.
 */
package com.sytetia.base;

import android.app.Activity;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zallenix.base.baseactivity.ViewActivity;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.ConnectionUtils;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.LogUtil;
import com.zallenix.utils.SPUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 共同的baseCallBack
 */
public abstract class MyCallBack implements Callback<String> {

    /**
     * Held weakly so a pending request does not keep the activity alive. get() returns null once
     * it is collected.
     */
    protected WeakReference<Activity> wrActivity;
    public String cacheKey;

    /**
     * Private, so every subclass must pass an activity.
     */
    private MyCallBack() {
    }

    public MyCallBack(Activity mContext) {
        wrActivity = new WeakReference<>(mContext);
    }

    public MyCallBack(Activity mActivity, String cacheKey) {
        this(mActivity);
        this.cacheKey = cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        //数据请求成功
        String body = response.body();
        Logger.e("%sMyCallBack obResponse context=%s,and body=%s", call.request().toString(), wrActivity.get(), "body = " + body);
        // The body is cached whatever its state, even state false. onFailure later replays it only
        // when state is true.
        if (body != null)
            SPUtil.put(cacheKey, body);

        //请求状态之一  请求成功
        if (response.isSuccess()) {
            //请求成功
            try {
                // A null or non-JSON body, a missing state field, or an exception thrown by
                // onStateSuccess or onStateFailed all end in the catch. That catch reports through
                // onFailure with the HTTP message, and onFailure itself calls requestComplete.
                JSONObject jsonObject = new JSONObject(body);
                //状态之二 状态码正确
                if (jsonObject.getBoolean("state")) {
                    //请求成功
                    onStateSuccess(body, jsonObject);
                } else
                    //状态码返回错误
                    onStateFailed(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                //JSON解析异常
                onFailure(call, new Exception(response.message()));
            }
        } else {
            //返回错误，必须处理
            try {
                //从响应器中获取错误内容
                String errorMessage = response.errorBody().string();
                try {
                    //根据内容，转成json。获取出错信息
                    JSONObject j = new JSONObject(errorMessage);
                    // A code of 400 (0 is used when code is absent) shows a fixed timeout and
                    // clock message. Any other code shows the message field. A non-JSON error body
                    // only prints its stack trace and shows nothing.
                    if (JSONUtils.getInt(j, "code", 0) == 400)
                        showFalseStateToast("访问超时,若期间系统时间有调整,请重启应用再使用!");
                    else showFalseStateToast(j.getString("message"));

                    Logger.e("errorMessage= " + errorMessage);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Runs after both branches, including after a parse failure where onFailure has already
        // run requestComplete.
        requestComplete();
    }

    /**
     * 登录提示
     *
     * @param returnObj
     * @throws Exception
     */
    protected void onStateFailed(JSONObject returnObj) throws Exception {
        // The login dialog gets the server's code and message, and a toast repeats the message,
        // but only while the activity is still alive.
        Activity context = wrActivity.get();
        if (context != null) {
            UserUtils.showLoginStateDialog(context, returnObj.getInt("code"), returnObj.getString("message"));
            showFalseStateToast(returnObj.getString("message"));
        }
    }

    /**
     * 状态不成功时，吐百，具体扩展需重写该方法
     *
     * @param message
     */
    protected void showFalseStateToast(String message) {
        CommonTools.showShortToast(wrActivity.get(), message);
    }

    /**
     * 请求成功回调
     *
     * @param body
     * @throws Exception
     */
    public abstract void onStateSuccess(String body, JSONObject jsonObject) throws Exception;

    public void requestComplete() {
        Activity context = wrActivity.get();
        // Only a ViewActivity has a progress dialog to close. Other activities, or a collected
        // one, are left alone.
        if (context != null && context instanceof ViewActivity) {
            ((ViewActivity) context).dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Activity context = wrActivity.get();
        if (context != null) {
            // Cache replay: the stored body goes to onStateSuccess only when its state is true. An
            // empty cache (the default "") or an unparsable one throws, and the empty catch
            // ignores it.
            if (!TextUtils.isEmpty(cacheKey)) {
                try {
                    String response = (String) SPUtil.get(cacheKey, "");
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("state"))
                        onStateSuccess(response, json);
                    LogUtil.e(context, "onErrorResonse cacheKey = " + cacheKey + ", response = " + response);
                } catch (Exception e) {
                }
            }
            //从缓存加载数据，但不成功，直接吐百无网络
            try {
                // With no connection a toast is shown and the request is completed before the
                // method returns.
                if (!ConnectionUtils.isConnected(context)) {
                    //提示网络不给力
                    CommonTools.showShortToast(context, "访问失败！请检查网络！");
                    requestComplete();
                    return;
                } else {
                    t.printStackTrace();
                    /**
                     * 已经正常连接到服务器，服务器那边出了问题
                     */
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the activity is gone, or when the device is connected and the call still
        // failed. In that case no toast is shown and only the stack trace is printed.
        requestComplete();
    }
}

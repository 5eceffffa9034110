/*
 * Base activity for the app's screens. Before the parent onCreate runs it sets the window
 * background to default_pageColor. Navigation, request parameters, parameter ordering and the
 * Retrofit API service are handed to AppUtils and AppRetrofit. Subclasses supply the layout id
 * from setContentView and implement returnThis and begin, which the parent ActionBarActivity
 * declares.
 */
package com.sytetia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zallenix.base.baseactivity.ActionBarActivity;
import com.sytetia.R;
import com.sytetia.net.APIService;
import com.sytetia.net.AppRetrofit;
import com.sytetia.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class MyActivity extends ActionBarActivity {
    private StringBuilder urlSB;
    /**
     * AppUtils instance used by the start2Activity helpers below, with mContext as the starting
     * context.
     */
    AppUtils appUtils = AppUtils.getInstance();

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.default_pageColor)));
        super.onCreate(savedInstanceState);
    }

    public void openActivity(Class<? extends Activity> activityClass) {
        openActivity(null, activityClass);
    }


    /**
     * A null intent is replaced with a fresh one. A passed intent keeps its extras; only its
     * target class is set before starting.
     */
    public void openActivity(Intent intent, Class<? extends Activity> activityClass) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(mContext, activityClass);
        startActivity(intent);
    }

    public abstract int setContentView();

    /**
     * The token flag is passed unchanged to the static AppUtils.getPTVParams.
     */
    public HashMap<String, String> getParams(boolean token) {
        return AppUtils.getPTVParams(token);
    }


    @Override
    public abstract MyActivity returnThis();

    @Override
    public abstract CharSequence begin();

    /**
     * Empty hook that subclasses may override.
     */
    protected void needLogin() {
    }

    public void start2Activity(Class<?> clz) {
        appUtils.start2Activity(mContext, clz);
    }

    public void start2Activity(Intent intent, Class<?> clz) {
        appUtils.start2Activity(mContext, intent, clz);
    }

    public void start2ActivityForResult(int requestCode, Intent intent, Class<?> clz) {
        appUtils.start2ActivityForResult(mContext, requestCode, intent, clz);
    }

    public APIService getAPI() {
        return AppRetrofit.getApiService();
    }

    public String orderParams(Map<String, String> params) {
        return AppUtils.orderParams(params);
    }
}

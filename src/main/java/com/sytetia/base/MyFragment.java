/*
 * Base fragment offering the same helpers as MyActivity: navigation, request parameters and the
 * Retrofit API service. parentInit caches the host as MyActivity. When the host is a
 * Fragment2Activity, it stores this fragment's simple name in the host's label and sets the action
 * bar title to pageName when pageName is not empty. In a ViewPager, the first visible hint after
 * the parent sets isPrepare triggers lazyLoadForViewPager once.
 */
package com.sytetia.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.zallenix.base.basefragment.BaseFragment;
import com.sytetia.homepage.qiangGouFragment.GoodsFragment2;
import com.sytetia.net.APIService;
import com.sytetia.net.AppRetrofit;
import com.sytetia.utils.AppUtils;

import java.util.Map;

public abstract class MyFragment extends BaseFragment {
    protected Fragment2Activity fragment2Activity;
    protected MyActivity mContext;
    private StringBuilder urlSB;
    protected AppUtils appUtils = AppUtils.getInstance();

    @Override
    public void parentInit() {
        // The cast throws ClassCastException unless the host activity is a MyActivity, so these
        // fragments must be hosted by MyActivity subclasses.
        mContext = (MyActivity) getActivity();
        fragment2Activity = isFragment2Activity();
        if (fragment2Activity != null && !TextUtils.isEmpty(pageName)) {
            fragment2Activity.setActionBarTitle(pageName);
        }
        super.parentInit();
    }

    @Override
    public void openActivity(Class<? extends Activity> activityClass) {
        openActivity(null, activityClass);
    }

    @Override
    public void openActivity(Intent intent, Class<? extends Activity> activityClass) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(mContext, activityClass);
        startActivity(intent);
    }

    public Map<String, String> getParams(boolean token) {
        return AppUtils.getPTVParams(token);
    }

    @Override
    protected void needLogin() {
    }

    public void start2Activity(Class<?> clz) {
        appUtils.start2Activity(mContext, clz);
    }

    public void start2Activity(Intent intent, Class<?> clz) {
        appUtils.start2Activity(getActivity(), intent, clz);
    }

    public void start2ActivityForResult(int requestCode, Intent intent, Class<?> clz) {
        appUtils.start2ActivityForResult(getActivity(), requestCode, intent, clz);
    }

    /**
     * Returns the host cast to Fragment2Activity, or null for any other host. As a side effect it
     * writes this fragment's simple name into the host's label, which Fragment2Activity.begin
     * returns.
     */
    public Fragment2Activity isFragment2Activity() {

        Fragment2Activity activity = null;
        if (mContext instanceof Fragment2Activity) {
            activity = (Fragment2Activity) mContext;
            activity.label = this.getClass().getSimpleName();
        }
        return activity;
    }

    public void setText(TextView view, CharSequence text) {
        // Skips setText when the shown text already matches. text must not be null, since toString
        // is called on it.
        if (view != null && !TextUtils.equals(view.getText().toString(), text.toString())) {
            view.setText(text);
        }
    }

    public APIService getAPI() {
        return AppRetrofit.getApiService();
    }

    /**
     * 在判断调用该方法有父类判断
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this instanceof GoodsFragment2) {
        }
        // isPrepare is cleared after loading, so later visibility changes do not reload. A hint
        // that arrives before isPrepare is set loads nothing here.
        if (isPrepare && isVisibleToUser) {
            lazyLoadForViewPager();
            isPrepare = false;
        }
    }

    /**
     * 只有是给viewpager使用时用到。需要懒加载的在该方法里执行
     */
    protected void lazyLoadForViewPager() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference held in the parent's inflate field once the fragment is destroyed.
        inflate = null;

        System.gc();
    }
}

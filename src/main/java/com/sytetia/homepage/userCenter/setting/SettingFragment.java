/*
 * Settings screen in which each direct child of the root view is tagged with its index and routed
 * to onClick. Indexes 1 to 4 run phone change, the about page, the market page and cache clearing.
 * A push-message checkbox saves its state to shared preferences, and a logout button, shown only
 * when logged in, signs out of the SDK and the local session. Phone change goes through
 * startActivity, which sends a user who is not logged in to the login screen instead.
 */
package com.sytetia.homepage.userCenter.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.zallenix.utils.FileUtils;
import com.zallenix.utils.SPUtil;
import com.zallenix.utils.VersionUtils;
import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.orderFragment.v2.OrderSonFragment;
import com.sytetia.homepage.userCenter.AuthPhoneFragment;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.utils.AppUtils;

import java.io.File;

/**
 * 设置
 */

public class SettingFragment extends MyFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The host activity returns this result code after logout, so the activity that started it can
     * detect the logout.
     */
    public static final int RESULT_CODE = 69959;

    @Override
    public int setContentView() {
        return R.layout.fragment_setting;
    }

    @Override
    public String setFragmentPageName() {
        return "设置";
    }

    @Override
    public void onCreateV() {
        if (appUtils.isLogin()) {
            TextView btnLogout = findView(R.id.btn_logout);
            btnLogout.setOnClickListener(this);
            btnLogout.setVisibility(View.VISIBLE);
        }
        CheckBox checkMessage = findView(R.id.check_message);
        checkMessage.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so restoring a saved false value fires
        // onCheckedChanged and writes the same value back.
        checkMessage.setChecked(getOpenMessage());
        TextView tvVersion = findView(R.id.tv_version);
        tvVersion.setText("v " + VersionUtils.getCurrVersionName(mContext));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup vg = (ViewGroup) view;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            // The index becomes the tag that onClick switches on, so reordering the root layout's
            // children changes which action each row runs. Index 0 and any index above 4 match no
            // case.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch ((int) v.getTag()) {
            case 1://修改手机
                startActivity(getIntent().putExtra("toWhere", "修改手机"), AuthPhoneFragment.class);
                break;
            case 2://关于我们
                start2Activity(AboutUsFragment.class);
                break;
            case 3://评价我们
                appUtils.startMarket(mContext);
                break;
            case 4://清除缓存
                File diskCacheDir = FileUtils.getDiskCacheDir(mContext);
                if (diskCacheDir != null)
                    FileUtils.delFilesFromPath(diskCacheDir);
                showToast("清除缓存成功");
                break;
        }
        // The logout check runs after the tag switch and does not depend on it, so it matches on
        // the view id alone.
        if (v.getId() == R.id.btn_logout) {//注销
            LogE("logout");
            LoginService loginService = AlibabaSDK.getService(LoginService.class);
            // The SDK callbacks are empty, so the local logout below runs at once without waiting
            // for the SDK's result.
            loginService.logout(mContext, new LogoutCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
            AppUtils.logout();
            // The broadcast's action is the simple class name of OrderSonFragment, so any receiver
            // registered under that name is told about the logout.
            mContext.sendBroadcast(new Intent(OrderSonFragment.class.getSimpleName()));
            mContext.setResult(RESULT_CODE);
            mContext.finish();
        }
    }

    /**
     * Only a logged-in user reaches the requested screen; anyone else is sent to LoginFragment,
     * and the given intent is not used.
     */
    public void startActivity(Intent intent, Class clz) {
        if (appUtils.isLogin()) {
            start2Activity(intent, clz);
        } else {
            start2Activity(LoginFragment.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SPUtil.put("setting_message", isChecked);
    }

    /**
     * 是否接收推送消息
     */
    private boolean getOpenMessage() {
        // Defaults to true, so push messages stay on until the user turns the checkbox off.
        return (boolean) SPUtil.get("setting_message", true);
    }
}

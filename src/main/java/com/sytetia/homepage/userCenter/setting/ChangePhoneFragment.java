/*
 * Rebinds the signed-in user's phone number. The user enters a new number and an SMS code, and the
 * next button sends them, with an auth key from the launching intent, to the changePhone API.
 * VerifyCodeButton gets the number and request type through getPhone and getType. On success the
 * cached UserBean is given the new phone and the screen closes.
 */
package com.sytetia.homepage.userCenter.setting;

import android.text.TextUtils;
import android.view.View;

import com.zallenix.utils.RegexValidateUtil;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.UserBean;
import com.sytetia.homepage.userCenter.VerifyCodeButton;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机号
 */

public class ChangePhoneFragment extends MyFragment implements VerifyCodeButton.VerifyCodeButtonListener, View
        .OnClickListener {

    private UserBean userBean;
    private String phone;

    @Override
    public int setContentView() {
        return R.layout.fragment_change_password;
    }

    @Override
    public String setFragmentPageName() {
        return "修改手机";
    }

    @Override
    public void onCreateV() {
        userBean = AppUtils.getUserBean();
        VerifyCodeButton verifyCodeButton = findView(R.id.tv_verifyCode);//获取验证码
        verifyCodeButton.setCodeButtonListener(this);
        View btnNext = findView(R.id.btn_next);//下一步
        String authKey = getIntent().getStringExtra("authKey");
        // The auth key is stored in the button's tag so that onClick can pass it to bindPhone, and
        // it is null if the intent has no such extra.
        btnNext.setTag(authKey);
        btnNext.setOnClickListener(this);
    }

    @Override
    public String getPhone() {
        return getEditText(R.id.edt_phone);
    }

    @Override
    public String getType() {
        return "bindPhone";
    }

    @Override
    public void sendComplete() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                bindPhone((String) v.getTag());
                break;
        }
    }

    private void bindPhone(String authKey) {
        phone = getEditText(R.id.edt_phone);
        // The number's format is checked before the code, so a bad number is reported even when
        // the code is also empty. Either failure returns before any request is sent.
        boolean matches = RegexValidateUtil.checkMobileNumber(phone);
        if (!matches) {
            showToast("手机号格式不正确");
            return;
        }
        String code = getEditText(R.id.edt_code);
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> params = getParams(true);
        params.put("phone", phone);
        params.put("code", code);
        params.put("auth_key", authKey);
        // orderParams is computed from the params map, so every entry has to be put before this
        // call.
        String signParams = mContext.orderParams(params);
        getAPI().changePhone(params, signParams).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String body, JSONObject jsonObject) throws Exception {
                showToast("修改手机成功");
                // userBean was read once in onCreateV. If no user was stored, the success path
                // only shows the toast and finishes.
                if (userBean != null) {
                    userBean.setPhone(phone);
                    AppUtils.setUserBean(userBean);
                }
                mContext.finish();
            }
        });
    }
}

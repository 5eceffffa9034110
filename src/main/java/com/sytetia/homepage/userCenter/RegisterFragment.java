/*
 * Registers a new account with phone and SMS code. onCreateV wires the back-to-login link, the
 * register button and the VerifyCodeButton, which reads the typed phone and the "registerPhone"
 * type through this listener. register validates input and posts phone and code. On success it
 * builds and stores a UserBean the same way the login screen does, then hands control to
 * UserUtils.backToHome. The back link just finishes this activity.
 */
package com.sytetia.homepage.userCenter;

import android.text.TextUtils;
import android.view.View;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.RegexValidateUtil;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.base.UserUtils;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

public class RegisterFragment extends MyFragment implements View.OnClickListener, VerifyCodeButton.VerifyCodeButtonListener {

    private String phone;

    @Override
    public int setContentView() {
        return R.layout.fragment_register;
    }

    @Override
    public String setFragmentPageName() {
        return "注册";
    }

    @Override
    public void onCreateV() {
        findView(R.id.tv_backToLogin).setOnClickListener(this);
        VerifyCodeButton tvVerifyCode = (VerifyCodeButton) findView(R.id.tv_verifyCode);
        findView(R.id.btn_register).setOnClickListener(this);
        tvVerifyCode.setCodeButtonListener(this);

    }

    /**
     * Checks run in the same order as login: empty phone, phone format, empty code. The first
     * failure toasts and no request is made.
     */
    private void register(){
        phone = getEditText(R.id.edt_phone);
        if(TextUtils.isEmpty(phone)){
            showToast("请输入手机号");
            return;
        }
        if(!RegexValidateUtil.checkMobileNumber(phone)){
            showToast("手机号格式不正确");
            return;
        }
        Map<String, String> params = getParams(false);
        params.put("phone", phone);
        String code = getEditText(R.id.edt_code);
        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return;
        }
        params.put("code", code);
        getAPI().register(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonObject.getJSONObject("data"));
                UserBean userBean = new UserBean();
                userBean.setUid(data.get("uid"));
                userBean.setUsername(data.get("username"));
                userBean.setToken(data.get("token"));
                // The phone is taken from the value captured when register was tapped.
                userBean.setPhone(phone);
                userBean.setMoney(CommonTools.StringToFloat(data.get("money")));

                AppUtils.setUserBean(userBean);
                // Unlike login, no activity result is set. backToHome gets a null first argument,
                // the activity and the value 2.
                UserUtils.backToHome(null, mContext, 2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                register();
                break;
            case R.id.tv_backToLogin:
                mContext.finish();
                break;
        }
    }

    @Override
    public String getPhone() {
        // Reads the input field each time the code button asks, so the code goes to the number
        // currently typed.
        return getEditText(R.id.edt_phone);
    }

    @Override
    public String getType() {
        return "registerPhone";
    }

    @Override
    public void sendComplete() {
    }

}

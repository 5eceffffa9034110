/*
 * Logs in with phone and SMS code. onCreateV turns the host activity's action bar into a close
 * button that finishes the activity, wires the login and create-account clicks, and hooks the
 * VerifyCodeButton, which reads the typed phone and the "loginPhone" type through this listener.
 * login validates input and posts phone, code and device id. On success it stores a UserBean
 * through AppUtils, returns it to the caller under RESULT_CODE and finishes.
 */
package com.sytetia.homepage.userCenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.zallenix.base.AppManager;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.RegexValidateUtil;
import com.sytetia.R;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 登录悠购
 */
public class LoginFragment extends MyFragment implements VerifyCodeButton.VerifyCodeButtonListener, View.OnClickListener {

    private String phone;

    @Override
    public int setContentView() {
        return R.layout.fragment_login;
    }

    @Override
    public String setFragmentPageName() {
        return "登录悠购";
    }

    @Override
    public void onCreateV() {
        // Hides the left button and puts a close icon on the right; tapping that icon finishes the
        // activity.
        fragment2Activity.setLeftButtonVisibility(View.GONE);
        fragment2Activity.setActionBarRightResourse(R.drawable.close);
        fragment2Activity.setListener(new Fragment2Activity.RightButtonListener() {
            @Override
            public void rightClick() {
                mContext.finish();
            }
        });

        findView(R.id.btn_login).setOnClickListener(this);
        TextView tvCreate = (TextView) findView(R.id.tv_create);
        tvCreate.setOnClickListener(this);

        VerifyCodeButton tvVerifyCode = (VerifyCodeButton) findView(R.id.tv_verifyCode);
        tvVerifyCode.setCodeButtonListener(this);

    }

    @Override
    public String getPhone() {
        // Reads the field on each request, so the code goes to whatever number is typed when the
        // code button is tapped.
        return getEditText(R.id.edt_phone);
    }

    @Override
    public String getType() {
        return "loginPhone";
    }

    @Override
    public void sendComplete() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_create:
                // Registration opens in its own activity on top of this one.
                start2Activity(RegisterFragment.class);
                break;
        }
    }

    /**
     * Checks run in order: empty phone, phone format, then empty code. The first failure toasts
     * and stops, and no request is sent.
     */
    private void login(){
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
        params.put("device_id", AppManager.deviceID);

        // The ordered parameter string is built once, logged, and passed as the second argument to
        // login.
        String path = mContext.orderParams(params);
        Logger.e("OrderParams path=" + path);
        getAPI().login(params, path).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String response, JSONObject jsonObject) throws JSONException {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonObject.getJSONObject("data"));
                UserBean userBean = new UserBean();
                userBean.setUid(data.get("uid"));
                userBean.setUsername(data.get("username"));
                userBean.setToken(data.get("token"));
                // The phone is taken from the value captured when login was tapped, not from the
                // response.
                userBean.setPhone(phone);
                // Money arrives as a string and is converted with StringToFloat.
                userBean.setMoney(CommonTools.StringToFloat(data.get("money")));

                AppUtils.setUserBean(userBean);
                // Returns the UserBean in the "userBean" extra of the same intent, tagged with
                // RESULT_CODE so the opener can recognise a login result.
                mContext.setResult(RESULT_CODE, getIntent().putExtra("userBean", userBean));
                mContext.finish();

            }

            @Override
            protected void onStateFailed(JSONObject jsonObject) throws Exception {
                // Shows the server's "message" text when the response reports failure.
                showFalseStateToast(jsonObject.getString("message"));
            }
        });
    }
    /**
     * Result code given to setResult after a successful login.
     */
    public static final int RESULT_CODE = 0x1234;

}

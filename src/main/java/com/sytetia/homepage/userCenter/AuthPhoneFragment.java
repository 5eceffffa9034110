/*
 * Verifies the signed-in user's phone with an SMS code before moving to a follow-up screen.
 * onCreateV reads the stored phone from AppUtils, shows it masked, and wires the VerifyCodeButton,
 * which pulls the phone and the "authKeyPhone" type back through the listener methods. The next
 * button sends phone and code to checkPhone. On success the returned auth_key is added to the
 * incoming intent, the screen opens BindAlipayFragment or ChangePhoneFragment depending on the
 * "toWhere" extra, and then it closes.
 */
package com.sytetia.homepage.userCenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.RegexValidateUtil;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.setting.ChangePhoneFragment;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 验证手机号
 */
public class AuthPhoneFragment extends MyFragment implements VerifyCodeButton.VerifyCodeButtonListener, View.OnClickListener {

    private String phone;
    private VerifyCodeButton verifyCodeButton;
    private String toWhere;

    @Override
    public int setContentView() {
        return R.layout.fragment_auth_phone;
    }

    @Override
    public String setFragmentPageName() {
        // The caller's "toWhere" text is both the page title and the routing key used after
        // verification; it is only read here.
        toWhere = getIntent().getStringExtra("toWhere");
        return toWhere;
    }

    @Override
    public void onCreateV() {
        UserBean userBean = AppUtils.getUserBean();
        TextView tvPhone = (TextView) findView(R.id.tv_bindPhone);
        if(userBean != null){
            phone = userBean.getPhone();
            String sPhone = "";
            // Keeps the first three and last four characters, so 13812345678 becomes 138***5678. A
            // null phone, or one of six characters or fewer, shows an empty string instead.
            if(phone != null && phone.length() > 6){
                sPhone = phone.substring(0,3) + "***" + phone.substring(phone.length() - 4, phone.length());
            }
            tvPhone.setText(getString(R.string.bindPhone, sPhone));
        }

        verifyCodeButton = (VerifyCodeButton) findView(R.id.tv_verifyCode);
        verifyCodeButton.setCodeButtonListener(this);

        findView(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getType() {
        return "authKeyPhone";
    }

    @Override
    public void sendComplete() {
    }


    /**
     * Checks the stored phone format and then a non-empty code before the network call. Each
     * failure shows a toast and stops.
     */
    private void checkPhone(){
        if(!RegexValidateUtil.checkMobileNumber(phone)){
            showToast("手机号格式不正确");
            return;
        }
        String code = getEditText(R.id.edt_code);
        if(TextUtils.isEmpty(code)){
            showToast("请输入验证码");
            return;
        }
        Map<String, String> params = getParams(true);
        params.put("phone", phone);
        params.put("code", code);
        getAPI().checkPhone(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                String authKey = JSONUtils.getString(jsonObject.getJSONObject("data"), "auth_key", "");
                // Reuses the incoming intent so its extras, including toWhere, travel on with the
                // new authKey.
                Intent intent = getIntent().putExtra("authKey", authKey);
                // A title containing the Alipay word goes to binding Alipay. Anything else,
                // including a missing or empty toWhere, goes to changing the phone.
                if(!TextUtils.isEmpty(toWhere) && toWhere.contains("支付宝")){
                    start2Activity(intent, BindAlipayFragment.class);
                }else{
                    start2Activity(intent, ChangePhoneFragment.class);
                }
                mContext.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                checkPhone();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any queued countdown tick and drops the button's reference to this fragment as its
        // listener.
        if(verifyCodeButton != null){
            verifyCodeButton.onDestroy();
            verifyCodeButton = null;
        }
    }
}

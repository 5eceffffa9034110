/*
 * Binds an Alipay account after phone verification. onCreateV reads the "authKey" extra passed on
 * by AuthPhoneFragment and stores it as the next button's tag. On click the tag is read back and
 * sent with the account and real name to bindAlipay. On success the screen closes and opens
 * CashToAlipayFragment with the returned data as the "alipayJson" extra.
 */
package com.sytetia.homepage.userCenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zallenix.utils.JSONUtils;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.withDrawals.CashToAlipayFragment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 绑定支付宝
 */
public class BindAlipayFragment extends MyFragment implements View.OnClickListener {

    private EditText edtAlipay;
    private EditText edtName;

    @Override
    public int setContentView() {
        return R.layout.fragment_bind_alipay;
    }

    @Override
    public String setFragmentPageName() {
        return "绑定支付宝";
    }

    @Override
    public void onCreateV() {
        // The layout reuses the phone and code field ids for the account and name inputs.
        edtAlipay = (EditText) findView(R.id.edt_phone);
        edtName = (EditText) findView(R.id.edt_code);
        Button btnNext = (Button) findView(R.id.btn_next);

        String authKey = getIntent().getStringExtra("authKey");
        // A missing extra becomes an empty string, so the tag and the auth_key parameter hold ""
        // rather than null.
        if(authKey == null){
            authKey = "";
        }
        btnNext.setTag(authKey);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                bindAliPay((String) v.getTag());
                break;
        }
    }

    /**
     * Validates the account and then the name, toasting and returning on the first empty one,
     * before building the request.
     */
    private void bindAliPay(String authKey){
        String alipay = getEditText(edtAlipay);
        if(TextUtils.isEmpty(alipay)){
            showToast("支付宝账号不能为空");
            return;
        }
        String name = getEditText(edtName);
        if(TextUtils.isEmpty(name)){
            showToast("姓名不能为空");
            return;
        }

        try {
            // Turns the name into bytes in the default charset and decodes those bytes as UTF-8.
            // On UnsupportedEncodingException the name is left as typed.
            name = new String(name.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = getParams(true);
        params.put("alipay", alipay);
        params.put("alipay_name", name);
        params.put("auth_key", authKey);
        getAPI().bindAlipay(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                showToast("绑定成功");
                mContext.finish();
                // The response's "data" field, or an empty string if it is absent, is forwarded as
                // alipayJson on the current intent.
                start2Activity(getIntent().putExtra("alipayJson", JSONUtils.getString(jsonObject, "data", "")), CashToAlipayFragment.class);
            }
        });
    }
}

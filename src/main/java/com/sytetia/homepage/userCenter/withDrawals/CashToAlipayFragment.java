/*
 * Shows the bound Alipay account and lets the user withdraw up to an amount carried in on the
 * intent. onCreateV reads the cap and the account JSON from the intent, fills the two labels and
 * wires two clicks. The next button checks the typed amount against the cap and sends the
 * withdrawal request only when it passes. The change link hands over to the binding screen and
 * closes this one. After a successful request a dialog shows the server's message, and each way of
 * leaving it returns to the home screen.
 */
package com.sytetia.homepage.userCenter.withDrawals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.BindAlipayFragment;
import com.sytetia.base.UserUtils;
import com.sytetia.utils.AppUtils;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现到支付宝-页面实现
 */

public class CashToAlipayFragment extends MyFragment implements View.OnClickListener {

    /**
     * Whole-yuan cap taken from the "cash" extra; the cast drops the fraction, so 12.8 becomes 12
     * and a request for 12.5 is then refused.
     */
    private int enableMoney;
    private EditText edtMoney;
    private TextView tvAlipay, tvName;

    @Override
    public int setContentView() {
        return R.layout.fragment_cash_to_alipay;
    }

    @Override
    public String setFragmentPageName() {
        return "支付宝提现";
    }

    @Override
    public void onCreateV() {
        tvAlipay = findView(R.id.tv_alipay);
        tvName = findView(R.id.tv_name);
        edtMoney = findView(R.id.edt_Money);
        // A missing extra gives 0, which makes every positive amount fail the cap check in
        // withDrawlas.
        enableMoney = (int) getIntent().getDoubleExtra("cash",0);
        edtMoney.setHint("金额，您本次最多可提现"+enableMoney+"元");
        findView(R.id.tv_changeAlipay).setOnClickListener(this);
        findView(R.id.btn_next).setOnClickListener(this);
        getDataAlipayInfo(getIntent().getStringExtra("alipayJson"));
    }


    /*得到支付宝的信息*/
    public void getDataAlipayInfo(String jsonData) {
        try {
            String alipay = JSONUtils.getString(jsonData, "alipay", "");
            tvAlipay.setText(alipay);
            String alipayName = JSONUtils.getString(jsonData, "alipay_name", "");
            tvName.setText(URLDecoder.decode(alipayName, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                withDrawlas();
                break;
            case R.id.tv_changeAlipay:
                // The current intent is reused, so its existing extras travel to the binding
                // screen along with "toWhere"; finishing the host afterwards means back does not
                // return here.
                start2Activity(
                        getIntent().putExtra("toWhere", "更改支付宝"),
                        BindAlipayFragment.class);
                mContext.finish();
                break;
        }
    }

    /*提现到支付宝*/
    private void withDrawlas(){
        // Example with a cap of 12: "0" or a negative value hits the first branch, "12.5" the
        // second, and "12" is sent as "12.0" because the float is turned into text.
        float money = CommonTools.StringToFloat(getEditText(edtMoney));
        if (money<=0){
            showToast("提现金额要大于零");
        }else if (money>enableMoney){
            showToast("金额不足");
        }else {
            final Map<String, String> map = getParams(true);
            // The amount goes into the map before the map is passed to orderParams, so both
            // request arguments are built with it present.
            map.put("money", "" + money);
            getAPI().withDrwals(map, mContext.orderParams(map)).enqueue(new MyCallBack(mContext) {
                @Override
                public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button goes home itself, so the dismissal that follows does not.
                            ((AlertDialog) dialog).setOnDismissListener(null);
                            UserUtils.backToHome(null,mContext, 3);
                        }
                    })
                            .setMessage(JSONUtils.getString(response, "message", "您的提现申请提交成功,请耐心等待审核打款"));
                    // Covers leaving the dialog by back or by touching outside; these paths send
                    // the user home with the same arguments as the button.
                    builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UserUtils.backToHome(null, mContext, 3);
                        }
                    });

                }
            });
        }
    }
}

/*
 * Lets the user pick a withdrawal route. Tapping the Alipay row asks the server for the bound
 * account and opens the withdrawal screen with it, or the binding screen when that request fails.
 * The other row opens the withdrawal records list.
 */
package com.sytetia.homepage.userCenter.withDrawals;

import android.view.View;

import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.BindAlipayFragment;

import java.util.Map;

import org.json.JSONObject;

public class CasherFragment extends MyFragment {

    @Override
    public int setContentView() {
        return R.layout.fragment_casher;
    }

    @Override
    public String setFragmentPageName() {
        return "选择提现方式";
    }

    @Override
    public void onCreateV() {
        findView(R.id.alipayLayout).setOnClickListener(new View.OnClickListener() {
            private void getAlipay() {
                Map<String, String> stringMap = getParams(true);
                getAPI().bindAlipay(stringMap, mContext.orderParams(stringMap)).enqueue(new MyCallBack(mContext) {
                    @Override
                    public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                        // Only the "data" object is passed on, as the "alipayJson" extra that
                        // CashToAlipayFragment parses; the current intent is reused, so its
                        // existing extras go too.
                        start2Activity(getIntent().putExtra("alipayJson",jsonObject.getJSONObject("data").toString()),CashToAlipayFragment.class);
                    }

                    @Override
                    protected void onStateFailed(JSONObject jsonObject) throws Exception {
                        // Failure reuses the same intent but marks it with "toWhere" for
                        // first-time binding.
                        start2Activity(getIntent().putExtra("toWhere", "绑定支付宝"),BindAlipayFragment.class);
                    }
                });
            }

            @Override
            public void onClick(View v) {
                getAlipay();
            }
        });
        findView(R.id.wechatLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start2Activity(DrawalsRecorderFragment.class);
            }
        });
    }
}

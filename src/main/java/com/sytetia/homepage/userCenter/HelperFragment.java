/*
 * Customer service screen. Tapping the WeChat row opens a ServiceDialog, which is created on the
 * first tap and reused after that.
 */
package com.sytetia.homepage.userCenter;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.goodsDetail.ServiceDialog;

public class HelperFragment extends MyFragment implements View.OnClickListener {

    private final String phoneNum = "400000000";
    private SpannableString spannableString;
    private ServiceDialog alertDialog;


    @Override
    public int setContentView() {
        return R.layout.fragment_helper;
    }

    @Override
    public String setFragmentPageName() {
        return "客服中心";
    }

    @Override
    public void onCreateV() {
        TextView tv_wechat = (TextView) findView(R.id.tv_wechat);
        tv_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the WeChat row is registered with this listener, so no other id reaches here.
        switch (v.getId()){
            case R.id.tv_wechat:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // Creating the dialog lazily keeps one instance per fragment, so repeated taps show the
        // same dialog instead of building new ones.
        if (alertDialog == null) {
            alertDialog = new ServiceDialog(mContext);
        }
        alertDialog.show();
    }
}

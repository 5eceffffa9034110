/*
 * Entry page for the red-packet features. Both sign-in controls lead to a login check and then a
 * sign-in check request whose raw reply opens the sign-in page. The grab control opens its page
 * only for a logged-in user. The share control is wired through an annotation instead of in
 * onCreateV, and it opens the invite page.
 */
package com.sytetia.homepage.wangouFragment;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.wangouFragment.qiangBag.QiangRedBagFragment;
import com.sytetia.homepage.wangouFragment.signFragment.SignFragment;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WanGouFragment extends MyFragment implements View.OnClickListener {

    @Override
    public int setContentView() {
        return R.layout.fragment_wan_gou;
    }

    @Override
    public String setFragmentPageName() {
        return "红包";
    }

    @Override
    public void onCreateV() {
        findView(R.id.img_sign).setOnClickListener(this);
        findView(R.id.wan_sign).setOnClickListener(this);
        findView(R.id.wan_qiang).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_sign:
            // The image and the text both lead to the same sign check.
            case R.id.wan_sign:
                checkSign();
                break;
            case R.id.wan_qiang:
                // A logged-out user is sent to login and the grab page is not opened.
                if(!AppUtils.isLogin()){
                    start2Activity(null,LoginFragment.class);
                    return;
                }
                start2Activity(QiangRedBagFragment.class);
                break;
        }
    }


    /*签到前先请求签到检查，把原始响应交给签到页*/
    private void checkSign() {
        if(!AppUtils.isLogin()){
            start2Activity(null,LoginFragment.class);
        }else {
            // The check request is sent only for a logged-in user.
            Map<String, String> stringMap = getParams(true);
            getAPI().checkSign(stringMap, mContext.orderParams(stringMap))
                    .enqueue(new MyCallBack(mContext) {
                        @Override
                        public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
                        }

                        //不调用super，直接把原始响应体传给签到页
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // The raw body goes on as the "checkSign" extra whatever it contains;
                            // a null body is passed on as null.
                            if (response != null)
                                start2Activity(new Intent().putExtra("checkSign", response.body()), SignFragment.class);
                        }
                    });
        }
    }

    @OnClick(R.id.wan_share)
    void wanShare() {
        start2Activity(InviteFriendsFragment.class);
    }
}

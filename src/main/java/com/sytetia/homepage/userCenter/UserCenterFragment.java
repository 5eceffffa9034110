/*
 * Renders the account page from the stored UserBean and opens account screens from seven rows.
 * onCreateV and onResume call showUser on what is stored; when logged in, onResume also fetches
 * userInfo, writes name, phone and money into the stored bean and shows it again. Rows other than
 * help and settings lead to login while logged out.
 */
package com.sytetia.homepage.userCenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.StatusBarCompat;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.redBagFragments.RedBagFragment;
import com.sytetia.homepage.userCenter.myCount.MyCountFragment;
import com.sytetia.homepage.userCenter.setting.SettingFragment;
import com.sytetia.homepage.userCenter.withDrawals.CasherFragment;
import com.sytetia.homepage.wangouFragment.InviteFriendsFragment;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的: the user's phone and balance (or the login entry) and the account screens.
 */
public class UserCenterFragment extends MyFragment implements View.OnClickListener {
    /**
     * Request codes for the two screens opened for a result; onActivityResult tells the results
     * apart by result code, not by these.
     */
    private static final int REQUEST_LOGIN = 0x31;
    private static final int REQUEST_SETTING = 0x32;
    /**
     * Every id here gets this fragment as click listener, so a new row needs an entry here and a
     * branch in onClick.
     */
    private static final int[] ROW_IDS = {R.id.uc_header, R.id.uc_count, R.id.uc_cash,
            R.id.uc_redBag, R.id.uc_invite, R.id.uc_helper, R.id.uc_setting};
    private TextView tvPhone, tvMoney;

    @Override
    public int setContentView() {
        return R.layout.fragment_user_center;
    }

    @Override
    public String setFragmentPageName() {
        return "我的";
    }

    @Override
    public void onCreateV() {
        StatusBarCompat.setTargetViewPaddingTop(findView(R.id.uc_title));
        tvPhone = findView(R.id.uc_phone);
        tvMoney = findView(R.id.uc_money);
        for (int id : ROW_IDS)
            findView(id).setOnClickListener(this);
        showUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login and logout may also happen on other screens; the balance changes on the server.
        showUser();
        // Only when logged in, because refreshUser writes into the stored UserBean, which isLogin
        // guarantees is present.
        if (AppUtils.isLogin())
            refreshUser();
    }

    /**
     * Stores the user as the server has it now, then shows it.
     */
    private void refreshUser() {
        Map<String, String> params = getParams(true);
        getAPI().userInfo(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String body, JSONObject jsonObject) throws Exception {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonObject.getJSONObject("data"));
                // Only username, phone and money are replaced; uid and token stay as stored.
                UserBean userBean = AppUtils.getUserBean();
                userBean.setUsername(data.get("username"));
                userBean.setPhone(data.get("phone"));
                userBean.setMoney(CommonTools.StringToFloat(data.get("money")));
                // Must come before showUser, which reads the bean back from storage rather than
                // using this local copy.
                AppUtils.setUserBean(userBean);
                showUser();
            }
        });
    }

    private void showUser() {
        UserBean userBean = AppUtils.getUserBean();
        if (AppUtils.isLogin()) {
            tvPhone.setText(userBean.getPhone());
            // A balance of 12.5 shows as 余额 ￥12.50.
            tvMoney.setText(String.format("余额 ￥%.2f", userBean.getMoney()));
            tvMoney.setVisibility(View.VISIBLE);
        } else {
            tvPhone.setText("登录/注册");
            tvMoney.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Help and settings open for everyone; the login check sits between them and the rest, so
        // every later row needs a login.
        if (id == R.id.uc_helper) {
            start2Activity(HelperFragment.class);
        } else if (id == R.id.uc_setting) {
            start2ActivityForResult(REQUEST_SETTING, null, SettingFragment.class);
        } else if (!AppUtils.isLogin()) {
            // The header row has no branch of its own: logged out it opens login, logged in a
            // click on it does nothing.
            start2ActivityForResult(REQUEST_LOGIN, null, LoginFragment.class);
        } else if (id == R.id.uc_count) {
            start2Activity(MyCountFragment.class);
        } else if (id == R.id.uc_cash) {
            // CasherFragment hands its intent on, so "cash" reaches CashToAlipayFragment.
            double cash = AppUtils.getUserBean().getMoney();
            // The float balance is widened to double, so the receiving screen reads a double
            // extra.
            start2Activity(new Intent().putExtra("cash", cash), CasherFragment.class);
        } else if (id == R.id.uc_redBag) {
            start2Activity(RedBagFragment.class);
        } else if (id == R.id.uc_invite) {
            start2Activity(InviteFriendsFragment.class);
        }
    }

    /**
     * MainActivity forwards the results of the screens opened here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code repaints the header from storage, whatever the request code; other
        // results leave it unchanged.
        if (resultCode == LoginFragment.RESULT_CODE || resultCode == SettingFragment.RESULT_CODE)
            showUser();
    }
}

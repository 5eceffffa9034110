/*
 * Robolectric tests that drive the user-centre and account screens against the test server from
 * ServerTest. Each test logs a user in, taps through the screens, and checks the toasts shown, the
 * extras passed to the next screen and the records the server holds. The intents each tap starts
 * carry the fragment class in the WHICHFRAGMENT extra, which the tests read back.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.redBagFragments.RedBagFragment;
import com.sytetia.homepage.userCenter.AuthPhoneFragment;
import com.sytetia.homepage.userCenter.BindAlipayFragment;
import com.sytetia.homepage.userCenter.HelperFragment;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.userCenter.myCount.MyCountFragment;
import com.sytetia.homepage.userCenter.setting.ChangePhoneFragment;
import com.sytetia.homepage.userCenter.setting.SettingFragment;
import com.sytetia.homepage.userCenter.withDrawals.CashToAlipayFragment;
import com.sytetia.homepage.userCenter.withDrawals.CasherFragment;
import com.sytetia.homepage.wangouFragment.InviteFriendsFragment;
import com.sytetia.utils.AppUtils;

import backend.ApiServer;

import static com.sytetia.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 23: the phone check before binding Alipay or changing the phone; the user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The intent of the screen the last tap asked for. */
    private static Intent opened() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one in
        // order, and every tap needs exactly one call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userCenterOpensItsScreens() throws Exception {
        Host.loginAs(server, "13800138000");
        View center = Host.userCenter(Host.launch()).getView();
        assertEquals("13800138000", ((TextView) center.findViewById(R.id.uc_phone)).getText().toString());
        assertEquals("余额 ￥66.80", ((TextView) center.findViewById(R.id.uc_money)).getText().toString());
        // rows and pages are parallel arrays: the row at index i must open the fragment at index
        // i, and the first four rows need a login.
        int[] rows = {R.id.uc_count, R.id.uc_cash, R.id.uc_redBag, R.id.uc_invite, R.id.uc_helper, R.id.uc_setting};
        Class<?>[] pages = {MyCountFragment.class, CasherFragment.class, RedBagFragment.class,
                InviteFriendsFragment.class, HelperFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            center.findViewById(rows[i]).performClick();
            Intent next = opened();
            assertEquals(pages[i], next.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));
            // The cash screen receives the displayed balance as a double, compared within 0.001.
            if (rows[i] == R.id.uc_cash)
                assertEquals(66.8, next.getDoubleExtra("cash", 0), 0.001);
        }
        // Logged out, the account rows ask for a login; help stays open.
        AppUtils.logout();
        // The first four rows are the account rows; each now opens the login screen instead.
        for (int i = 0; i < 4; i++) {
            center.findViewById(rows[i]).performClick();
            assertEquals(LoginFragment.class, opened().getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));
        }
        center.findViewById(R.id.uc_helper).performClick();
        assertEquals(HelperFragment.class, opened().getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));
    }

    @Test
    public void phoneCheckThenBindAlipay() throws Exception {
        // a bound account changes only with the key of the phone check
        Host.loginAs(server, "13800138000");
        ApiServer.User user = server.user("13800138000");
        // The toWhere extra must appear among the page's texts.
        Activity page = Host.open(AuthPhoneFragment.class, new Intent().putExtra("toWhere", "更改支付宝")).getActivity();
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("更改支付宝"));
        // The bound phone is shown masked, keeping only its first three and last four digits.
        assertEquals("当前绑定手机号：138***8000", text(page, R.id.tv_bindPhone));
        // sms holds the code the server accepts; the next steps try a blank code, then a wrong
        // one, then this one.
        String sms = LoginTest.sendCode(server, page.findViewById(R.id.tv_verifyCode), "13800138000");
        Host.click(page.findViewById(R.id.btn_next));
        assertEquals("请输入验证码", toast());
        // The wrong code is chosen so that it can never equal the real one.
        type(page, R.id.edt_code, sms.equals("111111") ? "222222" : "111111");
        Host.click(page.findViewById(R.id.btn_next));
        assertEquals("验证码错误", toast());
        type(page, R.id.edt_code, sms);
        Host.click(page.findViewById(R.id.btn_next));
        // A correct code closes the check page and opens the bind page.
        assertTrue(page.isFinishing());

        Activity bind = Host.nextPage(BindAlipayFragment.class).getActivity();
        // The bind page receives the server's auth key for the user through the intent.
        assertEquals(user.authKey, bind.getIntent().getStringExtra("authKey"));
        // On this page, edt_phone holds the account and edt_code holds the name.
        type(bind, R.id.edt_phone, "zhang@example.com");
        Host.click(bind.findViewById(R.id.btn_next));
        assertEquals("姓名不能为空", toast());
        // A rejected form leaves the server's stored account unchanged.
        assertEquals("xiaoyu@example.com", user.alipay);
        type(bind, R.id.edt_code, "张三");
        Host.click(bind.findViewById(R.id.btn_next));
        assertEquals("绑定成功", toast());
        assertEquals("zhang@example.com", user.alipay);
        assertEquals("张三", user.alipayName);
        // After binding, the cash page shows the new account and name.
        Activity cash = Host.nextPage(CashToAlipayFragment.class).getActivity();
        assertEquals("zhang@example.com", text(cash, R.id.tv_alipay));
        assertEquals("张三", text(cash, R.id.tv_name));
    }

    @Test
    public void phoneCheckThenChangePhone() throws Exception {
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        Host.click(Host.userCenter(main).getView().findViewById(R.id.uc_setting));
        ViewGroup rows = (ViewGroup) Host.nextPage(SettingFragment.class).getView();
        // The second settings row is the phone change entry, which first goes through the phone
        // check.
        Host.click(rows.getChildAt(1));
        Activity auth = Host.nextPage(AuthPhoneFragment.class).getActivity();
        assertTrue(Host.texts(auth.getWindow().getDecorView()).contains("修改手机"));
        type(auth, R.id.edt_code, LoginTest.sendCode(server, auth.findViewById(R.id.tv_verifyCode), "13800138000"));
        Host.click(auth.findViewById(R.id.btn_next));

        Activity page = Host.nextPage(ChangePhoneFragment.class).getActivity();
        type(page, R.id.edt_phone, "23600136000");
        Host.click(page.findViewById(R.id.btn_next));
        // The first number differs from the valid one only in its leading digit, and it is
        // rejected as badly formed.
        assertEquals("手机号格式不正确", toast());
        type(page, R.id.edt_phone, "13600136000");
        type(page, R.id.edt_code, LoginTest.sendCode(server, page.findViewById(R.id.tv_verifyCode), "13600136000"));
        Host.click(page.findViewById(R.id.btn_next));
        assertEquals("修改手机成功", toast());
        assertTrue(page.isFinishing());
        // The server moves the same uid to the new number and drops the old one, and the locally
        // stored user follows.
        assertEquals("10001", server.user("13600136000").uid);
        assertNull(server.user("13800138000"));
        assertEquals("13600136000", AppUtils.getUserBean().getPhone());
    }
}

/*
 * Checks login and register by SMS code against the ApiServer, and the action bar's custom
 * attributes. sendCode taps the code button, waits until the countdown disables it, and reads the
 * code the server issued, so the form can be filled with a real code. The countdown is stepped
 * with whole-second looper idles. A successful login finishes the page with RESULT_CODE and stores
 * the server's token. Returning the result to MainActivity then refreshes the user centre.
 * Register ends by starting MainActivity, which is delivered with onNewIntent.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.userCenter.RegisterFragment;
import com.sytetia.utils.AppUtils;
import com.zallenix.base.baseactivity.ActionBarActivity;
import com.zallenix.widget.MyActionBar;

import backend.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: login and register by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper forward by whole seconds, which is enough to step the 60-second
     * countdown without any real waiting.
     */
    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Taps the code button and waits for the countdown to start. */
    static String sendCode(ApiServer server, TextView button, String phone) throws Exception {
        button.performClick();
        // The button is disabled once the countdown starts, which shows that the server accepted
        // the request.
        Host.idleUntil(() -> !button.isEnabled());
        assertEquals("验证码已发送，请注意查收", toast());
        return server.lastCode(phone);
    }

    @Test
    public void loginBySmsCode() throws Exception {
        MainActivity main = Host.launch();
        View center = Host.userCenter(main).getView();
        assertEquals("登录/注册", ((TextView) center.findViewById(R.id.uc_phone)).getText().toString());
        Host.click(center.findViewById(R.id.uc_header));
        Activity page = Host.nextPage(LoginFragment.class).getActivity();
        EditText phone = page.findViewById(R.id.edt_phone), code = page.findViewById(R.id.edt_code);
        TextView button = page.findViewById(R.id.tv_verifyCode);
        // the bar holds its title, back and close buttons
        ViewGroup bar = (ViewGroup) ((View) ((ActionBarActivity) page).getLeftButton().getParent()).getParent();
        assertTrue(Host.texts(bar).contains("登录悠购"));
        for (int i = 0; i < bar.getChildCount(); i++)
            assertTrue(bar.getChildAt(i).getBottom() <= bar.getHeight());

        Host.click(button);
        assertEquals("请输入手机号", toast());
        phone.setText("13800138000");
        String sms = sendCode(server, button, "13800138000");
        // Immediately after sending, the button reads 59. One idle second later it reads 58, and
        // after 59 more seconds it is ready again.
        assertEquals("59秒后重试", button.getText().toString());
        idle(1);
        assertEquals("58秒后重试", button.getText().toString());
        idle(59);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());

        // A 10-digit number fails the local format check before any code is compared.
        phone.setText("1380013800");
        Host.click(page.findViewById(R.id.btn_login));
        assertEquals("手机号格式不正确", toast());
        phone.setText("13800138000");
        Host.click(page.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", toast());
        // Picks a code that is sure to differ from the issued one, so the server must answer with
        // a wrong-code error.
        code.setText(sms.equals("111111") ? "222222" : "111111");
        Host.click(page.findViewById(R.id.btn_login));
        assertEquals("验证码错误", toast());
        assertFalse(page.isFinishing());

        code.setText(sms);
        Host.click(page.findViewById(R.id.btn_login));
        assertTrue(page.isFinishing());
        // The login page finishes with LoginFragment.RESULT_CODE. Only after returnResult does
        // MainActivity's user centre show the phone and balance.
        assertEquals(LoginFragment.RESULT_CODE, shadowOf(page).getResultCode());
        assertEquals(server.user("13800138000").token, AppUtils.getToken());
        Host.returnResult(main, page);
        Host.settle();
        assertEquals("13800138000", ((TextView) center.findViewById(R.id.uc_phone)).getText().toString());
        assertEquals("余额 ￥66.80", ((TextView) center.findViewById(R.id.uc_money)).getText().toString());
    }

    @Test
    public void codeRefusalsAreOnlyShown() throws Exception {
        Activity page = Host.open(LoginFragment.class, null).getActivity();
        TextView button = page.findViewById(R.id.tv_verifyCode);
        // The server's refusals: a toast, no countdown, and no login dialog (that is for 20400 only).
        String[][] cases = {{"1380013800", "手机号格式不正确"}, {"13500135000", "该手机号未注册"}};
        for (String[] c : cases) {
            ((EditText) page.findViewById(R.id.edt_phone)).setText(c[0]);
            Host.click(button);
            assertEquals(c[1], toast());
            assertEquals("获取验证码", button.getText().toString());
            assertTrue(button.isEnabled());
        }
        // Checks that no dialog was shown at all during the whole loop, not just after its last
        // case.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void pageOpensAScreenByClassAndBarKeepsItsAttributes() throws Exception {
        LoginFragment login = Host.open(LoginFragment.class, null);
        // openActivity starts the given class, and the recorded intent's component must name
        // MainActivity.
        login.openActivity(MainActivity.class);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // A bar laid out with its right button gone, and one with a drawable over the right image.
        Activity page = login.getActivity();
        // Builds bars directly from attribute sets, so each attribute can be checked on its own.
        MyActionBar bar = new MyActionBar(page, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rightImageVisibilty, "gone").build());
        assertEquals(View.GONE, bar.getRightButton().getVisibility());
        bar = new MyActionBar(page, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.drawableRightTop, "@drawable/detail_top").build());
        // After setRightImageResouse, the right TextView carries drawables in both the left and
        // top slots. The top one comes from drawableRightTop.
        bar.setRightImageResouse(R.drawable.close);
        Drawable[] shown = bar.getRightTextView().getCompoundDrawables();
        assertNotNull(shown[0]);
        assertNotNull(shown[1]);
    }

    @Test
    public void register() throws Exception {
        MainActivity main = Host.launch();
        Host.click(Host.userCenter(main).getView().findViewById(R.id.uc_count));
        Activity login = Host.nextPage(LoginFragment.class).getActivity();
        Host.click(login.findViewById(R.id.tv_create));
        Activity page = Host.nextPage(RegisterFragment.class).getActivity();
        EditText phone = page.findViewById(R.id.edt_phone);
        TextView button = page.findViewById(R.id.tv_verifyCode);

        // A registered number gets no code and the button stays ready.
        phone.setText("13900139000");
        Host.click(button);
        assertEquals("该手机号已注册", toast());
        assertTrue(button.isEnabled());
        assertNull(server.lastCode("13900139000"));

        phone.setText("13600136000");
        String sms = sendCode(server, button, "13600136000");
        Host.click(page.findViewById(R.id.btn_register));
        assertEquals("请输入验证码", toast());
        // A register tap without a code must not create the server user.
        assertNull(server.user("13600136000"));
        ((EditText) page.findViewById(R.id.edt_code)).setText(sms);
        Host.click(page.findViewById(R.id.btn_register));

        ApiServer.User user = server.user("13600136000");
        assertNotNull(user);
        assertEquals(user.token, AppUtils.getToken());
        assertEquals(user.uid, AppUtils.getUserBean().getUid());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is singleTask: the system hands it the intent.
        main.onNewIntent(home);
        // After registering, MainActivity receives the intent and moves the pager to tab 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
    }
}

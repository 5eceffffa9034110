/*
 * Drives the app against the backend replacement to check two failures. A token the server rejects
 * makes the bill page show one dialog whose buttons both log out, one opening the login page and
 * one going home; the shared expiredDialog helper builds that state for both tests. A server clock
 * shifted by 600 makes a verification code request fail with a timeout toast, sending no code and
 * leaving the button usable.
 */
package com.sytetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.userCenter.UserBean;
import com.sytetia.homepage.userCenter.myCount.MyCountFragment;
import com.sytetia.utils.AppUtils;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a token the server no longer knows, and a request it finds stale. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ServerTest {
    /** Opens the bill with a token the server doesn't know and returns the one dialog it shows. */
    private AlertDialog expiredDialog() throws Exception {
        // The stored user carries a token the server rejects, so the bill page's request fails and
        // raises the expiry dialog.
        UserBean bean = new UserBean();
        bean.setPhone("13800138000");
        bean.setToken("expired");
        AppUtils.setUserBean(bean);
        Host.open(MyCountFragment.class, null);
        // Exactly one dialog must show, so the failure is reported once only.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = Host.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("登录信息失效，请重新登录！"));
        return (AlertDialog) dialog;
    }

    @Test
    public void expiredTokenAsksToLogIn() throws Exception {
        Host.click(expiredDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(AppUtils.isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginFragment.class, next.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));
    }

    @Test
    public void expiredTokenBackGoesHome() throws Exception {
        Host.click(expiredDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(AppUtils.isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // currentTab is read with default 0, so -1 proves the extra was really set.
        assertEquals(-1, next.getIntExtra("currentTab", 0));
    }

    @Test
    public void staleRequestShowsTimeout() throws Exception {
        Activity page = Host.open(LoginFragment.class, null).getActivity();
        ((EditText) page.findViewById(R.id.edt_phone)).setText("13800138000");
        // Shifts the server's clock by 600 against the app's, so the server finds the request time
        // stale.
        server.clockOffset = 600;
        TextView button = page.findViewById(R.id.tv_verifyCode);
        Host.click(button);
        assertEquals("访问超时,若期间系统时间有调整,请重启应用再使用!", LoginTest.toast());
        // No code is recorded for the phone, so the request was refused rather than answered.
        assertNull(server.lastCode("13800138000"));
        // The button stays enabled, so the user can retry after the failure.
        assertTrue(button.isEnabled());
    }
}

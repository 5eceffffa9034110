/*
 * Walks the settings screen reached from the user center. Logged out, it checks the version text,
 * the hidden logout button, the push switch persisted through SPUtil under setting_message, the
 * login gate on the phone row, the about page and cache clearing. Logged in, logout finishes the
 * page with RESULT_CODE and sends a broadcast; once that result reaches the main activity, the
 * user center header resets.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.orderFragment.v2.OrderSonFragment;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.userCenter.setting.AboutUsFragment;
import com.sytetia.homepage.userCenter.setting.SettingFragment;
import com.sytetia.utils.AppUtils;
import com.zallenix.utils.FileUtils;
import com.zallenix.utils.SPUtil;


import static com.sytetia.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ServerTest {
    /**
     * Clicks the settings entry in the user center and returns the fragment hosted by the page
     * that click started.
     */
    private static SettingFragment openSettings(View center) throws Exception {
        Host.click(center.findViewById(R.id.uc_setting));
        return Host.nextPage(SettingFragment.class);
    }

    /**
     * Pops the next started activity intent and returns the fragment Fragment2Activity was told to
     * host; each call consumes one intent, so calls must match clicks one for one.
     */
    private static Object opened() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT);
    }

    @Test
    public void settingsLoggedOut() throws Exception {
        View center = Host.userCenter(Host.launch()).getView();
        SettingFragment setting = openSettings(center);
        Activity page = setting.getActivity();
        // Rows are addressed by child index in the fragment's root, so reordering the layout
        // changes which row each click hits.
        ViewGroup rows = (ViewGroup) setting.getView();
        assertEquals("v 1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        assertFalse(page.findViewById(R.id.btn_logout).isShown());
        CheckBox push = page.findViewById(R.id.check_message);
        assertTrue(push.isChecked());
        push.performClick();
        // SPUtil is read with default true, so false proves the click wrote the setting.
        assertFalse((Boolean) SPUtil.get("setting_message", true));

        // Changing the phone needs a login.
        Host.click(rows.getChildAt(1));
        assertEquals(LoginFragment.class, opened());
        Host.click(rows.getChildAt(2));
        List<String> about = Host.texts(Host.nextPage(AboutUsFragment.class).getActivity().getWindow().getDecorView());
        assertTrue(about.toString(), about.contains("关于我们"));

        // A file is planted under the disk cache's img folder so that clearing has something to
        // delete.
        File cached = new File(FileUtils.getDiskCacheDir(page), "img/a.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        // Row 4 clears the cache; both the toast and the deleted file must follow.
        Host.click(rows.getChildAt(4));
        assertEquals("清除缓存成功", toast());
        assertFalse(cached.exists());

        // The switch keeps its state the next time.
        CheckBox again = openSettings(center).getActivity().findViewById(R.id.check_message);
        // A fresh settings page must show the stored false rather than the layout's checked state.
        assertFalse(again.isChecked());
    }

    @Test
    public void logout() throws Exception {
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        View center = Host.userCenter(main).getView();
        Activity page = openSettings(center).getActivity();
        Host.click(page.findViewById(R.id.btn_logout));
        assertFalse(AppUtils.isLogin());
        assertTrue(page.isFinishing());
        // RESULT_CODE lets the caller tell a logout apart from other results.
        assertEquals(SettingFragment.RESULT_CODE, shadowOf(page).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked; its action is OrderSonFragment's simple name.
        assertEquals(OrderSonFragment.class.getSimpleName(), sent.get(sent.size() - 1).getAction());
        // The header resets only after the result is handed to the main activity and the looper
        // settles.
        Host.returnResult(main, page);
        Host.settle();
        assertEquals("登录/注册", ((TextView) center.findViewById(R.id.uc_phone)).getText().toString());
        assertFalse(center.findViewById(R.id.uc_money).isShown());
    }
}

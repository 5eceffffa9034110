/*
 * Drives the app's launch under Robolectric against the test server inherited from ServerTest.
 * Each test builds MainActivity, takes the activity it starts through Host.next() and checks what
 * that activity shows: the guide pages, the splash image, the update dialog or the handling of the
 * back key. The shared splash() helper is the common entry point. Tests that expect the splash
 * image rather than the guide first store WelcomeFragment.ISFIRST_START as false through SPUtil.
 * Push registration is checked separately, by idling the main looper so that work posted at
 * application start runs.
 */
package com.sytetia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sytetia.base.WelcomeFragment;
import com.zallenix.base.AppManager;
import com.zallenix.utils.SPUtil;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the application's start, the guide, the splash and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {
    /**
     * Runs MainActivity through its full lifecycle and returns the next activity it starts. It
     * fails unless that activity holds a WelcomeFragment tagged with the fragment's simple class
     * name; both the guide and the splash image are later looked up in this returned activity.
     */
    private static Activity splash() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity splash = Host.next();
        assertNotNull(((android.support.v4.app.FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag(WelcomeFragment.class.getSimpleName()));
        return splash;
    }

    @Test
    public void applicationRegistersPushUnlessTurnedOff() throws Exception {
        // The Alibaba init answers later; push then registers and gives the device id.
        AppManager.deviceID = "";
        // Idling runs the main looper's queued work, which is where the later answer arrives;
        // before this call the id is still the empty string set just above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, AppManager.deviceID.length());

        // With the message setting off, a new start registers nothing.
        AppManager.deviceID = "";
        SPUtil.put("setting_message", false);
        // Calling onCreate again reruns the application's start under the preference just stored,
        // so the second check reflects a fresh start with messages turned off.
        RuntimeEnvironment.getApplication().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppManager.deviceID);
    }

    @Test
    public void firstRunShowsGuideOnce() throws Exception {
        Activity guide = splash();
        Host.settle();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.mViewPager);
        View start = guide.findViewById(R.id.btn_epx);
        // The guide has four pages, and the start button stays hidden on pages 0 to 2, showing
        // only on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(start.isShown());
        pager.setCurrentItem(2);
        assertFalse(start.isShown());
        pager.setCurrentItem(3);
        assertTrue(start.isShown());
        assertEquals("立即体验", ((TextView) start).getText().toString());
        // Pressing the start button ends the guide's activity, which is what lets the next
        // splash() call reach the splash image.
        Host.click(start);
        assertTrue(guide.isFinishing());

        // The next start shows the splash image instead of the guide.
        Activity later = splash();
        // The second splash() call in the same test acts as the next start, so the guide's pager
        // must be absent and the splash image shown.
        assertNull(later.findViewById(R.id.mViewPager));
        assertTrue(later.findViewById(R.id.img_begin).isShown());
        // The splash closes on its own, so idleUntil keeps running queued work until isFinishing
        // is true; no dialog of any kind may appear on the way.
        Host.idleUntil(later::isFinishing);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // Skipping the guide makes the splash, and with it the version check, run directly.
        SPUtil.put(WelcomeFragment.ISFIRST_START, false);
        // These properties are written into the server's version object, which its version handler
        // deep-copies for every reply, so the app receives version_code 2 and name 1.1.
        server.version.addProperty("version_code", 2);
        server.version.addProperty("version_name", "1.1");
        Activity splash = splash();
        // The dialog only appears after the version reply arrives, so the test idles until a
        // dialog exists rather than checking at once.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("发现新版本 1.1"));
        // While the update dialog is open, the splash waits instead of finishing by itself.
        assertFalse(splash.isFinishing());
        Host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts an ACTION_VIEW intent whose data is the server's address plus
        // the apk path, and the splash finishes only after this press.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/download/app-1.1.0.apk", download.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashEndsTheApp() throws Exception {
        // Only the splash path is needed here, so the guide is skipped.
        SPUtil.put(WelcomeFragment.ISFIRST_START, false);
        // The main activity is kept so that its reaction to the splash's result can be asserted
        // afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity splash = Host.next();
        // the splash's listener finishes it and leaves the key to the activity, which takes it
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isFinishing());
        // Delivering the finished splash's result back to main makes main finish as well, which is
        // how the back key ends the whole app.
        Host.returnResult(main, splash);
        assertTrue(main.isFinishing());
    }
}

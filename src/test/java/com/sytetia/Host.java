/*
 * Shared helpers for the launcher and the tests. The helpers start the ApiServer and point the app
 * at it with the api.host property. They start activities from Robolectric's started-activity
 * queue, and drive the paused main looper in 100 ms steps while short real sleeps let network
 * threads answer. Activities are built with setup(), so they go through create, start and resume.
 * launch() sets the first-start flag, builds MainActivity, finishes its splash and hands the
 * result back. Most other helpers assume that launch or open has already run.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.sytetia.base.WelcomeFragment;
import com.sytetia.homepage.userCenter.UserBean;
import com.sytetia.homepage.userCenter.UserCenterFragment;
import com.sytetia.utils.AppUtils;
import com.zallenix.utils.SPUtil;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: the backend replacement on a free port, the
 * app pointed at it, and activities started the way the system would start them.
 */
public class Host {

    public static ApiServer startServer() throws Exception {
        // Port 0 lets the system pick a free port. The real port is then read back through url().
        ApiServer server = ApiServer.start(0);
        // Sets api.host, which points the app's requests at this server, so it must be set before
        // any request is made.
        System.setProperty("api.host", server.url());
        return server;
    }

    /** The local time of the app and the server reads hour:minute now: the default time zone moves there. */
    public static void clockAt(int hour, int minute) {
        // currentTimeMillis / 60000 modulo 1440 is the UTC minute of the day, and the difference
        // to the wanted minute gives the zone offset. For example, with UTC at 14:00 (840) and a
        // target of 22:30 (1350), the offset is 510, which gives GMT+08:30.
        long offset = Math.floorMod(hour * 60 + minute - System.currentTimeMillis() / 60000, 1440);
        // Offsets are kept between -719 and +720 minutes. For example, with UTC at 06:00 and a
        // target of 22:00, floorMod gives 960, and subtracting 1440 gives -480, which is
        // GMT-08:00.
        if (offset > 720)
            offset -= 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** Runs the main looper, with its delayed tasks, until the condition holds or 10 s pass. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The 10 s limit is real wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Advances the paused main looper's clock by 100 ms and runs any posts and delayed
            // tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call())
                return;
            // The real sleep gives background threads, such as HTTP calls to the server, time to
            // deliver their results to the looper.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** Lets pending requests and posts finish. */
    public static void settle() throws Exception {
        // Fifteen rounds advance the looper by 1.5 s, with at least 300 ms of real waiting in
        // total. Countdowns longer than that keep running.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Starts the activity that was asked for last, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws Exception {
        // getNextStartedActivity removes the recorded intent from the queue, so each started
        // activity is built only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no activity was started");
        // The class comes from the intent's component. The intent is passed to the activity, so
        // its extras reach the new screen.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it. */
    public static void returnResult(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // Delivers the finished activity's result code and data to the starter's onActivityResult,
        // using the finished activity's own intent as the request intent.
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The launcher activity through the manifest's application, past the splash of a later run. */
    public static MainActivity launch() throws Exception {
        // Setting ISFIRST_START to false makes MainActivity open the plain splash rather than the
        // first-run guide.
        SPUtil.put(WelcomeFragment.ISFIRST_START, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Activity splash = next();
        // The splash finishes on its own timer, and this waits for that to happen.
        idleUntil(() -> splash.isFinishing());
        // MainActivity reacts to the splash's result, so main is only usable after this call.
        returnResult(main, splash);
        settle();
        return main;
    }

    /** The app's user becomes the server's user of that phone, as after a login. */
    public static void loginAs(ApiServer server, String phone) {
        ApiServer.User user = server.user(phone);
        // Gives the server user a known token and copies the same token into the app's UserBean,
        // so authenticated requests pass.
        user.token = "token-" + phone;
        UserBean bean = new UserBean();
        bean.setUid(user.uid);
        bean.setPhone(phone);
        bean.setToken(user.token);
        // The server keeps money in hundredths. For example, 6680 becomes 66.8.
        bean.setMoney(user.money / 100f);
        AppUtils.setUserBean(bean);
    }

    /** Opens a screen the way the app does (AppUtils.start2Activity) and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(Class<T> page, Intent intent) throws Exception {
        AppUtils.getInstance().start2Activity(RuntimeEnvironment.getApplication(), intent, page);
        FragmentActivity activity = next();
        settle();
        // Returns null unless the screen's host activity added the fragment under its simple class
        // name.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(page.getSimpleName());
    }

    /** Starts the screen the app asked for last and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T nextPage(Class<T> page) throws Exception {
        FragmentActivity activity = next();
        settle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(page.getSimpleName());
    }

    /** Taps the "我的" tab of the bottom bar and returns its fragment. */
    public static UserCenterFragment userCenter(MainActivity main) throws Exception {
        click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(3));
        // Searches only the top-level fragments and returns the first UserCenterFragment found.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof UserCenterFragment)
                return (UserCenterFragment) f;
        throw new AssertionError("no user centre");
    }

    /** Clicks the view and lets what it started finish. */
    public static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown())
            return;
        // Empty texts are left out, and the walk is depth-first, so the order follows the view
        // hierarchy.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}

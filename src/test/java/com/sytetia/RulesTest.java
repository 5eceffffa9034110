/*
 * Checks shared rules the page tests rely on, against the running test server. It covers how
 * MyCallBack routes replies, cached replies and failures; the request sign; MyListView paging and
 * pull refresh; JSONUtils defaults; and two widgets, the home banner and a tab strip. The callback
 * and sign tests send requests straight through AppRetrofit's APIService and catch each result in
 * Probe, a MyCallBack that keeps the body handed to onStateSuccess. A null body means the success
 * branch never ran. Toasts are reset before each call, so the toast read afterwards belongs to
 * that call.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytetia.base.MyActivity;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.qiangGouFragment.QiangGouFragment;
import com.sytetia.homepage.qiangGouFragment.classProduct.ClassProductFragment;
import com.sytetia.homepage.userCenter.HelperFragment;
import com.sytetia.homepage.userCenter.myCount.MyCountFragment;
import com.sytetia.net.APIService;
import com.sytetia.net.AppRetrofit;
import com.sytetia.utils.AppUtils;
import com.zallenix.utils.JSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.ApiServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: MyCallBack, MyListView paging, the sign, JSONUtils; widget rules no job test covers (job 27). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class RulesTest extends ServerTest {
    private static final String PHONE = "13800138000";
    /**
     * The toast expected when the server refuses a request whose params no longer match their
     * sign.
     */
    private static final String TIMEOUT = "访问超时,若期间系统时间有调整,请重启应用再使用!";
    private final APIService api = AppRetrofit.getApiService();

    /** Keeps the body it was handed on success. */
    static class Probe extends MyCallBack {
        /**
         * Stays null unless onStateSuccess runs, which is how the tests tell a success from every
         * other branch.
         */
        String body;

        /**
         * The cache key is handed to MyCallBack. A later offline call with the same key shows
         * whether the first reply is replayed; null passes no key.
         */
        Probe(Activity activity, String cacheKey) {
            super(activity, cacheKey);
        }

        @Override
        public void onStateSuccess(String body, JSONObject json) {
            this.body = body;
        }
    }

    private Probe call(Call<String> call, Activity activity, String cacheKey) throws Exception {
        // A new probe for each call, so a body left by an earlier call cannot leak in. Host.settle
        // runs before returning, so the callback has been reached.
        Probe probe = new Probe(activity, cacheKey);
        ShadowToast.reset();
        call.enqueue(probe);
        Host.settle();
        return probe;
    }

    private Call<String> bindAlipay() {
        // The params and their sign come from the same map, so the sign matches what is sent.
        Map<String, String> p = AppUtils.getPTVParams(true);
        return api.bindAlipay(p, AppUtils.orderParams(p));
    }

    @Test
    public void callBackBranches() throws Exception {
        Host.loginAs(server, PHONE);
        // HelperFragment's activity is the activity the callbacks report to.
        Activity page = Host.open(HelperFragment.class, null).getActivity();
        // state true: the reply reaches onStateSuccess
        Probe ok = call(bindAlipay(), page, "bound");
        assertTrue(ok.body.contains("xiaoyu@example.com"));
        // state false: the server's message as a toast; only code 20400 asks for a login
        Host.loginAs(server, "13900139000");
        // The refusal goes under a different key, unbound, so the two cached entries can be told
        // apart later.
        Probe refused = call(bindAlipay(), page, "unbound");
        assertNull(refused.body);
        assertEquals("您还未绑定支付宝", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // an HTTP error other than 400 (see signRule) shows its message
        Map<String, String> p = AppUtils.getPTVParams(true);
        // An unknown path gets an HTTP error from the test server, and the error's message is what
        // the toast shows.
        call(api.getListData("http://api.example/v1/user/nothing", p, AppUtils.orderParams(p)), page, null);
        assertEquals("接口不存在", ShadowToast.getTextOfLatestToast());
        // the server unreachable: a cached reply with state true is replayed, a refusal is not
        server.stop();
        // The three calls differ only in cache key. bound replays the earlier success body,
        // unbound holds a refusal and gives no body, and null gives no body either.
        assertEquals(ok.body, call(bindAlipay(), page, "bound").body);
        assertNull(call(bindAlipay(), page, "unbound").body);
        assertNull(call(bindAlipay(), page, null).body);
        // offline as well: a toast asks for the network and the progress dialog closes
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((MyActivity) page).showProgressDialog();
        // The network is gone and a progress dialog is already showing, so the check below proves
        // the failure path dismisses it.
        call(bindAlipay(), page, null);
        assertEquals("访问失败！请检查网络！", ShadowToast.getTextOfLatestToast());
        assertFalse(((MyActivity) page).getProgressDialog().isShowing());
    }

    @Test
    public void signRule() throws Exception {
        Host.loginAs(server, PHONE);
        Activity page = Host.open(HelperFragment.class, null).getActivity();
        Map<String, String> p = AppUtils.getPTVParams(true);
        p.put("money", "1.00");
        // The sign covers money 1.00. The same sign is then sent with 60.00, so the params no
        // longer match it.
        String sign = AppUtils.orderParams(p);
        // a param changed after signing is refused: HTTP 400, shown as a clock hint
        p.put("money", "60.00");
        // The server answers 400, which MyCallBack shows as the TIMEOUT text.
        assertNull(call(api.withDrwals(p, sign), page, null).body);
        assertEquals(TIMEOUT, ShadowToast.getTextOfLatestToast());
        // Still 6680 cents: nothing was withdrawn.
        assertEquals(6680, server.user(PHONE).money);
        // untouched it goes through; a null param is left out of both the sign and the request
        p.put("money", "1.00");
        p.put("note", null);
        assertTrue(call(api.withDrwals(p, AppUtils.orderParams(p)), page, null).body.contains("\"state\":true"));
        // A withdrawal of 1.00 takes 100 cents: 6680 - 100 = 6580.
        assertEquals(6580, server.user(PHONE).money);
    }

    @Test
    public void listPagingAndRefresh() throws Exception {
        Host.loginAs(server, PHONE);
        // 27 bills: a full page of 20, then a short one of 7
        ApiServer.User user = server.user(PHONE);
        // Twenty copies of the first bill, each an hour and i seconds old, join the seven existing
        // bills for 27 in all.
        for (int i = 0; i < 20; i++) {
            JsonObject bill = user.bills.get(0).deepCopy();
            bill.addProperty("create_time", "" + (System.currentTimeMillis() / 1000 - 3600 - i));
            user.bills.add(bill);
        }
        MyCountFragment bill = Host.open(MyCountFragment.class, null);
        ListView list = (ListView) bill.getView().findViewById(R.id.mListView);
        // Only the first page is in: 20 rows, with headers and footers left out by rows().
        assertEquals(20, rows(list));
        assertFalse(Host.texts(list).contains("签到赠送"));
        TextView more = footer(list);
        // a load-more that fails on the network asks for the same page next time
        String host = System.getProperty("api.host");
        System.setProperty("api.host", "http://127.0.0.1:1");
        Host.click((View) more.getParent());
        System.setProperty("api.host", host);
        // Still 20: the failed page added nothing, and the next click must ask for page 2 again to
        // reach 27.
        assertEquals(20, rows(list));
        // tapping the footer loads page 2 below; a short page ends the loading
        Host.click((View) more.getParent());
        // 20 + 7 = 27 rows once page 2 arrives.
        assertEquals(27, rows(list));
        assertTrue(Host.texts(list).contains("签到赠送"));
        // Page 2 had 7 rows, fewer than 20, so the footer hides.
        assertFalse(more.isShown());
        // pulling the list down reloads page 1
        pull(list, 400);
        // The 400 px pull starts the refresh. Page 1 replaces every row, so the count drops from
        // 27 back to 20 and the footer shows again.
        assertEquals(20, rows(list));
        assertFalse(Host.texts(list).contains("签到赠送"));
        assertTrue(more.isShown());
        // logged out, a POST list sends nothing and still closes its progress dialog
        MyListView<?> myList = (MyListView<?>) list;
        // An empty token makes the list logged out. The request is then fired by hand with the
        // list's own URL, so only the progress dialog handling is observed.
        myList.setParams("token", "");
        myList.postDataWithProgress(myList.getUrl());
        assertFalse(((MyActivity) bill.getActivity()).getProgressDialog().isShowing());
    }

    @Test
    public void jsonDefaults() throws Exception {
        // One object with a string, a number, a JSON null, an empty object and a mixed array.
        String json = "{\"a\":\"x\",\"n\":3,\"z\":null,\"o\":{},\"l\":[{\"k\":1},\"s\"]}";
        // The number 3 comes back as the string "3" rather than the default.
        assertEquals("3", JSONUtils.getString(json, "n", "d"));
        // null input, bad JSON, a missing key and a JSON null all give the default
        for (String bad : new String[]{null, "{bad", "{}", "{\"a\":null}"})
            assertEquals("d", JSONUtils.getString(bad, "a", "d"));
        // A non-numeric string under the key gives the int default 7.
        assertEquals(7, JSONUtils.getInt(new JSONObject(json), "a", 7));
        // a value of another kind is no object or array
        assertNull(JSONUtils.getJSONObject(json, "a", null));
        assertNull(JSONUtils.getJSONArray(json, "o", null));
        // Each element becomes text: the object becomes its JSON form, and the string stays as it
        // is.
        assertEquals(Arrays.asList("{\"k\":1}", "s"), JSONUtils.getStringList(json, "l", null));
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
        // A JSON null stays in the map as a key with a Java null value.
        assertTrue(map.containsKey("z") && map.get("z") == null);
        // Input that cannot be parsed gives null for the whole map, not an empty map.
        assertNull(JSONUtils.parseKeyAndValueToMap("not json"));
    }

    @Test
    public void bannerAdvancesAndLoops() throws Exception {
        // The banner sits in the first page of QiangGouFragment's pager, found by its switcher
        // tag. banner stays null, and the test fails, if that fragment is not attached.
        MainActivity main = Host.launch();
        ViewPager banner = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof QiangGouFragment)
                banner = (ViewPager) f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0")
                        .getView().findViewById(R.id.home_bannerViewPager);
        // pages [b2, b1, b2, b1]: the first real one shows, the next after 5 s
        assertEquals(1, banner.getCurrentItem());
        // 5100 ms covers the 5 s auto-advance plus frames for the page animation, moving from item
        // 1 to item 2.
        frames(banner, 5100);
        assertEquals(2, banner.getCurrentItem());
        // scrolled onto a padding copy, it lands on the real page the copy stands for
        banner.setCurrentItem(3, true);
        // 1000 ms is well under the 5 s auto-advance, so the landing page comes from the jump
        // alone.
        frames(banner, 1000);
        assertEquals(1, banner.getCurrentItem());
        // Item 0 is the copy of b2 at the front, so it lands on item 2 the same way.
        banner.setCurrentItem(0, true);
        frames(banner, 1000);
        assertEquals(2, banner.getCurrentItem());
    }

    @Test
    public void tabStripFollowsThePager() throws Exception {
        // Opened with title 母婴 and classify_id 3. The strip shows that category as tab 2, and the
        // pager starts on it.
        ClassProductFragment page = Host.open(ClassProductFragment.class,
                new Intent().putExtra("title", "母婴").putExtra("classify_id", "3"));
        // The strip's first child holds one TextView per tab, 8 here.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.psts)).getChildAt(0);
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.viewPager);
        assertEquals(8, tabs.getChildCount());
        assertEquals("母婴", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        // The selected tab takes the appTheme colour, and the others take gray_666.
        int theme = page.getResources().getColor(R.color.appTheme), gray = page.getResources().getColor(R.color.gray_666);
        assertEquals(theme, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        // tapping a tab turns the pager; the colour moves with it
        Host.click(tabs.getChildAt(6));
        assertEquals(6, pager.getCurrentItem());
        assertEquals(theme, ((TextView) tabs.getChildAt(6)).getCurrentTextColor());
        assertEquals(gray, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
    }

    /**
     * The same count as in the other list tests: adapter items minus header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The load-more footer's text while it shows. */
    private static TextView footer(ListView list) {
        // Walks the children from the bottom, since the footer is the last laid-out view. It
        // returns the TextView inside the row that shows only 查看更多; tests click that TextView's
        // parent.
        for (int i = list.getChildCount() - 1; i >= 0; i--)
            if (Host.texts(list.getChildAt(i)).equals(Arrays.asList("查看更多")))
                return (TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
        throw new AssertionError("no 查看更多");
    }

    /** A finger drags the list down by dy pixels and lets go. */
    private static void pull(ListView list, int dy) throws Exception {
        // Every event uses down time 0, and each move comes 16 ms after the one before.
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The moves step 40 px from y 10 to 10 + dy. For dy 400 that is 11 moves, at y 10, 50 and
        // so on up to 410, followed by the release at 410.
        for (int y = 10; y <= 10 + dy; y += 40)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
        // Host.settle runs after the release, so the reload it started has been handled before
        // rows are counted.
        Host.settle();
    }

    /** Lets time pass frame by frame, drawing the view's parent as the screen would. */
    private static void frames(View view, int ms) {
        // A bitmap the size of the view backs the canvas the parent is drawn on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Each 16 ms step idles the main looper and then draws the parent, so work tied to drawing
        // runs as well as queued tasks. A 5100 ms wait is 319 steps.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            ((View) view.getParent()).draw(canvas);
        }
    }
}

/*
 * Exercises the red bag screens against the test server: grabbing from the list, the detail page,
 * the rules page and the how-to-get dialog, and the refusal when no chances are left. It also
 * covers the user's own bags split over three tabs, plus one widget test of the list-as-grid
 * adapter on its own. The page tests reach each screen by clicking through MainActivity's bottom
 * bar, follow newly started activities with Host.next, and read screens as flat lists of visible
 * texts. Server state is checked alongside the screen, so a grab must show both in the user's
 * balance and bills and in the bag's grab list.
 */
package com.sytetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.redBagFragments.RedBagFragment;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.zallenix.adapter.ListAsGridBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: grabbing red bags, their detail, rules and how-to-get; my red bags by type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RedBagTest extends ServerTest {
    /**
     * Tab 1 of the bottom bar. The activity is returned because later clicks start from its views.
     */
    private MainActivity redTab() throws Exception {
        MainActivity main = Host.launch();
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(1));
        return main;
    }

    /** The red bag row with that title. */
    private static View row(Activity page, String title) {
        // Rows are matched by the title plus the 的红包 suffix, and the clickable redBag view inside
        // the row is returned rather than the row itself. Only laid-out rows are searched; the
        // tall qualifier in @Config gives room for every row.
        ListView list = (ListView) page.findViewById(R.id.myListView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Host.texts(list.getChildAt(i)).contains(title + "的红包"))
                return list.getChildAt(i).findViewById(R.id.redBag);
        throw new AssertionError("no row " + title);
    }

    @Test
    public void grabAndDetail() throws Exception {
        MainActivity main = redTab();
        // logged out: the login page instead
        Host.click(main.findViewById(R.id.wan_qiang));
        // The started intent is taken from the application, and its WHICHFRAGMENT extra is
        // compared with LoginFragment.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginFragment.class, login.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));

        // The same MainActivity is kept through login. The next click on wan_qiang therefore opens
        // the list instead of the login page.
        Host.loginAs(server, "13800138000");
        ApiServer.User user = server.user("13800138000");
        Host.click(main.findViewById(R.id.wan_qiang));
        FragmentActivity page = Host.next();
        Host.settle();
        List<String> texts = Host.texts(page.getWindow().getDecorView());
        // This user starts with 2 grabs left, and the five titles appear in list order.
        assertTrue(texts.contains("今日还可抢2次"));
        assertEquals(Arrays.asList("限时抢红包的红包", "签到福利红包的红包", "整点红包的红包", "周末狂欢红包的红包", "新人见面礼的红包"), titles(texts));
        assertTrue(texts.contains("10003 领取了 红包"));

        // a bag grabbed to the last opens its detail at once: nothing for this user
        Host.click(row(page, "整点红包"));
        Activity detail = Host.next();
        Host.settle();
        // The first four texts fix the layout order: title, pull hint, the 2/2 claimed count, then
        // the first grabber. The amounts are only checked as present anywhere on the page.
        assertEquals(Arrays.asList("红包详情", "下拉刷新", "已领取2/2个", "10003"), Host.texts(detail.getWindow().getDecorView()).subList(0, 4));
        assertTrue(Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("1.20元", "10002", "0.80元")));
        Host.returnResult(page, detail);
        Host.settle();

        // an open bag: the dialog, then the grab
        Host.click(row(page, "限时抢红包"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("限时抢红包", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        // img_open performs the grab on bag 5. The checks below compare the server's first grab
        // record with the balance, the bills and the detail page.
        Host.click(dialog.findViewById(R.id.img_open));
        assertFalse(dialog.isShowing());
        JsonObject grab = server.redBag("5").getAsJsonArray("grabs").get(0).getAsJsonObject();
        assertEquals("10001", grab.get("uid").getAsString());
        String money = grab.get("money").getAsString();
        // The balance is kept in cents: 6680 plus the grabbed amount times 100, rounded. For
        // example, a grab of 0.35 gives 6680 + 35 = 6715.
        assertEquals(6680 + Math.round(Double.parseDouble(money) * 100), user.money);
        assertEquals("抢红包", user.bills.get(user.bills.size() - 1).get("type_name").getAsString());
        // After a successful grab, the detail page opens by itself, so Host.next picks it up
        // without another click.
        detail = Host.next();
        Host.settle();
        texts = Host.texts(detail.getWindow().getDecorView());
        // Detail texts 2 to 4 are the user's own amount, 1 of 3 claimed, and this user's id as the
        // only grabber so far.
        assertEquals(Arrays.asList("抢到" + money + "元", "已领取1/3个", "10001"), texts.subList(2, 5));
        assertTrue(texts.contains(money + "元"));
        // back on the list: reloaded, one chance left, the grabbed bag opens its detail
        Host.returnResult(page, detail);
        Host.settle();
        texts = Host.texts(page.getWindow().getDecorView());
        assertTrue(texts.contains("今日还可抢1次") && texts.contains("10001 领取了 红包"));
        // The number of shown dialogs is taken before the click. An unchanged count then proves
        // the grabbed bag opened no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Host.click(row(page, "限时抢红包"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("红包详情", Host.texts(Host.next().getWindow().getDecorView()).get(0));

        // rules and how to get a chance
        Host.click(page.findViewById(R.id.tv_regular));
        texts = Host.texts(Host.next().getWindow().getDecorView());
        assertEquals("红包规则", texts.get(0));
        // The rules page is checked only for a few markers, among them section numbers and the
        // 60-day validity line.
        assertTrue(texts.containsAll(Arrays.asList("1", "如何获取抢红包资格", "4", "其他说明", "抢红包资格有效期：60天")));
        Host.click(page.findViewById(R.id.tv_howToGet));
        // tv_howToGet opens a dialog rather than a page, and tv_close dismisses it.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("如何获得抢红包资格", Host.texts(dialog.getWindow().getDecorView()).get(0));
        Host.click(dialog.findViewById(R.id.tv_close));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gridRowsShowTheirOwnCellsAfterScrolling() throws Exception {
        // Bags three to a row, each cell made fresh: scrolling recycles the rows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A throwaway activity and an anonymous adapter with 60 items test ListAsGridBaseAdapter
        // alone, without the server.
        ListView list = new ListView(host);
        // The list is only 300 px tall, so few rows fit and scrolling forces rows to be recycled.
        host.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // With 3 columns, list position p holds items 3p to 3p + 2; the check below relies on
        // this.
        ListAsGridBaseAdapter grid = new ListAsGridBaseAdapter(list) {
            public int getItemCount() { return 60; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            // Every call builds a new TextView and ignores the recycled one. Correct texts after
            // scrolling therefore show the row put the fresh cells in place.
            protected View getItemView(int position, View view, ViewGroup parent) {
                TextView cell = new TextView(host);
                cell.setText("红包" + position);
                return cell;
            }
        };
        grid.setNumColumns(3);
        // A one-element array lets the lambda record the tapped position; -1 means nothing was
        // tapped yet.
        int[] tapped = {-1};
        grid.setOnGridClickListener((parent, cell, position, id) -> tapped[0] = position);
        list.setAdapter(grid);
        ShadowLooper.idleMainLooper();
        // Ten scrolls of 100 px, each followed by idling so layout runs, move the list well past
        // its first row.
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(100);
            ShadowLooper.idleMainLooper();
        }
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Worked numbers: if the first visible position is 4, that row should show 红包12, 红包13 and
        // 红包14, and tapping its middle cell records 13.
        int first = list.getFirstVisiblePosition() * 3;
        // Requiring first > 0 makes sure the list really scrolled, so the check is not made on the
        // untouched first row.
        assertTrue(first > 0);
        assertEquals(Arrays.asList("红包" + first, "红包" + (first + 1), "红包" + (first + 2)), Host.texts(row));
        row.getChildAt(1).performClick();
        assertEquals(first + 1, tapped[0]);
    }

    @Test
    public void grabRefused() throws Exception {
        // no chance left: the server refuses, nothing is credited and no detail opens
        Host.loginAs(server, "13900139000");
        MainActivity main = redTab();
        Host.click(main.findViewById(R.id.wan_qiang));
        FragmentActivity page = Host.next();
        Host.settle();
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("今日还可抢0次"));
        Host.click(row(page, "周末狂欢红包"));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.img_open));
        assertEquals("您没有抢红包的机会了，签到或邀请好友可获得", ShadowToast.getTextOfLatestToast());
        // Bag 2 still has no grabs, and the balance stays at 200 cents.
        assertEquals(0, server.redBag("2").getAsJsonArray("grabs").size());
        assertEquals(200, server.user("13900139000").money);
        // Host.next already took the list page, so any activity still queued here would be a
        // detail page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myRedBags() throws Exception {
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        // Tab 3 of the bottom bar is the user center, where uc_redBag opens the bag page.
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(3));
        Host.click(main.findViewById(R.id.uc_redBag));
        FragmentActivity page = Host.next();
        Host.settle();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabLayout);
        // Three typed pages, 0 for all, 1 for 待开启 and 2 for 已开启, are matched by each child
        // fragment's type argument.
        assertEquals(Arrays.asList("全部", "待开启", "已开启"), Host.texts(tabs));
        // Each bag gives its name and then either 待开启 or its amount. bags() has already removed
        // times and the pull hint.
        assertEquals(Arrays.asList("签到红包", "待开启", "邀请红包", "待开启", "新人红包", "+1.68元"), bags(page, "0"));
        // Tabs are clicked through the TabLayout's first child, the strip, whose children are the
        // tab views.
        Host.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(Arrays.asList("签到红包", "待开启", "邀请红包", "待开启"), bags(page, "1"));
        Host.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        assertEquals(Arrays.asList("新人红包", "+1.68元"), bags(page, "2"));

        // no bags yet: the tip
        Host.loginAs(server, "13900139000");
        // After the account switch, the same user center button opens a fresh page, read for the
        // second user.
        Host.click(main.findViewById(R.id.uc_redBag));
        page = Host.next();
        Host.settle();
        assertEquals(Arrays.asList("暂时没有红包~"), bags(page, "0"));
    }

    /** The rows of the page of that type, without their times. */
    private static List<String> bags(FragmentActivity page, String type) {
        // The bag page is found by its simple class name tag, then the child page whose type
        // argument matches. Texts starting with four digits and a dash, and the pull hint, are
        // dropped. The test fails when no child has that type.
        Fragment bags = page.getSupportFragmentManager().findFragmentByTag(RedBagFragment.class.getSimpleName());
        for (Fragment son : bags.getChildFragmentManager().getFragments())
            if (type.equals(son.getArguments().getString("type"))) {
                List<String> out = new ArrayList<>();
                for (String t : Host.texts(son.getView()))
                    if (!t.matches("\\d{4}-.*|下拉刷新"))
                        out.add(t);
                return out;
            }
        throw new AssertionError("no page " + type);
    }

    /**
     * Keeps the texts that end in 的红包, in screen order.
     */
    private static List<String> titles(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String t : texts)
            if (t.endsWith("的红包"))
                out.add(t);
        return out;
    }
}

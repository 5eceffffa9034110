/*
 * Drives the orders page end to end against the test server. A logged-in user opens the third
 * bottom tab, and the assertions read button labels, detail links and dialogs straight off the
 * rendered ListView rows of each status tab. The helpers find each tab's child fragment by the tag
 * a FragmentPagerAdapter gives it, pick rows by their visible text, and count data rows without
 * headers or footers. Every check compares the screen with the orders the server holds for one
 * phone number, so server state and list contents must move together after a delete or a logout.
 */
package com.sytetia;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.google.gson.JsonObject;
import com.sytetia.homepage.orderFragment.v2.OrderFragment;
import com.sytetia.homepage.orderFragment.v2.OrderSonFragment;
import com.sytetia.homepage.userCenter.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 16: the orders tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderTest extends ServerTest {
    /**
     * One account is used by both tests and by orderId, so server lookups and on-screen rows refer
     * to the same orders.
     */
    private static final String PHONE = "13800138000";
    @Test
    public void ordersByStatusDeleteDetailAndLogout() throws Exception {
        Host.loginAs(server, PHONE);
        OrderFragment orders = ordersTab(Host.launch());
        TabLayout tabs = (TabLayout) orders.getView().findViewById(R.id.tabLayout);

        // all orders, newest first, a button by status
        ListView all = list(orders, 0);
        // Five rows in list order, read from each row's btn_confirm. The label follows the order's
        // status, so one label can repeat, as the two 无效订单 rows show.
        assertEquals(Arrays.asList("确认支付", "无效订单", "确认收货", "已返现", "无效订单"), buttons(all));
        // the 待收货 tab shows that status only
        tabs.getTabAt(2).select();
        // Host.settle runs between selecting the tab and reading its list, so the list checked is
        // the one after the tab switch has been handled.
        Host.settle();
        assertEquals(Arrays.asList("确认收货"), buttons(list(orders, 2)));
        // The test returns to tab 0 because the remaining steps click rows of the all-orders list
        // held in all.
        tabs.getTabAt(0).select();
        Host.settle();

        // a live order's button opens its detail page
        Host.click(row(all, "保湿补水面膜10片").findViewById(R.id.btn_confirm));
        // The expected link ends in the order id the server holds for that goods name, and it is
        // compared with AlibabaSDK.lastShown.
        assertEquals("https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=" + orderId("保湿补水面膜10片"), AlibabaSDK.lastShown);

        // an invalid order asks first; closing the dialog keeps it
        String invalidId = orderId("快充数据线三合一");
        // invalidId was read before this order is deleted further down. orderId searches the
        // server's current orders, so after the delete it would give null.
        clickItem(all, "快充数据线三合一");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.click(dialog.findViewById(R.id.img_close));
        assertFalse(dialog.isShowing());
        // Closing the dialog sends no delete, so the server still holds all five orders.
        assertEquals(5, server.user(PHONE).orders.size());
        // its detail is still reachable from the dialog
        clickItem(all, "快充数据线三合一");
        dialog = ShadowDialog.getLatestDialog();
        Host.click(dialog.findViewById(R.id.btn_openDetail));
        assertEquals("https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=" + invalidId, AlibabaSDK.lastShown);
        assertFalse(dialog.isShowing());
        // deleting it removes it on the server and from the list
        clickItem(all, "快充数据线三合一");
        dialog = ShadowDialog.getLatestDialog();
        Host.click(dialog.findViewById(R.id.btn_deleteOrder));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The server count drops from 5 to 4, and only the last row goes: the second 无效订单, which
        // was this order.
        assertEquals(4, server.user(PHONE).orders.size());
        assertEquals(Arrays.asList("确认支付", "无效订单", "确认收货", "已返现"), buttons(all));

        // logging out in the settings empties every order tab
        assertEquals(1, dataRows(list(orders, 1)));
        SettingFragment setting = Host.open(SettingFragment.class, null);
        Host.click(setting.getView().findViewById(R.id.btn_logout));
        // Both the all tab and tab 1 are checked, so the clearing is seen on a page other than the
        // visible one too.
        assertEquals(0, dataRows(all));
        assertEquals(0, dataRows(list(orders, 1)));
    }

    @Test
    public void ordersWithoutDataOrFields() throws Exception {
        Host.loginAs(server, PHONE);
        // an order without order_status and goods_type still shows its row
        JsonObject bare = server.user(PHONE).orders.get(0).deepCopy();
        bare.remove("order_status");
        bare.remove("goods_type");
        bare.addProperty("goods_name", "无状态订单");
        server.user(PHONE).orders.add(bare);
        OrderFragment orders = ordersTab(Host.launch());
        ListView all = list(orders, 0);
        // The five original orders plus the bare copy, which shares an order_id with its source,
        // make six data rows.
        assertEquals(6, dataRows(all));
        assertTrue(Host.texts(row(all, "无状态订单")).contains("订单号 " + bare.get("order_id").getAsString()));
        // a reply without a data array shows no orders
        OrderSonFragment son = (OrderSonFragment) orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // This reply has state true and code 200 but no data key. The list ends with no data rows
        // rather than keeping the six.
        son.onDataResponse("{\"state\":true,\"code\":200}");
        assertEquals(0, dataRows(all));
    }

    /** The bottom bar's third tab shows the orders page. */
    private static OrderFragment ordersTab(MainActivity main) throws Exception {
        // Child 2 of the bar is the third tab.
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(2));
        // After the click, the activity's fragment manager is scanned for the OrderFragment. If
        // none is attached, the test fails here with a clear message rather than with a null
        // later.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof OrderFragment)
                return (OrderFragment) f;
        throw new AssertionError("no orders page");
    }

    /**
     * Linear search over the server's current orders by goods_name. It returns null when none
     * matches, for example once that order has been deleted.
     */
    private String orderId(String goodsName) {
        for (JsonObject o : server.user(PHONE).orders)
            if (o.get("goods_name").getAsString().equals(goodsName))
                return o.get("order_id").getAsString();
        return null;
    }

    /**
     * The page for a tab is the child fragment the pager registered under its switcher tag. Only
     * tabs the pager has already created can be read.
     */
    private static ListView list(OrderFragment orders, int tab) {
        Fragment son = orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        return (ListView) son.getView().findViewById(R.id.myListView);
    }

    /**
     * Adapter count minus headers and footers, because a ListView with headers or footers counts
     * those views in its adapter too. For example, 5 orders with one header and one footer give 7
     * - 1 - 1 = 5.
     */
    private static int dataRows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The order rows' buttons, top to bottom. */
    private static List<String> buttons(ListView list) {
        // Only attached child views are walked, so the result covers the rows currently laid out,
        // not the whole adapter. The tall screen in @Config leaves room for every order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.btn_confirm);
            // Children without btn_confirm, such as headers or footers, are skipped, and so are
            // rows that are not shown.
            if (b != null && list.getChildAt(i).isShown())
                out.add(((android.widget.TextView) b).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first laid-out row whose texts include the given one, or fails the test. When
     * two rows share a text, the upper one is returned.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (Host.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * performItemClick goes through the list's item click listener with the row's adapter
     * position, as a tap would; the id passed is 0. Host.settle follows before the caller looks
     * for the dialog.
     */
    private static void clickItem(ListView list, String text) throws Exception {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.settle();
    }
}

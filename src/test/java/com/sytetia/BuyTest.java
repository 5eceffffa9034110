/*
 * Tests buying from the goods detail's spec picker and OrderHelper's two trade entry points
 * against the test server. What reached the trade side is read from AlibabaSDK's static lastShown
 * and lastExParams. The helpers work together: picker taps buy and returns the newest popup,
 * choose clicks radio options by their text, text reads a view inside the picker, and nextPage
 * turns the next started intent into MainActivity or the fragment class carried in WHICHFRAGMENT.
 * The tests cover stock limits and quantity clamping, the login redirect, the server refusing
 * repeat or unshared buys, and OrderHelper before and after login.
 */
package com.sytetia;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.goodsDetail.HasShareGoodsUtil;
import com.sytetia.homepage.orderFragment.OrderHelper;
import com.sytetia.homepage.userCenter.LoginFragment;

import backend.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: buying from the goods detail; job 25: OrderHelper. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends ServerTest {

    @Before
    public void setUp() {
        // lastShown is static and survives from one test to the next in the same run. Clearing it
        // makes each assertNull mean that nothing was shown during the current test.
        AlibabaSDK.lastShown = null;
    }

    /** Taps the buy button and returns the spec picker it opens. */
    private static PopupWindow picker(Fragment2Activity page) throws Exception {
        Host.click(page.findViewById(R.id.btn_buy));
        PopupWindow popup = GoodsDetailTest.latestPopup();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void choose(PopupWindow picker, String... specs) throws Exception {
        // getTouchables returns only enabled, clickable views, skipping hidden children, so a
        // hidden or disabled option is never clicked. A spec with no matching text is passed over
        // silently.
        for (String spec : specs)
            for (View v : picker.getContentView().getTouchables())
                if (v instanceof RadioButton && spec.equals(((RadioButton) v).getText().toString()))
                    Host.click(v);
    }

    private static String text(PopupWindow picker, int id) {
        return ((TextView) picker.getContentView().findViewById(id)).getText().toString();
    }

    private static Class<?> nextPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result is null when nothing was started, MainActivity when that was the target, and
        // otherwise the WHICHFRAGMENT extra. Reading the intent consumes it, so a second call sees
        // the next one.
        return intent == null ? null : intent.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : (Class<?>) intent.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT);
    }

    @Test
    public void buyRecordsOrderAndTradePageAnswersUnpaid() throws Exception {
        Host.loginAs(server, "13800138000");
        Fragment2Activity page = GoodsDetailTest.openDetail(Host.launch(), "2009", "lingquan");
        PopupWindow picker = picker(page);
        assertEquals("领券立减20.00元(满69.00元使用)", text(picker, R.id.tv_specCoupon));
        // With no option chosen yet, the stock line lists every dimension still to pick.
        assertEquals("请选择 颜色 尺码", text(picker, R.id.tv_specStock));
        choose(picker, "白色");
        Host.click(picker.getContentView().findViewById(R.id.btn_specOk));
        // Confirming with only the colour chosen names the missing 尺码 in a toast and leaves the
        // picker open.
        assertEquals("请选择 尺码", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        // white L is the sixth sku: 70 in stock over six skus leaves it 11
        choose(picker, "L");
        assertEquals("库存11件", text(picker, R.id.tv_specStock));
        EditText num = (EditText) picker.getContentView().findViewById(R.id.edt_goodsNum);
        // A quantity above the 11 in stock is clamped back to 11, with a toast.
        num.setText("20");
        assertEquals("该商品仅限购11件", ShadowToast.getTextOfLatestToast());
        assertEquals("11", num.getText().toString());
        num.setText("1");
        Host.click(picker.getContentView().findViewById(R.id.tv_add));
        Host.click(picker.getContentView().findViewById(R.id.tv_del));
        assertEquals("1", num.getText().toString());
        // The add and then delete returned to 1, so this add leaves 2, the goods_nums later found
        // on the order.
        Host.click(picker.getContentView().findViewById(R.id.tv_add));
        Host.click(picker.getContentView().findViewById(R.id.btn_specOk));
        assertFalse(picker.isShowing());

        // Purchasing runs asynchronously. The 交易失败 toast comes after the order is recorded and the
        // trade page is shown.
        Host.idleUntil(() -> "交易失败".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.User user = server.user("13800138000");
        assertEquals("tb10001", user.buyerId);
        JsonObject order = user.orders.get(user.orders.size() - 1);
        assertEquals("2009", order.get("goods_id").getAsString());
        assertEquals("2", order.get("goods_nums").getAsString());
        assertEquals("7", order.get("order_status").getAsString());
        // The stock of 70 less the 2 ordered leaves 68 on the server.
        assertEquals(68, server.goods("2009").get("stock").getAsInt());
        assertEquals(520090000L, AlibabaSDK.lastShown);
        assertEquals("10001", AlibabaSDK.lastExParams.get("isv_code"));
    }

    @Test
    public void buyAsksForLoginFirst() throws Exception {
        // No login has happened here, so confirming must send the user to LoginFragment before
        // anything reaches the trade page.
        Fragment2Activity page = GoodsDetailTest.openDetail(Host.launch(), "2020", "fanxian");
        PopupWindow picker = picker(page);
        choose(picker, "粉色");
        Host.click(picker.getContentView().findViewById(R.id.btn_specOk));
        assertEquals(LoginFragment.class, nextPage());
        assertNull(AlibabaSDK.lastShown);
        // The stock is unchanged at 160, so no order was placed.
        assertEquals(160, server.goods("2020").get("stock").getAsInt());
    }

    @Test
    public void serverRefusesRepeatAndUnsharedBuys() throws Exception {
        // 10005: an order of this goods is still live, so home opens on the orders tab
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        // The order count is taken before the attempt, so the later check shows the refused buy
        // added no order.
        int orders = server.user("13800138000").orders.size();
        Fragment2Activity page = GoodsDetailTest.openDetail(main, "2001", "fanxian");
        PopupWindow picker = picker(page);
        choose(picker, "黑色", "S");
        Host.click(picker.getContentView().findViewById(R.id.btn_specOk));
        // The detail page finishing is the sign that the refusal was handled.
        Host.idleUntil(page::isFinishing);
        assertEquals("您已抢购过该商品，请到订单中查看", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("currentTab", -1));
        assertEquals(orders, server.user("13800138000").orders.size());

        // 10006: shared on this phone under another account, so the server asks for a share
        server.goods("3002").addProperty("day", -1);
        // The share is recorded on the device before the switch to another account, so this
        // account has no share of its own for 3002.
        HasShareGoodsUtil.saveShareGoodsId("3002");
        Host.loginAs(server, "13700137000");
        page = GoodsDetailTest.openDetail(main, "3002", "fanxian");
        picker = picker(page);
        choose(picker, "黑色", "M");
        Host.click(picker.getContentView().findViewById(R.id.btn_specOk));
        Host.idleUntil(() -> "您还未分享此商品".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog that opens offers 复制链接 so the user can share, while the detail page stays
        // open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("复制链接"));
        assertTrue(server.user("13700137000").orders.isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void orderHelperOpensTaokeOrderAndMyOrders() throws Exception {
        MainActivity main = Host.launch();
        OrderHelper helper = new OrderHelper(main);
        // Without a login, showTaokeOrder redirects to LoginFragment and shows no trade page.
        helper.showTaokeOrder("AAF2020OPEN", "202001", 1);
        assertEquals(LoginFragment.class, nextPage());
        assertNull(AlibabaSDK.lastShown);

        Host.loginAs(server, "13800138000");
        helper.showTaokeOrder("AAF2020OPEN", "202001", 3);
        Host.settle();
        // After login, the OrderItem handed to the trade side carries the item id, sku and
        // quantity exactly as passed in.
        OrderItem item = (OrderItem) AlibabaSDK.lastShown;
        assertEquals("AAF2020OPEN", item.itemId);
        assertEquals("202001", item.skuId);
        assertEquals(3, item.quantity);
        assertEquals("交易异常10003", ShadowToast.getTextOfLatestToast());

        // showPayOrder opens MyOrdersPage, and the toast reports the result code and message that
        // came back.
        helper.showPayOrder(0);
        Host.settle();
        assertTrue(AlibabaSDK.lastShown instanceof MyOrdersPage);
        assertEquals("失败 10003用户取消", ShadowToast.getTextOfLatestToast());
    }
}

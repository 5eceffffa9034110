/*
 * Checks the goods detail screen against the local ApiServer. Each case opens a goods id through
 * GoodsDetailNet.startGoodsDetail, lets Host start the resulting Fragment2Activity and waits until
 * the shop name is filled. It then reads the visible texts, the buy button, the rates popup, the
 * service dialog and toasts. Server goods records are changed before a page is opened, and
 * Host.clockAt moves local time, so the start-time wording of the buy button can be checked. Every
 * test launches MainActivity first because the detail page is started from an activity.
 */
package com.sytetia;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.homepage.goodsDetail.GoodsDetailNet;
import com.zallenix.base.AppManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the goods detail page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends ServerTest {
    /** Opens the goods as the lists do (GoodsDetailNet.startGoodsDetail) and waits for its data. */
    static Fragment2Activity openDetail(MainActivity main, String id, String type) throws Exception {
        // The last argument is passed as null, and no intent is built here: the call only asks for
        // an activity, and Host.next then creates the one that was recorded.
        GoodsDetailNet.startGoodsDetail(main, id, type, null);
        final Fragment2Activity page = Host.next();
        // The shop name is the signal that the detail response has been bound, because the
        // TextView is empty until then. Host.idleUntil fails with "timed out" if that never
        // happens within 10 s.
        Host.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_storeName)).length() > 0);
        return page;
    }

    /**
     * Robolectric records popups shown anywhere in the application. The result can be null when no
     * popup has been shown in the current test.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsPriceCouponsShopAndScores() throws Exception {
        MainActivity main = Host.launch();
        // fanxian goods with a shop coupon: pay price is price minus coupon
        Fragment2Activity page = openDetail(main, "2020", "fanxian");
        // Host.texts walks only shown views, so a string found here is one the user can see.
        // Hidden sections do not count.
        List<String> texts = Host.texts(page.getWindow().getDecorView());
        for (String s : new String[]{"返现购商品详情", "氨基酸洁面乳", "￥27.00", "￥99.00", "已抢845件", "支付 34.0元", "券抵 5.00元",
                "返现 12.00元", "领优惠券", "花漾旗舰店", "宝贝描述4.8", "卖家描述4.9", "物流服务4.8", "立即抢购", "还剩160件"})
            assertTrue(s + " in " + texts, texts.contains(s));
        // The coupons are added as children of linear_scroll, one view per coupon. The goods
        // "2020" has exactly one coupon.
        LinearLayout coupons = (LinearLayout) page.findViewById(R.id.linear_scroll);
        assertEquals(1, coupons.getChildCount());
        View coupon = coupons.getChildAt(0);
        assertEquals("5.00", ((TextView) coupon.findViewById(R.id.tv_discount)).getText().toString());
        assertEquals("(满39.00元使用)", ((TextView) coupon.findViewById(R.id.tv_startFee)).getText().toString());
        float density = page.getResources().getDisplayMetrics().density;
        // The left margin is 5dp converted to pixels with rounding. For example, at density 2.0
        // this gives (int)(10 + 0.5) = 10 px, and at density 1.5 it gives (int)(7.5 + 0.5) = 8 px.
        assertEquals((int) (5 * density + 0.5f), ((ViewGroup.MarginLayoutParams) coupon.getLayoutParams()).leftMargin);

        // a taobao shop's goods without coupons
        page = openDetail(main, "2002", "fanxian");
        texts = Host.texts(page.getWindow().getDecorView());
        for (String s : new String[]{"男士纯棉短袖T恤", "支付 39.90元", "返现 10.00元", "暂无优惠券", "优品生活馆", "宝贝描述4.6", "卖家描述4.7"})
            assertTrue(s + " in " + texts, texts.contains(s));
        // With no coupons, the coupon row is disabled and the scroll's parent container is hidden
        // entirely.
        assertFalse(page.findViewById(R.id.layout_quan).isEnabled());
        assertEquals(View.GONE, ((View) page.findViewById(R.id.linear_scroll).getParent()).getVisibility());

        // an id the server does not know
        GoodsDetailNet.startGoodsDetail(main, "9999", "normal", null);
        // The page is still started for an unknown id. It has to be consumed from the
        // started-activity queue, or a later Host.next would pick it up.
        Host.next();
        Host.settle();
        assertEquals("该商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyButtonFollowsStockStartAndNewUserRules() throws Exception {
        // Logs in before launch, so that the new-user check on goods "3004" runs against a user
        // that the server knows.
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        Fragment2Activity page = openDetail(main, "2010", "fanxian");
        Button buy = (Button) page.findViewById(R.id.btn_buy);
        assertEquals("已抢光", buy.getText().toString());
        assertFalse(buy.isEnabled());

        // Edits the server's goods record before opening the page, so the detail response carries
        // a start one day ahead.
        server.goods("3003").addProperty("day", 1);
        page = openDetail(main, "3003", "lingquan");
        buy = (Button) page.findViewById(R.id.btn_buy);
        assertEquals("明天 10:00", buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("距离开始还剩"));
        Host.click(((ViewGroup) page.findViewById(R.id.linear_scroll)).getChildAt(0));
        assertEquals("活动还未开始，不能领券优惠券哦!", ShadowToast.getTextOfLatestToast());

        server.goods("3010").addProperty("day", 2);
        page = openDetail(main, "3010", "normal");
        assertEquals("后天 12:00", ((Button) page.findViewById(R.id.btn_buy)).getText().toString());
        // late evening, three days before it starts at noon
        Host.clockAt(22, 30);
        server.goods("3010").addProperty("day", 3);
        page = openDetail(main, "3010", "normal");
        assertEquals("3天后", ((Button) page.findViewById(R.id.btn_buy)).getText().toString());

        // new-user goods for a user with orders: the button invites friends by sharing
        page = openDetail(main, "3004", "normal");
        buy = (Button) page.findViewById(R.id.btn_buy);
        assertEquals("你不是新人无法购买\n邀请小伙伴购买", buy.getText().toString());
        Host.click(buy);
        // The share dialog must show, and no popup may open alongside it. The null check covers a
        // test in which no popup was ever shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(latestPopup() == null || !latestPopup().isShowing());
    }

    @Test
    public void ratesPopupDimsAndBackClosesIt() throws Exception {
        Fragment2Activity page = openDetail(Host.launch(), "2020", "fanxian");
        // Tapping the rate label opens a PopupWindow listing the reviews, and dims the page window
        // behind it.
        Host.click(page.findViewById(R.id.tv_rate));
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.rateListView);
        assertEquals(3, list.getAdapter().getCount());
        // The adapter builds the first row directly, so the row's texts can be read without laying
        // out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("j***n", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("还不错，就是物流慢了点", ((TextView) row.findViewById(R.id.tv_feedBack)).getText().toString());
        assertTrue(page.getWindow().getAttributes().alpha < 0.5f);

        // the back arrow closes the popup first, then the page
        View back = (View) page.getLeftButton().getParent();
        Host.click(back);
        assertFalse(popup.isShowing());
        assertFalse(page.isFinishing());
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0.01f);
        // With the popup gone, the same back tap now finishes the activity.
        Host.click(back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void serviceDialogSavesQrPicture() throws Exception {
        Fragment2Activity page = openDetail(Host.launch(), "2002", "fanxian");
        Host.click(page.findViewById(R.id.tv_service));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("保存二维码"));
        Host.click(dialog.findViewById(R.id.btn_save));
        // The QR picture is written under the parent directory of AppManager.file, in a code
        // subfolder. A file that exists and has length greater than zero proves it was written.
        File saved = new File(AppManager.file.getParent() + "/code/wechatCode.png");
        assertTrue(saved.length() > 0);
        assertEquals("二维码保存在" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}

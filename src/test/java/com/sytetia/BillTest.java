/*
 * Drives the bill page end to end against the test server. The test logs in, opens the page from
 * the fourth tab's uc_count entry, and reads the list through rows() as "tag money icon" strings.
 * It then applies filters through the popup behind tv_choose, whose text switches between 取消 while
 * the popup is open and 筛选 when it is closed. The popup and its panel are captured once and reused
 * on every reopen, so the code expects the same PopupWindow each time. Ticked type boxes carry
 * over from one filter to the next.
 */
package com.sytetia;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the bill (收支明细) with its filter popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp")
public class BillTest extends ServerTest {
    @Test
    public void rowsWithIconsAndFilter() throws Exception {
        // Logging in before launch means MainActivity starts with the account already signed in,
        // so the bill page has data to load.
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        // Host.next returns the activity that the uc_count click started, and settle lets its
        // first load finish before the list is read.
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(3));
        Host.click(main.findViewById(R.id.uc_count));
        FragmentActivity page = Host.next();
        Host.settle();
        ListView list = (ListView) page.findViewById(R.id.mListView);

        // every bill, newest first, each with its type's icon
        assertEquals(Arrays.asList("签到赠送 +0.35 " + R.drawable.count_sign, "申诉通过 +5.00 " + R.drawable.count_appeal,
                "订单返现 +20.00 " + R.drawable.count_return, "支付宝提现 -20.00 " + R.drawable.count_alipay,
                "抢红包 +1.68 " + R.drawable.count_redbag, "好友注册 +2.00 " + R.drawable.count_share,
                "好友注册 +2.00 " + R.drawable.count_share), rows(list));

        // the filter opens; closing it by the dimmed area changes nothing
        TextView choose = (TextView) page.findViewById(R.id.tv_choose);
        Host.click(choose);
        // The application shadow reports the popup most recently shown, which here is the one the
        // click on tv_choose opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("取消", choose.getText().toString());
        View panel = popup.getContentView();
        ViewGroup flow = (ViewGroup) panel.findViewById(R.id.myRadioGroup);
        // the type boxes flow: one that doesn't fit starts a second row at the left
        View last = flow.getChildAt(4);
        assertEquals(0, flow.getChildAt(0).getTop());
        assertEquals(0, last.getLeft());
        assertTrue(last.getTop() >= flow.getChildAt(3).getBottom());
        Host.click(panel.findViewById(R.id.closeView));
        assertFalse(popup.isShowing());
        assertEquals("筛选", choose.getText().toString());
        // All seven bills still show, so dismissing through closeView applied no filter.
        assertEquals(7, rows(list).size());

        // sign-in gifts and red bags of the last month
        Host.click(choose);
        Host.click(panel.findViewById(R.id.check_sign));
        Host.click(panel.findViewById(R.id.check_redBag));
        // The radio1 range covers both gifts, and they keep the newest-first order of the
        // unfiltered list.
        Host.click(panel.findViewById(R.id.radio1));
        Host.click(panel.findViewById(R.id.btn_ok));
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("签到赠送 +0.35 " + R.drawable.count_sign, "抢红包 +1.68 " + R.drawable.count_redbag), rows(list));

        // withdrawals alone in the last week: none, the empty tip shows
        Host.click(choose);
        // These boxes are still ticked from the previous filter, so clicking them again unticks
        // them and leaves only check_drawale ticked.
        Host.click(panel.findViewById(R.id.check_sign));
        Host.click(panel.findViewById(R.id.check_redBag));
        Host.click(panel.findViewById(R.id.check_drawale));
        Host.click(panel.findViewById(R.id.radio0));
        Host.click(panel.findViewById(R.id.btn_ok));
        assertEquals(0, rows(list).size());
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("暂无收支明细"));
        // a withdrawal made meanwhile shows after a tap on the empty view
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("type_id", "4");
        withdrawal.addProperty("type_name", "支付宝提现");
        withdrawal.addProperty("money", "-10.00");
        // create_time is in seconds since the epoch and set to now, so the new bill falls inside
        // the one-week range that is still selected.
        withdrawal.addProperty("create_time", "" + System.currentTimeMillis() / 1000);
        server.user("13800138000").bills.add(withdrawal);
        // Clicking the empty view's container reloads the list with the current filter, so only
        // the new withdrawal comes back.
        Host.click((View) page.findViewById(R.id.tvMessage).getParent());
        assertEquals(Arrays.asList("支付宝提现 -10.00 " + R.drawable.count_alipay), rows(list));
        assertFalse(Host.texts(page.getWindow().getDecorView()).contains("暂无收支明细"));

        // back closes an open filter first, then the page
        Host.click(choose);
        // The key goes straight to the activity. The first back press is expected only to dismiss
        // the popup and leave the page running.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertFalse(page.isFinishing());
        Host.click(page.findViewById(R.id.tv_back));
        assertTrue(page.isFinishing());
    }

    /** Shown rows as "tag money icon". */
    private static List<String> rows(ListView list) {
        // Only the ListView's laid-out children are read, so bills that are not on screen would be
        // missed. The 2000dp height in @Config lets all seven rows lay out at once.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView money = (TextView) list.getChildAt(i).findViewById(R.id.tv_money);
            // Children without a shown tv_money are skipped, such as rows that carry no bill.
            if (money == null || !money.isShown())
                continue;
            TextView tags = (TextView) list.getChildAt(i).findViewById(R.id.tv_tags);
            // The icon is identified by the resource id that the left compound drawable was
            // created from, so it can be compared with R.drawable constants.
            out.add(tags.getText() + " " + money.getText() + " " + shadowOf(money.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        return out;
    }
}

/*
 * Walks the user centre's withdrawal flow end to end against the test server. A logged-in user
 * opens the 提现 page, withdraws to the bound account and sees the balance fall; the user then reads
 * the withdrawal records and opens a failed record's reason. A second user binds an account before
 * withdrawing. Each page opens as a new activity taken through Host.next(), and Host.settle() runs
 * before that page's views are read. Screens are compared with the server's in-memory user, whose
 * money is kept in cents, so a change made in one step is checked on the next page.
 */
package com.sytetia;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetia.base.Fragment2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: withdrawal to Alipay, its records, and binding first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WithdrawTest extends ServerTest {
    @Test
    public void withdrawRecordsAndBindFirst() throws Exception {
        // Logs in as the seeded user whose server balance is 6680 cents, as asserted below, and
        // who already has a bound account.
        Host.loginAs(server, "13800138000");
        Fragment2Activity casher = openCasher(Host.launch());
        assertTrue(Host.texts(casher.getWindow().getDecorView()).contains("选择提现方式"));

        // the bound account is shown, the balance caps the amount
        Host.click(casher.findViewById(R.id.alipayLayout));
        Fragment2Activity cash = Host.next();
        Host.settle();
        // The account and the holder's name on the amount page come from the server's bound
        // account for this user.
        assertEquals("xiaoyu@example.com 王小鱼", text(cash, R.id.tv_alipay) + " " + text(cash, R.id.tv_name));
        EditText money = (EditText) cash.findViewById(R.id.edt_Money);
        // The hint offers the balance in whole yuan: 6680 cents is 66.80 yuan, shown as 66.
        assertEquals("金额，您本次最多可提现66元", money.getHint().toString());
        // An empty amount is refused with a toast before anything is withdrawn.
        Host.click(cash.findViewById(R.id.btn_next));
        assertEquals("提现金额要大于零", ShadowToast.getTextOfLatestToast());
        money.setText("67");
        Host.click(cash.findViewById(R.id.btn_next));
        // 67 yuan is above the 66.80 balance; the refusal leaves the server's balance at 6680
        // cents, which proves no withdrawal was made.
        assertEquals("金额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(6680, server.user("13800138000").money);

        // A valid 10 yuan takes 1000 cents off the server balance, 6680 → 5680, and the success
        // dialog shows the message of the server's withdraw reply.
        money.setText("10");
        Host.click(cash.findViewById(R.id.btn_next));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的提现申请提交成功,请耐心等待审核打款", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertEquals(5680, server.user("13800138000").money);
        Host.click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        // Confirming starts MainActivity on tab 3, the same tab index that openCasher clicks to
        // reach 我的.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("currentTab", -1));
        // 我的 shows the server's balance when it shows again, and offers it as the most to withdraw
        MainActivity main = Host.launch();
        casher = openCasher(main);
        assertEquals("余额 ￥56.80", ((TextView) main.findViewById(R.id.uc_money)).getText().toString());
        Host.click(casher.findViewById(R.id.alipayLayout));
        cash = Host.next();
        assertEquals("金额，您本次最多可提现56元", ((EditText) cash.findViewById(R.id.edt_Money)).getHint().toString());

        // the records, newest first; a failed one shows its note, others nothing
        Host.click(casher.findViewById(R.id.wechatLayout));
        Fragment2Activity records = Host.next();
        Host.settle();
        ListView list = (ListView) records.findViewById(R.id.mListView);
        assertEquals(Arrays.asList("10.00 审核中", "50.00 提现失败\n查看原因", "20.00 已到账"), rows(list));
        // The dialog shown before any row is clicked is kept, so the next step can prove that
        // clicking a pending row opens nothing new.
        Dialog shown = ShadowDialog.getLatestDialog();
        clickRow(list, 0);
        assertSame(shown, ShadowDialog.getLatestDialog());
        // The failed row opens a dialog that shows the withdrawal's note in tv_message, and
        // img_close dismisses it.
        clickRow(list, 1);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals("支付宝账号与姓名不一致，请核对后重新申请", ((TextView) failed.findViewById(R.id.tv_message)).getText().toString());
        Host.click(failed.findViewById(R.id.img_close));
        assertFalse(failed.isShowing());

        // a user without Alipay binds first, then withdraws to it
        Host.loginAs(server, "13900139000");
        casher = openCasher(Host.launch());
        Host.click(casher.findViewById(R.id.alipayLayout));
        Fragment2Activity bind = Host.next();
        Host.settle();
        assertTrue(Host.texts(bind.getWindow().getDecorView()).contains("绑定支付宝"));
        ((EditText) bind.findViewById(R.id.edt_phone)).setText("ajie@example.com");
        // With only edt_phone filled in, the bind is refused for the missing name, and the
        // server's account for this user stays empty.
        Host.click(bind.findViewById(R.id.btn_next));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.user("13900139000").alipay);
        ((EditText) bind.findViewById(R.id.edt_code)).setText("李阿杰");
        // Once edt_code holds the name, the bind succeeds, the server stores the name and the
        // account, and the app moves straight on to the amount page.
        Host.click(bind.findViewById(R.id.btn_next));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李阿杰 ajie@example.com", server.user("13900139000").alipayName + " " + server.user("13900139000").alipay);
        cash = Host.next();
        assertEquals("李阿杰", text(cash, R.id.tv_name));
        // The hint again shows the server balance of this user in whole yuan.
        assertEquals("金额，您本次最多可提现2元", ((EditText) cash.findViewById(R.id.edt_Money)).getHint().toString());
    }

    /** 我的 → 提现, as the user centre opens it. */
    private static Fragment2Activity openCasher(MainActivity main) throws Exception {
        // Child 3 of the bottom bar is 我的, and uc_cash on it opens the 提现 page, which is settled
        // before it is returned.
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(3));
        Host.click(main.findViewById(R.id.uc_cash));
        Fragment2Activity casher = Host.next();
        Host.settle();
        return casher;
    }

    private static String text(Fragment2Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Record rows as "money status". */
    private static List<String> rows(ListView list) {
        // A ListView only keeps laid-out rows as children; the 2000dp-tall screen set in the
        // class's @Config gives all three records room to be laid out. Children whose tvPrice is
        // missing or hidden, such as header views, are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = (TextView) list.getChildAt(i).findViewById(R.id.tvPrice);
            if (price != null && price.isShown())
                out.add(price.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_logs)).getText());
        }
        return out;
    }

    private static void clickRow(ListView list, int row) throws Exception {
        // ListView positions count header views first, while getChildAt needs an index among the
        // laid-out children, so the first visible position is subtracted. For example, with one
        // header and no scrolling, row 1 gives position 2 and child 2.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // Settling after the click lets any dialog the row opens reach the screen before the test
        // reads it.
        Host.settle();
    }
}

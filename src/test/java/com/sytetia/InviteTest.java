/*
 * Checks the invite-friends page logged out and logged in, the share sheet's copy-link action, and
 * the bonus bill. The page is reached from tab 1's wan_share button and read through three stat
 * TextViews. Logged out, the server's refusal must raise one extra dialog and leave the stats at
 * zero. Logged in, the stats, the clipboard content, the toast and the filtered bill rows are
 * compared.
 */
package com.sytetia;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.*;

/** Job 15: invite friends, its share and its bonus bill. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends ServerTest {
    /** Friends, red bags, bonus. */
    private static List<String> stats(FragmentActivity page) {
        // The order is friends, red bags, then bonus, and the expected lists follow the same
        // order.
        return Arrays.asList(text(page, R.id.tv_friends), text(page, R.id.tv_redBag), text(page, R.id.tv_bonus));
    }

    private static String text(FragmentActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void invite() throws Exception {
        MainActivity main = Host.launch();
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(1));
        // logged out: the server asks for a login, no stats
        int dialogs = ShadowDialog.getShownDialogs().size();
        Host.click(main.findViewById(R.id.wan_share));
        FragmentActivity page = Host.next();
        Host.settle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Index 1 is the second visible text of the login dialog, the message after its title.
        assertEquals("登录信息失效，请重新登录！", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1));
        assertEquals(Arrays.asList("0", "0", "0"), stats(page));

        Host.loginAs(server, "13800138000");
        Host.click(main.findViewById(R.id.wan_share));
        page = Host.next();
        Host.settle();
        // For 13800138000 the server reports 2 friends, 3 red bags and a bonus formatted with two
        // decimals.
        assertEquals(Arrays.asList("2", "3", "4.00"), stats(page));

        // share: the sheet copies the invite link
        Host.click(page.findViewById(R.id.btn_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(share.getWindow().getDecorView()).containsAll(Arrays.asList("微信好友", "朋友圈", "复制链接")));
        Host.click(share.findViewById(R.id.tv_copy));
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's goods page with the user's uid as the invite parameter.
        assertEquals(server.url() + "/v1/goods/index?invite=10001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // the bonus: the bill of friends' registrations only
        Host.click(page.findViewById(R.id.tv_checkBonus));
        FragmentActivity bill = Host.next();
        Host.settle();
        List<String> rows = Host.texts(bill.findViewById(R.id.mListView));
        // Each bill row appears to contribute three texts, so the entries of the two rows sit at
        // indices 1 and 4 and their amounts at 3 and 6. Seven texts in total means that the bill
        // contains only these two rows, plus one leading text at index 0.
        assertEquals(Arrays.asList("好友注册", "+2.00", "好友注册", "+2.00"), Arrays.asList(rows.get(1), rows.get(3), rows.get(4), rows.get(6)));
        assertEquals(7, rows.size());
    }
}

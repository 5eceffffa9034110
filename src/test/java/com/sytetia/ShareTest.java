/*
 * Checks sharing from the goods detail page. The action bar's right button opens a share dialog.
 * Copying puts the goods link on the clipboard. A plain share closes the dialog and sets result
 * 1110 with hasShare, but records nothing on the server. For goods locked behind sharing, the buy
 * button opens a non-cancelable unlock dialog. One share there counts once on both the goods and
 * the user and turns the button into a buy button. Later shares fall back to the cancelable plain
 * dialog.
 */
package com.sytetia;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sytetia.base.Fragment2Activity;
import com.zallenix.widget.MyActionBar;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the share dialog of the goods detail and share-to-unlock. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTest {
    private static Dialog shareFromActionBar(Fragment2Activity page) throws Exception {
        // The content's first child is the page root, and its first child the MyActionBar; a
        // change to that layout breaks the casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Host.click(((MyActionBar) root.getChildAt(0)).getRightButton());
        // The latest dialog is taken as the share dialog, so nothing else may show between the
        // click and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void shareDialogCopiesAndSharesLink() throws Exception {
        Host.loginAs(server, "13900139000");
        Fragment2Activity page = GoodsDetailTest.openDetail(Host.launch(), "2020", "fanxian");
        Dialog dialog = shareFromActionBar(page);
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("复制链接"));
        Host.click(dialog.findViewById(R.id.tv_copy));
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link carries the opened goods' id, here 2020, as goods_id.
        assertEquals("http://shop.example/v1/goods/index?goods_id=2020", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // a plain share is reported to the caller but not counted on the server
        dialog = shareFromActionBar(page);
        Host.click(dialog.findViewById(R.id.tv_qq));
        assertFalse(dialog.isShowing());
        assertEquals(1110, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("hasShare", false));
        // Neither a shares field on the goods nor an entry in the user's shared list appears, so a
        // plain share reaches no counting call.
        assertFalse(server.goods("2020").has("shares"));
        assertTrue(server.user("13900139000").shared.isEmpty());
    }

    @Test
    public void shareUnlocksBuyButtonAndCountsOnce() throws Exception {
        // With the hour ruled out, the buy button's text depends only on the share state.
        server.goods("3002").addProperty("day", -1); // on sale at any hour
        Host.loginAs(server, "13900139000");
        Fragment2Activity page = GoodsDetailTest.openDetail(Host.launch(), "3002", "fanxian");
        Button buy = (Button) page.findViewById(R.id.btn_buy);
        assertEquals("分享解锁", buy.getText().toString());
        Host.click(buy);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        // The unlock dialog can't be dismissed by back or an outside touch.
        assertFalse(shadowOf(unlock).isCancelable());
        assertTrue(Host.texts(unlock.getWindow().getDecorView()).contains("分享给好友即可解锁购买：真丝印花半身裙"));

        Host.click(unlock.findViewById(R.id.tv_wechatCircle));
        // One share counts exactly once: shares goes to 1 and 3002 joins the user's shared list.
        assertEquals(1, server.goods("3002").get("shares").getAsInt());
        assertTrue(server.user("13900139000").shared.contains("3002"));
        assertEquals("立即抢购", buy.getText().toString());
        Host.click(buy);
        // Once unlocked, a buy click opens the purchase popup instead of the unlock dialog.
        assertTrue(GoodsDetailTest.latestPopup().isShowing());
        GoodsDetailTest.latestPopup().dismiss();

        // later shares use the plain dialog, which the user may close
        Dialog plain = shareFromActionBar(page);
        // A different dialog object proves the unlock dialog is not reused after unlocking.
        assertNotSame(unlock, plain);
        assertTrue(shadowOf(plain).isCancelable());
    }
}

/*
 * Runs the sign-in draw on the red bag tab with native graphics, reading results from real pixels.
 * The board is drawn into a bitmap and sampled at fixed cell and button points. A draw is spun by
 * advancing the main looper in 16 ms steps until a dialog appears. The first test follows one draw
 * from the login gate through the prize dialog to the reopened, signed page. The second opens
 * three pages to check that the server refuses a second sign, that refresh and a login result
 * recheck it, and how a cell maps to its prize. frame needs a laid-out board, since
 * Bitmap.createBitmap rejects a zero size, which is why settle always comes first.
 */
package com.sytetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.wangouFragment.signFragment.SignView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the sign-in draw reached from the red bag tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest extends ServerTest {
    /**
     * Exact ARGB values read back from the bitmap: a lit cell, the button while the draw is open,
     * and the button once signed.
     */
    private static final int LIGHT = 0xFFFFF59D, BTN_NOW = 0xFFFFD54F, BTN_SIGNED = 0xFFBDBDBD;
    @Test
    public void signDraw() throws Exception {
        MainActivity main = Host.launch();
        // Tab index 1 of the tab bar is the red bag tab that holds wan_sign.
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(1));
        // logged out: the login page instead
        Host.click(main.findViewById(R.id.wan_sign));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginFragment.class, login.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));

        Host.loginAs(server, "13800138000");
        ApiServer.User user = server.user("13800138000");
        Host.click(main.findViewById(R.id.wan_sign));
        // Host.next takes the page the click started; settle lets its requests finish before the
        // board is read.
        FragmentActivity page = Host.next();
        Host.settle();
        List<String> texts = Host.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("今日还可抢2次") && texts.contains("限时抢红包的红包"));
        SignView board = board(page);
        Bitmap screen = frame(board);
        assertEquals(BTN_NOW, pixel(screen, board, -1));

        tap(board);
        // signDay is already positive on the server once the tap settles, before the spin ends.
        assertTrue(user.signDay > 0);
        screen = spin(board);
        // Scans all ten cells; the last match wins, and with none lit stays -1.
        int lit = -1;
        for (int i = 0; i < 10; i++)
            if (pixel(screen, board, i) == LIGHT)
                lit = i;
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = Host.texts(dialog.getWindow().getDecorView());
        long gained = user.money - 6680;
        // the server's id n lights cell n-1; the prize is that cell's picture (by cell % 5: more, faild, cash2, cheer, cash5)
        switch (lit % 5) {
            case 4:
            case 2:
                // gained / 100 is integer division: 200 gives 2 and 500 gives 5, matching the
                // dialog's whole-yuan text.
                assertEquals(lit % 5 == 2 ? 200 : 500, gained);
                assertEquals("获得" + gained / 100 + "元现金，已存入账户余额", shown.get(1));
                break;
            case 0:
                assertEquals("签到红包", user.bags.get(3).get("title").getAsString());
                assertEquals("获得一次抢红包的机会", shown.get(1));
                break;
            case 1:
                assertEquals(0, gained);
                assertEquals("这次没抽中，明天再来吧~", shown.get(1));
                break;
            case 3:
                assertTrue(gained > 0 && gained < 100);
                // Small amounts keep two decimals, so a gain of 37 reads 0.37.
                assertEquals(String.format("获得%.2f元现金，已存入账户余额", gained / 100.0), shown.get(1));
                break;
            default:
                fail("no cell lit");
        }
        // Only cash prizes add a bill, so the bill check is skipped for the red bag and miss
        // cells.
        if (gained > 0)
            assertEquals("签到赠送", user.bills.get(user.bills.size() - 1).get("type_name").getAsString());
        // signed: the button greys and a second tap asks nothing
        assertEquals(BTN_SIGNED, pixel(screen, board, -1));
        // Counts are taken before the second tap, so any bill or dialog it caused would show up.
        int bills = user.bills.size(), dialogs = ShadowDialog.getShownDialogs().size();
        tap(board);
        assertEquals(bills, user.bills.size());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // the dialog's button closes it; the red bag chance leads to the red bags
        Host.click(dialog.findViewById(R.id.btn_sign));
        assertFalse(dialog.isShowing());
        // Only the red bag cell opens a further page when the dialog closes.
        if (lit % 5 == 0)
            assertEquals("抢红包", Host.texts(Host.next().getWindow().getDecorView()).get(0));

        // opened again: the server says signed
        Host.click(main.findViewById(R.id.wan_sign));
        page = Host.next();
        Host.settle();
        board = board(page);
        // The fresh page gets the signed state from the server, not from the first page.
        assertEquals(BTN_SIGNED, pixel(frame(board), board, -1));
        // the bag under the board leads to the red bags
        Host.click(page.findViewById(R.id.redBag));
        assertEquals("抢红包", Host.texts(Host.next().getWindow().getDecorView()).get(0));
    }

    @Test
    public void signedElsewhere() throws Exception {
        Host.loginAs(server, "13800138000");
        ApiServer.User user = server.user("13800138000");
        MainActivity main = Host.launch();
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(1));
        for (int i = 0; i < 3; i++)
            Host.click(main.findViewById(R.id.wan_sign));
        // Three clicks start three pages, taken in start order, and each loads while the user is
        // still unsigned.
        FragmentActivity one = Host.next(), two = Host.next(), three = Host.next();
        Host.settle();
        SignView first = board(one), second = board(two), third = board(three);
        // a tap beside the button draws nothing
        tap(first, 40, 50);
        assertEquals(0, user.signDay);
        tap(first);
        assertTrue(user.signDay > 0);
        int bills = user.bills.size(), bags = user.bags.size();
        // the other page still offers the draw; the server refuses it
        tap(second);
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(bills, user.bills.size());
        assertEquals(bags, user.bags.size());
        assertEquals(BTN_NOW, pixel(frame(second), second, -1));
        // pulling the list down checks again
        ((MyListView) second.getParent()).onRefresh();
        Host.settle();
        assertEquals(BTN_SIGNED, pixel(frame(second), second, -1));
        // a login result handed back to a page checks again; another result does not
        shadowOf(three).callOnActivityResult(1, Activity.RESULT_OK, null);
        Host.settle();
        assertEquals(BTN_NOW, pixel(frame(third), third, -1));
        shadowOf(three).callOnActivityResult(1, LoginFragment.RESULT_CODE, null);
        Host.settle();
        assertEquals(BTN_SIGNED, pixel(frame(third), third, -1));
        // the server's id 8 lights cell 7, the second 2-yuan cell; the dialog says 2 yuan
        third.startSign(8, 0);
        assertEquals(LIGHT, pixel(spin(third), third, 7));
        assertEquals("获得2元现金，已存入账户余额", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1));
    }

    private static SignView board(FragmentActivity page) {
        ListView list = (ListView) page.findViewById(R.id.myListView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof SignView)
                return (SignView) list.getChildAt(i);
        // Thrown when the list holds no SignView, for instance before the ListView has laid out
        // its rows.
        throw new AssertionError("no board");
    }

    /** Draws the board as the display would. */
    private static Bitmap frame(View board) {
        // ARGB_8888 keeps full colour values, so getPixel can be compared with the constants.
        Bitmap b = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(b));
        return b;
    }

    /** Runs the clock in display frames, drawing the board when it asks, until a dialog shows. */
    private static Bitmap spin(View board) {
        Dialog before = ShadowDialog.getLatestDialog();
        // At most 3000 steps, 48 seconds of looper time; the loop ends once the latest dialog
        // differs from the one before the spin.
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            // The board is redrawn only when invalidated, as a display would do.
            if (board.isDirty())
                frame(board);
        }
        return frame(board);
    }

    /** The colour at the centre of cell 0..9, or of the sign button above its word for -1 (sizes in raw pixels). */
    private static int pixel(Bitmap b, View board, int cell) {
        // pic is one cell's side. For example, width 488 gives pic 100, so cell 5 (column 3, row
        // 2) is sampled at x 32+108*3+50 = 406 and y 44+216+50 = 310.
        int pic = (board.getWidth() - 88) / 4;
        // col and row walk the ten cells clockwise round the edge of a 4-by-3 grid, starting at
        // the top left.
        int[] col = {0, 1, 2, 3, 3, 3, 2, 1, 0, 0}, row = {0, 0, 0, 0, 1, 2, 2, 2, 2, 1};
        if (cell < 0)
            return b.getPixel(board.getWidth() / 2, 52 + (board.getWidth() - 88) * 3 / 8 - pic / 4);
        return b.getPixel(32 + (pic + 8) * col[cell] + pic / 2, 44 + (pic + 8) * row[cell] + pic / 2);
    }

    private static void tap(View board) throws Exception {
        // The same centre as the button sample, without the pic / 4 lift.
        tap(board, board.getWidth() / 2, 52 + (board.getWidth() - 88) * 3 / 8);
    }

    private static void tap(View board, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down and up share one point and are 50 ms apart in event time, so the view sees a short
        // press in place.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // settle lets any request the tap started finish before the caller checks the server.
        Host.settle();
    }
}

/*
 * Checks the help centre's WeChat service dialog for a logged-out user. The test reaches the help
 * page from the user centre tab and checks the coloured WeChat id in the title and the end of the
 * message. It then checks that both the close button and a touch outside dismiss the dialog, and
 * that a second tap reuses the same Dialog instance rather than building a new one.
 */
package com.sytetia;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytetia.base.Fragment2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 21: the help centre's service dialog. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends ServerTest {
    @Test
    public void serviceDialog() throws Exception {
        // open to a logged-out user too
        MainActivity main = Host.launch();
        // Bar child 3 is the user-centre tab; Host.userCenter taps the same index.
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(3));
        Host.click(main.findViewById(R.id.uc_helper));
        Fragment2Activity help = Host.next();
        Host.settle();
        assertTrue(Host.texts(help.getWindow().getDecorView()).containsAll(Arrays.asList("客服中心", "客服电话：400000000")));

        Host.click(help.findViewById(R.id.tv_wechat));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the WeChat id stands out in the title and ends the message
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        Spanned text = (Spanned) title.getText();
        // Only the first ForegroundColorSpan is checked. Its start and end must cover exactly the
        // WeChat id.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("shopkf", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // The span colour must equal the appTheme colour resource, which ties the highlight to the
        // app's theme.
        assertEquals(help.getResources().getColor(R.color.appTheme), span.getForegroundColor());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().endsWith("添加shopkf客服微信"));

        Host.click(dialog.findViewById(R.id.tv_close));
        assertFalse(dialog.isShowing());
        // a second tap shows the same dialog again
        Host.click(help.findViewById(R.id.tv_wechat));
        // assertSame proves that the page keeps one dialog and shows it again, instead of creating
        // another on each tap.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        // a tap outside closes it
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertFalse(dialog.isShowing());
    }
}

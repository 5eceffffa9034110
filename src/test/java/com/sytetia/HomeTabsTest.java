/*
 * Checks MainActivity's bottom bar, the tab chosen by UserUtils.backToHome, and the orders badge.
 * Tabs are tapped through main_tabBar's children, and the pager's current item is compared after
 * each tap. backToHome's intent is taken from Robolectric's started-activity queue and delivered
 * with onNewIntent, as a running singleTask activity would receive it. The badge test finds the
 * visible OrderSonFragment among the child fragments. It then invalidates the user's token on the
 * server to make a refresh fail.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sytetia.base.MyListView;
import com.sytetia.base.UserUtils;
import com.sytetia.homepage.orderFragment.WebViewFragment;
import com.sytetia.homepage.orderFragment.v2.OrderSonFragment;
import com.sytetia.utils.AppUtils;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the bottom bar, backToHome's tab and the orders badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ServerTest {
    /**
     * The pager's current item is the tab index, from 0 to 3.
     */
    private static int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem();
    }

    /** The texts of the tab the pager is on. */
    private static List<String> shown(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        // Reads the texts of the fragment's view that the adapter returns for the current
        // position. Only that tab's content is searched, not the whole window.
        return Host.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
    }

    private static void tap(MainActivity main, int i) throws Exception {
        Host.click(((ViewGroup) main.findViewById(R.id.main_tabBar)).getChildAt(i));
    }

    @Test
    public void bottomBarSwitchesTabs() throws Exception {
        MainActivity main = Host.launch();
        assertEquals(0, tab(main));
        assertTrue(shown(main).contains("热卖排行"));
        tap(main, 2);
        assertEquals(2, tab(main));
        assertTrue(shown(main).containsAll(java.util.Arrays.asList("全部", "待付款", "待收货", "已收货")));
        assertFalse(shown(main).contains("热卖排行"));
        tap(main, 1);
        assertEquals(1, tab(main));
        // A prefix match is used because the sign-in label carries more text after it.
        assertTrue(shown(main).stream().anyMatch(t -> t.startsWith("签到抽奖")));
        tap(main, 3);
        assertEquals(3, tab(main));
        tap(main, 0);
        assertEquals(0, tab(main));
    }

    @Test
    public void backToHomeSelectsTheTab() throws Exception {
        MainActivity main = Host.launch();
        // Any non-main screen serves as the caller for backToHome. A WebViewFragment on the
        // server's goods page is used here.
        Activity screen = Host.open(WebViewFragment.class,
                new Intent().putExtra(WebViewFragment.WEB_URL, server.url() + "/v1/goods/index")).getActivity();
        UserUtils.backToHome(screen, 3);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, so that the screens above MainActivity are cleared
        // when it is brought back.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // singleTask: the running MainActivity gets the intent
        main.onNewIntent(home);
        assertEquals(3, tab(main));

        // No tab, or one out of range, keeps the current one.
        UserUtils.backToHome(screen);
        main.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, tab(main));
        UserUtils.backToHome(screen, 4);
        main.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, tab(main));
        UserUtils.backToHome(screen, 1);
        main.onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, tab(main));
    }

    @Test
    public void ordersBadgeHidesWhenTheOrderListIsRefused() throws Exception {
        Host.loginAs(server, "13800138000");
        MainActivity main = Host.launch();
        TextView badge = (TextView) main.findViewById(R.id.tv_orderTip);
        assertFalse(badge.isShown());
        // A count of 2 shows the badge with text "2". A count of 0 later hides it.
        AppUtils.setOrderTipNum(main, 2);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());

        // A list the server answers keeps it.
        tap(main, 2);
        // The orders tab holds its lists as child fragments. The user-visible hint picks the one
        // currently displayed, which is the "全部" list.
        OrderSonFragment orders = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof OrderSonFragment && c.getUserVisibleHint())
                    orders = (OrderSonFragment) c;
        MyListView list = (MyListView) orders.getView().findViewById(R.id.myListView);
        // The logged-in user has five orders on the server, so a successful load keeps the badge.
        assertEquals(5, list.getListData().size());
        assertTrue(badge.isShown());

        // A refused one (the session ended on the server) hides it.
        server.user("13800138000").token = "ended";
        list.onRefresh();
        Host.settle();
        assertFalse(badge.isShown());
        AppUtils.setOrderTipNum(main, 0);
        assertFalse(badge.isShown());
    }
}

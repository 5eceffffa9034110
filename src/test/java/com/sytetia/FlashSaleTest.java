/*
 * Tests the flash-sale tab against the server's seed goods 3001 to 3010. launch() stores the
 * QiangGouFragment in the field qiang, which every helper reads, so launch must run first, and a
 * second launch replaces it. Pages are found by the tag FragmentPagerAdapter gives each page. Tab
 * 0 is the past-sales list, and tab k+1 is slot k of SLOTS. slotGoods builds the expected names
 * straight from the seed, and footer and showing search the list's footer rows for visible text.
 * The tests cover tab building, the countdown, one-yuan rows, paging, offline replay, banner
 * turning and links, indicator drawing, and GoodsFragment rows.
 */
package com.sytetia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.baseGoodsListFragment.GoodsListBean;
import com.sytetia.homepage.goodsDetail.GoodsDetailFragment;
import com.sytetia.homepage.orderFragment.WebViewFragment;
import com.sytetia.homepage.qiangGouFragment.GoodsAdapterItem;
import com.sytetia.homepage.qiangGouFragment.GoodsBean;
import com.sytetia.homepage.qiangGouFragment.GoodsFragment;
import com.sytetia.homepage.qiangGouFragment.QiangGouFragment;
import com.sytetia.utils.BannerLinkOpen;
import com.zallenix.widget.bannerviewpager.IndicatorView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 22 and 24: the flash-sale tab, its banner link, and the GoodsFragment list. */
@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest extends ServerTest {
    /**
     * These are the slot start times the tabs must begin with, in order. A slot's index here is
     * the slot number slotGoods filters on, and its tab is that index plus one.
     */
    private static final String[] SLOTS = {"08:00", "10:00", "12:00", "15:00", "20:00", "22:00"};
    private QiangGouFragment qiang;

    private void launch() throws Exception {
        MainActivity main = Host.launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof QiangGouFragment)
                qiang = (QiangGouFragment) f;
    }

    private List<String> tabs() {
        TabLayout tabs = (TabLayout) qiang.getView().findViewById(R.id.tabLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    private void select(int tab) throws Exception {
        ((ViewPager) qiang.getView().findViewById(R.id.mViewPager)).setCurrentItem(tab);
        // Settling after the page change lets that page's load finish before its rows are read.
        Host.settle();
    }

    private View page(int tab) {
        // This is FragmentPagerAdapter's tag scheme. A page that has not been created yet is not
        // found, so the call would throw.
        String tag = "android:switcher:" + R.id.mViewPager + ":" + tab;
        return qiang.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private static MyListView list(View page) {
        return (MyListView) page.findViewById(R.id.lv_goodsList);
    }

    private static List<String> rows(View page) {
        List<String> out = new ArrayList<>();
        for (Object bean : list(page).getListData())
            out.add(((GoodsListBean) bean).getGoods_name());
        return out;
    }

    /** The seed's goods of today's slot, one-yuan ones apart. */
    private List<String> slotGoods(int slot, boolean yiyuan) {
        List<String> out = new ArrayList<>();
        // A goods counts for today's slot only with day 0 and a matching slot. Only the presence
        // of the yiyuan key is checked, never its value.
        for (int id = 3001; id <= 3010; id++) {
            JsonObject g = server.goods("" + id);
            if (g.get("day").getAsInt() == 0 && g.get("slot").getAsInt() == slot && g.has("yiyuan") == yiyuan)
                out.add(g.get("name").getAsString());
        }
        return out;
    }

    private static boolean shows(View view, String text) {
        return Host.texts(view).contains(text);
    }

    /** The list's footer row that shows the text, or null. */
    private static View footer(ListView list, String text) {
        // The adapter positions after the data rows are the footers. Because the list wraps its
        // adapter when footers exist, getView at those positions returns the footer views
        // themselves, with their current visibility.
        for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (showing(v, text))
                return v;
        }
        return null;
    }

    /**
     * getVisibility reports only the view's own flag, so the search checks it at every level and
     * never descends into a hidden group.
     */
    private static boolean showing(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showing(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void slotTabsComeFromTheServerAndOpenOnTheCurrentSlot() throws Exception {
        launch();
        // Before the slots are known: the past list and a placeholder.
        assertEquals(2, tabs().size());
        assertEquals("往期热卖", tabs().get(0));
        assertEquals("快充数据线三合一", rows(page(0)).get(0));
        assertTrue(shows(page(0), "往期热卖 好货返场"));

        // Page 1 stands for the first slot.
        select(1);
        assertEquals(slotGoods(0, false), rows(page(1)));
        List<String> tabs = tabs();
        assertEquals(SLOTS.length + 1, tabs.size());
        assertEquals("往期热卖", tabs.get(0));
        for (int k = 0; k < SLOTS.length; k++)
            assertTrue(tabs.get(k + 1), tabs.get(k + 1).startsWith(SLOTS[k] + "\n"));
        // The current slot is the last one whose hour has been reached, and before 08:00 it stays
        // at slot 0. At 13:40, for example, the hour is 13, so 12:00 (index 2) is the last reached
        // and the pager must sit on tab 3.
        int hour = LocalTime.now().getHour(), current = 0;
        for (int k = 0; k < SLOTS.length; k++)
            if (Integer.parseInt(SLOTS[k].substring(0, 2)) <= hour)
                current = k;
        assertEquals(current + 1, ((ViewPager) qiang.getView().findViewById(R.id.mViewPager)).getCurrentItem());

        // The current slot's page: banner, its goods and above them the countdown (hidden with no goods).
        View page = page(current + 1);
        assertEquals(slotGoods(current, false), rows(page));
        assertTrue(page.findViewById(R.id.home_bannerViewPager).isShown());
        TextView countdown = (TextView) page.findViewById(R.id.tv_salesDes);
        // The countdown is visible exactly when the slot has ordinary goods.
        assertEquals(!rows(page).isEmpty(), countdown.isShown());
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("距本场"));
        // The one-yuan row is visible exactly when the slot has a one-yuan goods.
        assertEquals(!slotGoods(current, true).isEmpty(), page.findViewById(R.id.yiyuan_layout).isShown());
    }

    @Test
    public void countdownToTheFirstSlotRunsToZero() throws Exception {
        // At 07:58 the first slot is two minutes away, so the countdown reads 0 days and 00:0x.
        Host.clockAt(7, 58);
        launch();
        select(1);
        TextView countdown = (TextView) page(1).findViewById(R.id.tv_salesDes);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("距本场开始 0天00:0"));
        // scrolled to the countdown, below the one-yuan row
        list(page(1)).setSelection(list(page(1)).getHeaderViewsCount() - 1);
        Host.settle();
        assertTrue(countdown.isShown());
        // 125 seconds is more than the 120 remaining. The countdown ends at zero and is then shown
        // without the day part.
        shadowOf(Looper.getMainLooper()).idleFor(125, TimeUnit.SECONDS);
        assertEquals("距本场开始 00:00:00", countdown.getText().toString());
    }

    @Test
    public void slotPageShowsOneYuanRowEmptySalesAndRefreshes() throws Exception {
        launch();
        select(1);
        // 20:00 has only a one-yuan goods: the row shows, the sales list is empty.
        select(5);
        View evening = page(5);
        assertTrue(rows(evening).isEmpty());
        assertTrue(evening.findViewById(R.id.yiyuan_layout).isShown());
        assertTrue(shows(evening.findViewById(R.id.mYiYuanContentLayout), "一元抢数据线"));
        assertTrue(footer(list(evening), "暂无商品~") != null);

        // Refreshing 08:00 asks for its own slot.
        select(1);
        // Calling onRefresh directly stands in for the pull gesture, and the reload must ask for
        // this tab's own slot.
        list(page(1)).onRefresh();
        Host.settle();
        View morning = page(1);
        assertEquals(slotGoods(0, false), rows(morning));
        assertTrue(shows(morning.findViewById(R.id.mYiYuanContentLayout), "冰丝防晒袖套"));
        assertNull(footer(list(morning), "暂无商品~"));
    }

    @Test
    public void pastListPagesAndRefreshes() throws Exception {
        launch();
        MyListView list = list(page(0));
        // The first page holds 20 rows. 查看更多 loads 3 more to make 23, then disappears, and a
        // refresh goes back to the first 20 with the footer restored.
        assertEquals(20, rows(page(0)).size());
        View more = footer(list, "查看更多");
        Host.click(more);
        assertEquals(23, rows(page(0)).size());
        assertEquals("蕾丝拼接针织开衫", rows(page(0)).get(18));
        assertNull(footer(list, "查看更多"));
        list.onRefresh();
        Host.settle();
        assertEquals(20, rows(page(0)).size());
        assertTrue(footer(list, "查看更多") != null);
    }

    @Test
    public void unreachableServerKeepsAndReplaysTheList() throws Exception {
        launch();
        List<String> shown = rows(page(0));
        // With the server stopped, the refresh fails and the rows already shown must stay.
        server.stop();
        list(page(0)).onRefresh();
        Host.settle();
        assertEquals(shown, rows(page(0)));

        // A new start without the server builds the slot tabs from the last reply's times and
        // shows the list it last received.
        launch();
        assertEquals(SLOTS.length + 1, tabs().size());
        select(0);
        assertEquals(shown, rows(page(0)));
    }

    @Test
    public void bannerTurnsAfterAVisitToAnotherTab() throws Exception {
        launch();
        ViewPager banner = (ViewPager) page(0).findViewById(R.id.home_bannerViewPager);
        ViewGroup tabBar = (ViewGroup) qiang.getActivity().findViewById(R.id.main_tabBar);
        // Visiting the fourth tab and coming back checks that automatic turning resumes, so five
        // seconds of looper time must move the banner.
        Host.click(tabBar.getChildAt(3));
        Host.click(tabBar.getChildAt(0));
        int item = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertNotEquals(item, banner.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerDotsTakeARingColourAndTurnWithoutPadding() throws Exception {
        launch();
        // The dot of the banner not shown takes the ring colour given.
        IndicatorView dots = (IndicatorView) page(0).findViewById(R.id.viewPagerIndicator);
        // Native graphics mode makes draw produce real pixels. Only pixels that are exactly blue
        // count, and any single one is enough.
        dots.setStrockColor(Color.BLUE);
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(drawn));
        int blue = 0;
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++)
                blue += drawn.getPixel(x, y) == Color.BLUE ? 1 : 0;
        assertTrue(blue > 0);

        // Three pages without the padding copies: the last turns to the first.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int i) { View v = new View(host); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
        });
        IndicatorView turn = new IndicatorView(host, null);
        FrameLayout frame = new FrameLayout(host);
        frame.addView(pager);
        frame.addView(turn);
        host.setContentView(frame);
        turn.setViewPager(pager);
        turn.setIsRecycle(false);
        turn.setCount(3);
        turn.setAutoScrollEnable(true);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void bannerOpensItsLink() throws Exception {
        launch();
        ViewPager banner = (ViewPager) page(0).findViewById(R.id.home_bannerViewPager);
        // two banners, padded at both ends for looping
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(1, banner.getCurrentItem());
        View first = null;
        for (int i = 0; i < banner.getChildCount(); i++)
            if (Integer.valueOf(1).equals(banner.getChildAt(i).getTag()))
                first = banner.getChildAt(i);
        Host.click(first);
        WebViewFragment web = Host.nextPage(WebViewFragment.class);
        String url = server.url() + "/v1/goods/index?goods_id=3002";
        assertEquals(url, shadowOf((android.webkit.WebView) web.getView().findViewById(R.id.mWebView)).getLastLoadedUrl());

        // A banner without a link opens nothing.
        BannerLinkOpen.startBannerLink(web.getActivity(), "", "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void goodsFragmentRowOpensItsDetail() throws Exception {
        // Nothing in the app opens GoodsFragment; it is shown here with its type set first.
        MainActivity main = Host.launch();
        GoodsFragment goods = new GoodsFragment();
        goods.setType(GoodsAdapterItem.ONGOING);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        Host.settle();
        ListView list = (ListView) goods.getView().findViewById(R.id.mListView);
        // Data starts after the headers, and getChildAt counts from the first visible position,
        // hence the offset.
        int first = list.getHeaderViewsCount();
        assertTrue(list.getAdapter().getCount() > first);
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        list.performItemClick(row, first, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailFragment.class, detail.getSerializableExtra(Fragment2Activity.WHICHFRAGMENT));
        String id = detail.getStringExtra("goodsID");
        assertTrue(id.length() > 0);
        // the row's buy button opens the same goods
        row.findViewById(R.id.btn_pay).performClick();
        assertEquals(id, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("goodsID"));
    }

    @Test
    public void comingGoodsCountCalendarDays() throws Exception {
        // Late evening, a goods starting three days later at noon.
        Host.clockAt(22, 30);
        server.goods("3010").addProperty("day", 3);
        GoodsFragment goods = new GoodsFragment();
        goods.setType(GoodsAdapterItem.READY);
        Host.launch().getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        Host.settle();
        ListView list = (ListView) goods.getView().findViewById(R.id.mListView);
        String label = null;
        // The search goes through the adapter items to the GoodsBean with id 3010, builds its row
        // with no recycled view, and reads btn_pay's text.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof GoodsBean && "3010".equals(((GoodsBean) list.getAdapter().getItem(i)).getGoodsId()))
                label = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.btn_pay)).getText().toString();
        assertEquals("3天后\n开抢", label);
    }
}

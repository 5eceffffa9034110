/*
 * Covers the category drawer, both inside the flash-sale fragment and on ClassProductFragment, and
 * how the category page's tabs follow it. drawer opens the left menu on the fragment's
 * DrawerLayout root without animation. categories reads the grid adapter's beans, choose performs
 * a grid item click, rows reads a MyListView's data, and category finds a pager child by its
 * classify_id argument. CATEGORIES is the order the server sends, and a category's tab index is
 * its position in that list. In these tests classify_id equals index plus one, for example 男装 at
 * index 1 with id 2, and 数码 at index 6 with id 7.
 */
package com.sytetia;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sytetia.base.MyListView;
import com.sytetia.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.sytetia.homepage.baseGoodsListFragment.GoodsListBean;
import com.sytetia.homepage.qiangGouFragment.LeftMenuView;
import com.sytetia.homepage.qiangGouFragment.QiangGouFragment;
import com.sytetia.homepage.qiangGouFragment.classProduct.ClassProductFragment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 4 and 5: the category drawer, a sale plan's list and the category page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ServerTest {
    private static final List<String> CATEGORIES = Arrays.asList("女装", "男装", "母婴", "美妆", "食品", "家居", "数码", "运动");
    private static View drawer(Fragment page) throws Exception {
        // The fragment's root view must be the DrawerLayout, or the cast fails.
        DrawerLayout layout = (DrawerLayout) page.getView();
        View menu = layout.findViewById(R.id.leftMenu);
        // Opening without animation lets isDrawerOpen report true as soon as the looper settles.
        layout.openDrawer(menu, false);
        Host.settle();
        assertTrue(layout.isDrawerOpen(menu));
        return menu;
    }

    private static List<String> categories(View menu) {
        GridView grid = (GridView) menu.findViewById(R.id.gridView);
        List<String> out = new ArrayList<>();
        // The adapter is read rather than the child views, so items that are not laid out still
        // count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            out.add(((LeftMenuView.Bean) grid.getAdapter().getItem(i)).getText());
        return out;
    }

    private static void choose(View menu, int i) throws Exception {
        GridView grid = (GridView) menu.findViewById(R.id.gridView);
        // getChildAt(i) assumes the grid starts at its first item with all cells laid out. The
        // position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(i), i, i);
        Host.settle();
    }

    private static List<String> rows(Fragment page) {
        List<String> out = new ArrayList<>();
        for (Object bean : ((MyListView) page.getView().findViewById(R.id.lv_goodsList)).getListData())
            out.add(((GoodsListBean) bean).getGoods_name());
        return out;
    }

    private static Fragment category(ClassProductFragment page, String id) {
        for (Fragment f : page.getChildFragmentManager().getFragments())
            if (id.equals(f.getArguments().getString("classify_id")))
                return f;
        return null;
    }

    private static QiangGouFragment qiang(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof QiangGouFragment)
                return (QiangGouFragment) f;
        return null;
    }

    @Test
    public void drawerShowsServerCategoriesAndPlans() throws Exception {
        View menu = drawer(qiang(Host.launch()));
        assertEquals(CATEGORIES, categories(menu));
        // tv_back is hidden in the flash-sale tab's drawer and shown in the category page's
        // drawer.
        assertFalse(menu.findViewById(R.id.tv_back).isShown());
        ViewGroup plans = (ViewGroup) menu.findViewById(R.id.radioGroup);
        assertEquals(Arrays.asList("返现购", "领券购", "独家购"), Host.texts(plans));

        // A plan opens its goods under its title.
        Host.click(plans.getChildAt(1));
        BaseGoodsListFragment list = Host.nextPage(BaseGoodsListFragment.class);
        assertTrue(Host.texts(list.getActivity().getWindow().getDecorView()).contains("领券购"));
        MyListView<GoodsListBean> rows = (MyListView<GoodsListBean>) list.getView().findViewById(R.id.lv_goodsList);
        assertEquals(9, rows.getListData().size());
        for (GoodsListBean bean : rows.getListData())
            assertEquals("lingquan", bean.getGoods_type());
        assertEquals("天然乳胶枕", rows.getListData().get(0).getGoods_name());

        // Offline, a new start still lists the categories last received.
        server.stop();
        assertEquals(CATEGORIES, categories(drawer(qiang(Host.launch()))));
    }

    @Test
    public void categoryPageHasATabPerCategoryAndFollowsTheDrawer() throws Exception {
        // Index 1 is 男装, so the category page opens with its pager on tab 1.
        choose(drawer(qiang(Host.launch())), 1);
        ClassProductFragment page = Host.nextPage(ClassProductFragment.class);
        View root = page.getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        assertEquals("男装", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(CATEGORIES, Host.texts(root.findViewById(R.id.psts)));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("商务休闲衬衫", "男士纯棉短袖T恤", "男士运动休闲鞋"), rows(category(page, "2")));

        // Choosing "数码" in the page's own drawer switches the tab.
        View menu = drawer(page);
        assertTrue(menu.findViewById(R.id.tv_back).isShown());
        // the bar's drawer toggle follows the drawer
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // A progress of 1 means the toggle has fully turned, matching the drawer that was just
        // opened.
        assertEquals(1f, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getProgress(), 0f);
        // Index 6 is 数码. The pager, the title and the visible child (classify_id 7) all switch to
        // it.
        choose(menu, 6);
        assertEquals(6, pager.getCurrentItem());
        assertEquals("数码", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        Fragment digital = category(page, "7");
        assertEquals("声波电动牙刷", rows(digital).get(0));
        assertFalse(rows(digital).contains("无线充电器"));
    }

    @Test
    public void categoryPageWithoutCachedCategoriesPutsEachOnItsTab() throws Exception {
        // The page is opened directly with extras and no drawer first. It must still fetch the
        // full category list and put 男装 on tab 1.
        ClassProductFragment page = Host.open(ClassProductFragment.class, new Intent().putExtra("title", "男装").putExtra("classify_id", "2"));
        View root = page.getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        assertEquals(CATEGORIES, Host.texts(root.findViewById(R.id.psts)));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        Host.settle();
        assertEquals("女装", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        Fragment shown = null;
        // The fragment whose user-visible hint is set is the pager's current page. After moving to
        // tab 0, that page carries classify_id 1.
        for (Fragment f : page.getChildFragmentManager().getFragments())
            if (f.getUserVisibleHint())
                shown = f;
        assertEquals("1", shown.getArguments().getString("classify_id"));
    }
}

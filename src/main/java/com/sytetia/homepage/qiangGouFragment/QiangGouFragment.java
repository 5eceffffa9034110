/*
 * Runs the flash-sale screen: a DrawerLayout with LeftMenuView as its drawer and, as content, a
 * ViewPager of GoodsFragment2 pages under a scrollable TabLayout. Page 0 holds past hot sells,
 * page 1 the first time slot, and each further page another slot; onCreateV builds them from the
 * times list cached under "timesData". The page-1 fragment gets this object as its
 * DataLoadCallback, so onDataLoad can rebuild or retitle the pages when fresh times arrive.
 * Category taps in the drawer open a category list screen and close the drawer.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.SPUtil;
import com.zallenix.utils.StatusBarCompat;
import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.sytetia.homepage.qiangGouFragment.classProduct.ClassProductFragment;

import java.util.ArrayList;
import java.util.List;

public class QiangGouFragment extends MyFragment implements ViewPager.OnPageChangeListener,BaseGoodsListFragment.DataLoadCallback, LeftMenuView.OnClassSelectedLisetener {
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.leftMenu)
    LeftMenuView leftMenu;
    @BindView(R.id.tv_hotSell)
    TextView tvHotSell;

    private DrawerLayout drawerLayout;
    private ArrayList<GoodsFragment2> fragList =new ArrayList<>();
    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private GoodsFragment2 yesterdayFragment;
    private GoodsFragment2 secondFragment;
    private boolean initPos;
    /**
     * Makes page 1 load its data only the first time it is selected.
     */
    private boolean loaded1=true;
    /**
     * Page index of the time slot marked select "1"; it is one more than that slot's list index
     * because page 0 is the past-hot-sells page.
     */
    private int selectPos;

    @Override
    public int setContentView() {
        return R.layout.fragment_qiang_gou;
    }

    @Override
    public String setFragmentPageName() {
        return "抢购";
    }

    private ArrayList<String> tabTitle=new ArrayList<>();

    private String[] timeArr=new String[]{"",""};
    @Override
    public void onCreateV() {
        // Both fixed fragments must exist before initList runs, since it places them at positions
        // 0 and 1.
        yesterdayFragment = GoodsFragment2.newInstance(null,null);
        secondFragment = GoodsFragment2.newInstance("11",this);
        List<String> times = JSONUtils.getStringList((String)SPUtil.get("timesData", ""), "times", null);
        initList(times);
        // The fragment's root view must be the DrawerLayout, because onSelected and backPress use
        // it.
        drawerLayout = (DrawerLayout) inflate;
        mViewPager = (ViewPager) findView(R.id.mViewPager);
        leftMenu.setOnClassSelectedLisetener(this);
        mPagerAdapter =new FragmentPagerAdapter(getChildFragmentManager()){
            @Override
            public Fragment getItem(int position) {
                return fragList.get(position);
            }

            @Override
            public int getCount() {
                return fragList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Fixed labels are used only when position is beyond tabTitle: "热卖排行" for page 0
                // and "10:00\n开抢" for any other page.
                return null!=tabTitle&&position<tabTitle.size()?tabTitle.get(position):position==0?"热卖排行":"10:00\n开抢";
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.addOnPageChangeListener(this);
        // Jumps without animation, so the pager opens directly on the slot selected in initList.
        mViewPager.setCurrentItem(selectPos, false);
        setActionBars();
    }


    private void setActionBars() {
        //设置透明状态栏
        StatusBarCompat.setTargetViewPaddingTop(toolbar);
        //把toolbar设置到Activity中
        mContext.setSupportActionBar(toolbar);
        //获取ActionBar
        ActionBar actionBar = mContext.getSupportActionBar();
        if (actionBar != null) {
            //设置返回按键的监听方法
            actionBar.setHomeButtonEnabled(true);
            //显示返回按键
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The toggle links the toolbar's home button to the dl_left drawer and shows the drawer's
        // open or closed state.
        DrawerLayout mDrawerLayout = (DrawerLayout) findView(R.id.dl_left);
        //设置ActionBarDrawerToggle
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(mContext, mDrawerLayout, toolbar, R.string.kakao_content, R.string.kakao_no_content) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        //给抽屉栏同步主题状态
        mDrawerToggle.syncState();
        //设置抽屉栏按钮切换监听
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Rebuilds the page and title lists from a list of JSON time strings. Two "往期热卖" titles go in
     * first; the first slot replaces the second title and is bound to secondFragment, and each
     * later slot gets a new fragment. Three slots give pages [past, secondFragment, new, new] and
     * titles ["往期热卖", t0, t1, t2]; null times leave two pages and two titles.
     */
    private void initList(List<String> times) {
        fragList.clear();
        fragList.add(yesterdayFragment);
        fragList.add(secondFragment);
        tabTitle.clear();
        tabTitle.add("往期热卖");
        tabTitle.add("往期热卖");
        if (null != times) {
            for (int i = 0; i < times.size(); i++) {
                String jsonData = times.get(i);
                String time = JSONUtils.getString(jsonData, "time_str", "");
                String timeDesc = JSONUtils.getString(jsonData, "time_desc", "");
                final String timestamp = JSONUtils.getString(jsonData, "timestamp", "");
                GoodsFragment2 fragment2 = null;
                if (i == 0) {
                    fragment2 = secondFragment;
                    tabTitle.remove(1);
                    secondFragment.setTime(timestamp);
                } else
                if (i > 0) {
                    fragment2 = GoodsFragment2.newInstance(timestamp, this);
                    fragList.add(fragment2);
                }
                // Marks the selected slot; if several slots carry select "1", the last one wins.
                if (TextUtils.equals("1", JSONUtils.getString(jsonData, "select", ""))) {
                    selectPos=i+1;
                    initPos = true;
                }
                if (null != fragment2) {
                    fragment2.setTime(timestamp);
                    // setPos receives selectPos as it stands at this slot, so slots before the
                    // selected one see the earlier value.
                    fragment2.setPos(i + 1, selectPos);
                }
                tabTitle.add(time + "\n" + timeDesc);
            }
        }
    }

    /**
     * Passes the result to every non-null child fragment, so pages inside the pager get results
     * for screens they started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (null != fragments) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (null != fragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @OnClick(R.id.tv_hotSell)
    void hotSellClick(){
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 shows the hot-sell label in white, and any other page shows it in homeTextColor.
        if(position==0)tvHotSell.setTextColor(Color.WHITE);
        else tvHotSell.setTextColor(getResources().getColor(R.color.homeTextColor));
        GoodsFragment2 fragment = fragList.get(position);
        if (null!=fragment&&position==1&&loaded1){
            loaded1=false;fragment.loadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * 请求到商品数据的回调
     * */
    @Override
    public void onDataLoad(List<String> data,int pos){
        Logger.e("onDataLoad == pos = "+pos);
        // With fewer than three pages, only the two fixed fragments exist, so the received times
        // rebuild the whole list and the pager jumps to the selected slot. When the page count
        // equals the slot count plus one, slots line up with pages 1 onward and only titles and
        // timestamps are refreshed; for example, 4 pages and 3 slots update pages 1 to 3. Any
        // other count leaves the pages unchanged, and null data does nothing.
        if(null!=data) {
            int size = fragList.size();
            if(size<3){
                initList(data);
                mPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(selectPos);
            }else if(size==data.size()+1){
                //更新tabLaytout的文案显示
                tabTitle.clear();
                // The rebuilt titles begin with page 0's label so their indices match fragList.
                tabTitle.add("往期热卖");
                for (int i = 0; i < data.size(); i++) {
                    String jsonData=data.get(i);
                    String time = JSONUtils.getString(jsonData, "time_str", "");
                    String timeDesc = JSONUtils.getString(jsonData, "time_desc", "");
                    String timestamp = JSONUtils.getString(jsonData, "timestamp", "");
                    // Slot i maps to page i + 1 because page 0 is the past-hot-sells page.
                    GoodsFragment2 fragment2 = fragList.get(i + 1);
                    fragment2.setTime(timestamp);
                    tabTitle.add(time + "\n" + timeDesc);
                }
                mPagerAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onClassSelected(String id, String title) {
        // Opens the category product list with the tapped category's title and classify_id as
        // extras.
        Intent intent=new Intent().putExtra("title", title).putExtra("classify_id", id);
        start2Activity(intent, ClassProductFragment.class);

    }

    @Override
    public void onSelected() {
        // LeftMenuView calls this right away on a tap, before its posted onClassSelected runs.
        drawerLayout.closeDrawers();
    }

    public boolean backPress(){
        // Returns true when the back press closed an open drawer, so the caller should not handle
        // it further.
        if(drawerLayout.isDrawerOpen(leftMenu)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }
}

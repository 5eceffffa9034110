/*
 * Shows a category browser made of a toolbar with a drawer menu, a tab strip, and a ViewPager with
 * one ClassProductSonFragment goods list per category. onCreateV builds the pages from the
 * category list cached under "classifies". When there is no cache, it starts with a single page
 * for the requested classify_id. Every page passes the category list from its responses to
 * onDataLoad, which can rebuild the pages and titles and binds the tab strip once. Choosing a
 * category in the left menu jumps to its page, and back either closes the drawer or finishes the
 * activity.
 */
package com.sytetia.homepage.qiangGouFragment.classProduct;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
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

import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.SPUtil;
import com.zallenix.widget.PagerSlidingTabStrip;
import com.sytetia.R;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.sytetia.homepage.qiangGouFragment.LeftMenuView;

import java.util.ArrayList;
import java.util.List;

public class ClassProductFragment extends MyFragment implements BaseGoodsListFragment.DataLoadCallback
        , ViewPager.OnPageChangeListener, LeftMenuView.OnClassSelectedLisetener
        , Fragment2Activity.BackPressListener{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.psts)
    PagerSlidingTabStrip psts;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private FragmentPagerAdapter mAdpter;

    /**
     * Tab titles by page index. The field stays null until a cache or a response supplies the
     * categories, and while it is null getPageTitle shows a default title.
     */
    private String[] titleArr;
    /**
     * Makes sure the tab strip is bound to the pager only once. The binding happens either in
     * getClassfyCache or in the first onDataLoad.
     */
    private boolean firstBind = true;

    /**
     * The page created when there is no cache. It is kept so it can be reused at its category's
     * index when the full list arrives.
     */
    private ClassProductSonFragment firstInitFragment;
    private String classId;
    /**
     * Index of the page for classId, used when the pager is first shown. After that it holds the
     * page that was selected last.
     */
    private int mPos;
    private DrawerLayout drawerLayout;
    @BindView(R.id.leftMenu)
    LeftMenuView leftMenu;
    private ArrayList<ClassProductSonFragment> frags;

    @Override
    public int setContentView() {
        return R.layout.fragment_class_product;
    }

    @Override
    public String setFragmentPageName() {
        return "类目";
    }

    @Override
    public void onCreateV() {
        fragment2Activity.addActionBar = false;
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setActionBar(title);

        // classId has to be read before getClassfyCache, because that method compares every cached
        // category with it to pick the starting page.
        classId = intent.getStringExtra("classify_id");

        getClassfyCache();

        fragment2Activity.enableSwipe(false);
        fragment2Activity.setBackListener(this);
        // The root view inflated for this fragment is the DrawerLayout that holds the left menu.
        drawerLayout = (DrawerLayout) inflate;

        leftMenu.setOnClassSelectedLisetener(this);
        mViewPager.addOnPageChangeListener(this);
        psts.setDividerColor(Color.TRANSPARENT);
        psts.setIndicatorColor(getResources().getColor(R.color.appTheme));
        psts.setSelectedTextColorResource(R.color.appTheme);
        psts.setFollowText(false);
        psts.setTextColorResource(R.color.gray_666);
        psts.setDividerPadding(10);
    }

    protected void setAdapter() {
        mAdpter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return frags.size();
            }

            @Override
            public Fragment getItem(int position) {
                return frags.get(position);
            }

            // Pages are known by their fragment, so one that moves to another position keeps its
            // page and a replaced one is dropped.
            @Override
            public long getItemId(int position) {
                return frags.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                int position = frags.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleArr==null? "分类":titleArr[position];
            }
        };
        mViewPager.setAdapter(mAdpter);
    }


    private void setActionBar(String name)
    {
        fragment2Activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = fragment2Activity.getSupportActionBar();
        if(supportActionBar != null)
        {
            supportActionBar.setDisplayShowTitleEnabled(false);
            DrawerLayout mDrawerLayout = (DrawerLayout) inflate;
            // The toggle connects the toolbar's navigation button to opening and closing the
            // drawer. syncState makes the button match the drawer's current state.
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(mContext, mDrawerLayout, toolbar, R.string.kakao_content, R.string.kakao_no_content)
            {
                @Override
                public void onDrawerOpened(View drawerView)
                {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView)
                {
                    super.onDrawerClosed(drawerView);
                }
            };
            mDrawerToggle.syncState();
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }
        tvTitle.setText(name);
    }

    private void initFrags() {
        firstInitFragment = ClassProductSonFragment.newInstance(classId, this);
        frags.add(firstInitFragment);
    }

    @Override
    public void onDataLoad(List<String> jsonData, int position) {
        // Responses are ignored once the pager has two or more pages, so a rebuild can only start
        // from the single first page or from a cache with fewer than two entries.
        if (null == jsonData || mAdpter.getCount() >= 2) {
            return;
        }
        boolean sameSize = true;
        int size = jsonData.size();
        // A matching length means the cached categories line up with the response, so
        // sameSize stays true.
        if(titleArr==null || titleArr.length != size){
            titleArr = new String[size];
            sameSize = false;
        }

        // existing fragments are reused when the size is unchanged
        if (!sameSize) {
            frags.clear();
        }
        // Example: the pager starts with one page for id b, and a response lists categories a, b,
        // c. The list is cleared, then a new page for a, the kept first page for b, and a new page
        // for c are added, and mPos becomes 1.
        for (int i = 0; i < size; i++) {
            String json = jsonData.get(i);
            String title = JSONUtils.getString(json, "title", "");
            titleArr[i] = title;

            String classify_id = JSONUtils.getString(json, "classify_id", "");
            if (TextUtils.equals(classId, classify_id))
                mPos = i;

            if(sameSize){
                // A reused page only gets the response's id written into its arguments. The new id
                // takes effect on that page's next load.
                frags.get(i).setClassID(classify_id);
            }else if (firstInitFragment != null && TextUtils.equals(classId, classify_id)){
                // the page that was loaded first takes its place among the categories
                frags.add(firstInitFragment);
            }else{
                frags.add(ClassProductSonFragment.newInstance(classify_id, this));
            }
        }
        // After this call, the pager drops pages that are no longer in frags and keeps the reused
        // first page by its item id.
        mAdpter.notifyDataSetChanged();

        // This branch runs only when there was no cache, because otherwise getClassfyCache has
        // already bound the tab strip.
        if (firstBind) {
            firstBind = false;
            psts.setViewPager(mViewPager);
            psts.setShouldExpand(false);
            mViewPager.setCurrentItem(mPos);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the toolbar title in line with the selected category, so titleArr has to have an
        // entry for every page index.
        tvTitle.setText(titleArr[position]);
        mPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClassSelected(String classID, String categoryName) {
        // Shows the first page whose argument classify_id equals the chosen id. If no page
        // matches, the current page stays as it is.
        for (int i = 0; i < frags.size(); i++) {
            ClassProductSonFragment fragment = frags.get(i);
            String classify_id = fragment.getArguments().getString("classify_id");
            if (TextUtils.equals(classID, classify_id)) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }
    @Override
    public void onSelected() {
        drawerLayout.closeDrawers();
    }

    @Override
    public boolean backPress()
    {
        // Back is always consumed. An open menu drawer is closed; otherwise the hosting activity
        // finishes.
        boolean drawerOpen = drawerLayout.isDrawerOpen(leftMenu);
        if (drawerOpen)
            drawerLayout.closeDrawers();
        else
            mContext.finish();
        return true;
    }

    public void getClassfyCache() {
        frags = new ArrayList<ClassProductSonFragment>();
        ArrayList<LeftMenuView.Bean> mData = null;
        // The cached value is used only if it is an ArrayList. Anything else, including nothing
        // stored, leads to the single-page path.
        Object classifies = SPUtil.getObject("classifies");
        if (classifies instanceof ArrayList) {
            mData = (ArrayList<LeftMenuView.Bean>) classifies;
        }
        if (mData != null) {
            int size = mData.size();
            titleArr = new String[size];
            // Each cached category becomes a page that records its index. For example, cached ids
            // a, b, c with classId b give mPos 1, so the pager opens on the second tab. If no id
            // matches, mPos keeps its existing value.
            for (int i = 0; i < size; i++) {
                LeftMenuView.Bean bean = mData.get(i);
                titleArr[i] = bean.getText();

                String clsID = bean.getClsID();
                ClassProductSonFragment fragment = ClassProductSonFragment.newInstance(clsID, ClassProductFragment.this);
                fragment.setPosition(i);
                frags.add(fragment);
                if (TextUtils.equals(classId, clsID))
                    mPos = i;
            }
            setAdapter();
            mAdpter.notifyDataSetChanged();
            if (firstBind) {
                firstBind = false;
                psts.setViewPager(mViewPager);
                psts.setShouldExpand(false);
                mViewPager.setCurrentItem(mPos);
            }
        } else {
            // Without a cache, only the page for the requested category exists. The tab strip is
            // bound later, when that page's response reaches onDataLoad.
            initFrags();
            setAdapter();
        }
    }



}

/*
 * Shows red-bag lists in three swipeable tabs. onCreateV builds the child fragments and their
 * titles, hands them to a FragmentPagerAdapter on the child fragment manager, and then links the
 * TabLayout to the ViewPager so the tab labels come from getPageTitle.
 */
package com.sytetia.homepage.redBagFragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.sytetia.R;
import com.sytetia.base.MyFragment;

import java.util.ArrayList;

/**
 多个红包的开启或者已开启的红包
 */
public class RedBagFragment extends MyFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * Page fragments in tab order; index i must match titleArr[i], since the adapter reads both by
     * the same position.
     */
    private ArrayList<MyFragment> fragList;
    private String[] titleArr;

    @Override
    public int setContentView() {
        return R.layout.fragment_red_bag;
    }

    @Override
    public String setFragmentPageName() {
        return "红包";
    }


    @Override
    public void onCreateV() {
        initFrags();
        // initFrags has to run before the adapter is set, because getCount and getItem read
        // fragList once the pager lays out.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return titleArr[position];
            }
        });
        // Called after setAdapter so the tabs are built from the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initFrags(){
        fragList = new ArrayList<>();
        // Each child gets a string key by position: "0", "1" and "2" pair with the titles all,
        // waiting to open, and opened.
        fragList.add(RedBagSonFragment.newInstance("0"));
        fragList.add(RedBagSonFragment.newInstance("1"));
        fragList.add(RedBagSonFragment.newInstance("2"));
        titleArr = new String[]{"全部", "待开启", "已开启"};
    }
}

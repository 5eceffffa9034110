/*
 * Builds the order screen: a toolbar, and a TabLayout linked to a ViewPager whose four pages are
 * OrderSonFragment instances, one per order filter code. onCreateV calls initViewPager, which
 * fills the titles and fragment list before it sets the adapter, because the adapter reads both.
 * The tabs are then linked to the pager and styled with the theme colour. setTab selects a page by
 * index and needs the pager to be bound, so it works only after the view is created.
 */
package com.sytetia.homepage.orderFragment.v2;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.zallenix.utils.StatusBarCompat;
import com.sytetia.R;
import com.sytetia.base.MyFragment;

import java.util.ArrayList;

/**
 * 我的订单
 * 
 */
public class OrderFragment extends MyFragment
{
	/**
	 * Filter codes that each OrderSonFragment sends as its "type" request parameter; initList uses
	 * them in the same order as the tab titles.
	 */
	public static final String ORDER_ALL = "0";
	public static String ORDER_WAIT_PAY = "1";
	public static final String ORDER_WAIT_RECEIVE = "2";
	public static final String ORDER_RECEIVED = "3";
	@BindView(R.id.tvToolBar)
	Toolbar tvToolBar;
	@BindView(R.id.tabLayout)
	TabLayout mTabLayout;
	@BindView(R.id.viewPager)
	ViewPager mViewPager;
	private ArrayList<OrderSonFragment> fragmentList;
	private String[] titles;
	@Override
	public int setContentView() {
		return R.layout.fragment_order;
	}

	@Override
	public String setFragmentPageName() {
		return "订单";
	}
	protected void initViewPager() 
	{
		initList();
		StatusBarCompat.setTargetViewPaddingTop(tvToolBar);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
		{
			public Fragment getItem(int position)
			{
				return fragmentList.get(position);
			}
			
			public int getCount() 
			{
				return fragmentList.size();
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				// Titles and fragments are matched by index, so titles must keep the same length
				// and order as fragmentList.
				return titles[position];
			}
		});
		// Called after setAdapter, so the tabs are created from the adapter's four pages and their
		// titles.
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.appTheme));
		mTabLayout.setTabTextColors(getResources().getColor(R.color.gray_33), getResources().getColor(R.color.appTheme));
	}

	@Override
	public void onCreateV() 
	{
		initViewPager();
		
	}
	private void initList() 
	{
		titles = new String[]{"全部", "待付款", "待收货", "已收货"};
		fragmentList = new ArrayList<>();
		fragmentList.add(OrderSonFragment.getInstance(ORDER_ALL));
		fragmentList.add(OrderSonFragment.getInstance(ORDER_WAIT_PAY));
		fragmentList.add(OrderSonFragment.getInstance(ORDER_WAIT_RECEIVE));
		fragmentList.add(OrderSonFragment.getInstance(ORDER_RECEIVED));
	}
	
	public void setTab(int tab)
	{
		mViewPager.setCurrentItem(tab);
	}
}

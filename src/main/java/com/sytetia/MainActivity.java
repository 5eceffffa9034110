/*
 * Hosts the four main pages in a ViewPager driven by a bottom tab bar, and opens the welcome
 * screen for result on a fresh start. begin wires the pager adapter over the fixed fragments array
 * and binds the tab bar to the pager, so tab i always shows fragments[i]. Other screens choose the
 * visible tab by sending a "currentTab" index, either in a new intent or in a result intent. Both
 * routes go through setCurPosition, which ignores out-of-range values. onActivityResult also
 * passes plain request codes on to every attached fragment.
 */
package com.sytetia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallenix.widget.changeColorIndicator.ChangeColorLinear;
import com.sytetia.base.MyActivity;
import com.sytetia.base.WelcomeFragment;
import com.sytetia.homepage.orderFragment.v2.OrderFragment;
import com.sytetia.homepage.qiangGouFragment.QiangGouFragment;
import com.sytetia.homepage.userCenter.UserCenterFragment;
import com.sytetia.homepage.wangouFragment.WanGouFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: four tabs under the bottom bar. The splash opens over it on first create.
 */
public class MainActivity extends MyActivity {
    /**
     * Request code of the splash; the splash also returns it as result when left by back.
     */
    public static int REQUEST_CODE = 100;
    private ViewPager mViewPager;
    private TextView tvOrderTip;
    /**
     * Made once per activity instance and handed out as they are by the adapter; their order must
     * match the four tab beans built in begin.
     */
    private final Fragment[] fragments = {new QiangGouFragment(), new WanGouFragment(),
            new OrderFragment(), new UserCenterFragment()};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it when it runs.
        addActionBar = false;
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the bundle is non-null and the welcome screen
        // is not opened again.
        if (savedInstanceState == null)
            start2ActivityForResult(REQUEST_CODE, null, WelcomeFragment.class);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    public MainActivity returnThis() {
        return this;
    }

    @Override
    public CharSequence begin() {
        mViewPager = (ViewPager) findViewById(R.id.main_viewPager);
        tvOrderTip = (TextView) findViewById(R.id.tv_orderTip);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Tabs keep their views once made: a detached banner stops turning.
            }
        });
        // Same order as fragments: label i selects page i through setViews.
        List<ChangeColorLinear.Bean> tabs = new ArrayList<>();
        tabs.add(new ChangeColorLinear.Bean(R.drawable.tab_qiang, "抢购"));
        tabs.add(new ChangeColorLinear.Bean(R.drawable.tab_red, "红包"));
        tabs.add(new ChangeColorLinear.Bean(R.drawable.tab_order, "订单"));
        tabs.add(new ChangeColorLinear.Bean(R.drawable.tab_me, "我的"));
        ((ChangeColorLinear) findViewById(R.id.main_tabBar)).setViews(tabs, mViewPager);
        return "首页";
    }

    public void setCurPosition(int position) {
        // Rejects -1, the default when no "currentTab" extra is present, and any index past the
        // last tab; false switches pages without the sliding animation.
        if (position >= 0 && position < fragments.length)
            mViewPager.setCurrentItem(position, false);
    }

    /**
     * The count on the orders tab; 0 hides it.
     */
    public void setOrderTipNum(int num) {
        tvOrderTip.setText(String.valueOf(num));
        // Negative counts hide the badge too, though their text is still set.
        tvOrderTip.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * UserUtils.backToHome lands here (singleTask) with the tab to show in "currentTab".
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest intent, since a singleTask activity is reused
        // rather than recreated.
        setIntent(intent);
        setCurPosition(intent.getIntExtra("currentTab", -1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back on the splash ends the app.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            finish();
            return;
        }
        // A result may also choose the tab, the same way onNewIntent does.
        if (data != null)
            setCurPosition(data.getIntExtra("currentTab", -1));
        // Screens opened through AppUtils report to this activity; the tabs get their results here.
        // Codes carrying a fragment index were already delivered by super.
        if ((requestCode & 0xffff0000) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // The support library's fragment list may hold null slots for removed fragments.
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

/*
 * The launch screen. A flag saved in SPUtil decides between a four-page swipe guide, shown on
 * first start, and a splash image, shown on later starts. Version info is requested when the view
 * is created. The guide's button on the last page and the splash's one-second delay both lead to
 * showUpdateDialogOrFinish, which shows an update dialog when a version code above 0 is known and
 * otherwise finishes the host activity. Back press finishes the host activity with a result code.
 */
package com.sytetia.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallenix.utils.SPUtil;
import com.zallenix.utils.StatusBarCompat;
import com.sytetia.MainActivity;
import com.sytetia.R;
import com.sytetia.VersionControler;

public class WelcomeFragment extends MyFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener, Fragment2Activity.BackPressListener {

    /**
     * Read with a default of true, so a fresh install counts as a first start.
     */
    public static String ISFIRST_START = "isFirstStart";
    private ImageView[] imgArr;
    private int[] imgRes;
    private LinearLayout layout;
    private int mPos = 0;
    private View btnExp;
    private ImageView imgBegin;
    private String IS_FIRST_SHOW_GUIDE = "isFirstShowGuide3";

    @Override
    public int setContentView() {
        return R.layout.fragment_welcome;
    }

    @Override
    public String setFragmentPageName() {
        return "";
    }

    @Override
    public void onCreateV() {
        // On KitKat and later, the status bar is made translucent so the images can draw under it.
        if (StatusBarCompat.isUpKitkat())
            mContext.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Tells the host activity not to add its action bar.
        fragment2Activity.addActionBar = false;
    }

    private VersionControler versionControler;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the main thread here, before showBeginImage posts its delayed task to it.
        handler = new Handler();
        versionControler = new VersionControler();
        // Requested now; versionCode is read only later, in showUpdateDialogOrFinish.
        versionControler.getVersionInfo(mContext);
        Fragment2Activity fragment2Activity = isFragment2Activity();
        if (fragment2Activity != null) {
            fragment2Activity.setBackListener(this);
        }
        if (isFirstStart()) {
            startViewPager();
            // Cleared as soon as the guide appears, so leaving partway through still gives the
            // splash on the next launch.
            SPUtil.put(ISFIRST_START, false);
        } else {
            showBeginImage();
        }
    }


    private boolean isFirstShowGuide() {
        return (boolean) SPUtil.get(IS_FIRST_SHOW_GUIDE, true);
    }

    private void showBeginImage() {
        imgBegin = (ImageView) findView(R.id.img_begin);
        imgBegin.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showUpdateDialogOrFinish();
            }
        }, 1000);
    }

    private void showUpdateDialogOrFinish() {
        // Any versionCode above 0 shows the update dialog; otherwise the host activity is simply
        // finished.
        if (versionControler.versionCode > 0) {
            versionControler.showUpdateDialog(mContext);
        } else
            mContext.finish();
    }

    private void startViewPager() {
        ViewStub viewStub = (ViewStub) findView(R.id.viewStub);
        // The stub must be inflated before the pager, the button and the indicator layout can be
        // found. initRes must run before the adapter is set, because getCount reads imgRes.
        viewStub.inflate();
        initRes();
        ViewPager mViewPager = (ViewPager) findView(R.id.mViewPager);
        btnExp = findView(R.id.btn_epx);
        btnExp.setOnClickListener(this);
        layout = (LinearLayout) findView(R.id.index_layout);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imgRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages reuse the ImageViews built in initRes instead of inflating new ones.
                // destroyItem removes each view, so it can be added again without already having a
                // parent.
                View view = imgArr[position];
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
        });
    }

    private Handler handler;

    /**
     * The trailing comma in the array initializer is legal Java and adds no extra slot, so there
     * are four pages.
     */
    private void initRes() {
        imgRes = new int[]{R.drawable.first, R.drawable.second,
                R.drawable.third, R.drawable.fourth,};
        imgArr = new ImageView[imgRes.length];
        for (int i = 0; i < imgRes.length; i++) {
            ImageView view = new ImageView(mContext);
            view.setImageResource(imgRes[i]);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            imgArr[i] = view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_epx:
                showUpdateDialogOrFinish();
                break;

            default:
                break;
        }
    }

    public boolean isFirstStart() {
        return (boolean) SPUtil.get(ISFIRST_START, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((ImageView) layout.getChildAt(position)).setImageResource(R.drawable.w_r);
        ((ImageView) layout.getChildAt(mPos)).setImageResource(R.drawable.w_g);
        mPos = position;
        // With four images, the button shows only when position is 3.
        if (position != imgRes.length - 1)
            btnExp.setVisibility(View.GONE);
        else
            btnExp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean backPress() {
        // The host activity finishes with MainActivity.REQUEST_CODE as its result, whatever page
        // is showing.
        mContext.setResult(MainActivity.REQUEST_CODE);
        mContext.finish();
        return false;
    }

}

/*
 * Hosts one fragment chosen at launch: the intent carries a fragment Class under WHICHFRAGMENT,
 * and begin() creates it by reflection, adds it to R.id.container and returns label, which a
 * hosted MyFragment sets to its simple name. Hosted fragments can register listeners for the
 * action bar's left and right buttons and for the back key. leftClick and onKeyDown ask the back
 * listener first, and rightClick prefers the two-button listener over the right-only one.
 */
package com.sytetia.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.sytetia.R;

public class Fragment2Activity extends MyActivity {

    /**
     * Intent extra key under which the caller stores the fragment Class to show.
     */
    public static String WHICHFRAGMENT = "whichFragment";


    @Override
    public MyActivity returnThis() {
        return this;
    }

    @Override
    public CharSequence begin() {
        showFragment();
        return label;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    public int setContentView() {
        return R.layout.activity_fgment;
    }


    private void showFragment() {
        Intent intent = getIntent();
        Class whichFragment = (Class) intent.getSerializableExtra(WHICHFRAGMENT);
        LogE("showFragment == " + whichFragment.toString());

        try {
            // The name is rebuilt from package plus simple name, so only top-level classes
            // resolve. For a nested class Class.forName throws, and the catch below only prints
            // the stack trace, leaving the container empty.
            Fragment fragment = getFragment(whichFragment.getPackage().getName() + "." + whichFragment.getSimpleName());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment,whichFragment.getSimpleName());
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The class needs a public no-argument constructor. A class that is not a support Fragment
     * yields null rather than an exception.
     */
    private Fragment getFragment(String name) throws Exception {
        Class<?> clazz = Class.forName(name);
        Object instance = clazz.newInstance();
        Fragment fragment;
        if (instance instanceof Fragment) {
            fragment = (Fragment) instance;
        } else {
            fragment = null;
        }
        return fragment;
    }


    public interface RightButtonListener {
        void rightClick();
    }
    public interface LeftRightButtonListener extends RightButtonListener{
        void leftClick();
    void rightClick();
    }

    /**
     * Only one listener of each kind is held, so a later setListener call of the same type
     * replaces the earlier one.
     */
    private LeftRightButtonListener listener;
    private RightButtonListener rightButtonListener;

    public void setListener(LeftRightButtonListener listener) {

        this.listener = listener;
    }

    public void setListener(RightButtonListener listener){
        this.rightButtonListener=listener;
    }

    /**
     * 返回键回调,没有返回键可以不实现
     */
    public interface BackPressListener {
        boolean backPress();
    }

    private BackPressListener backListener;

    public void setBackListener(BackPressListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void leftClick() {
        // A back listener that returns true consumes the click. Otherwise the two-button listener
        // handles it, or, without one, the base leftClick does.
        if (backListener == null || !backListener.backPress()) {
            if (listener != null) {
                listener.leftClick();
            } else {
                super.leftClick();
            }
        }
    }

    /**
     * If both listeners are set, only the two-button listener's rightClick runs.
     */
    @Override
    public void rightClick() {
        if (listener != null) {
            listener.rightClick();
        } else if (rightButtonListener != null) {
            rightButtonListener.rightClick();
        }
    }

    /**
     * backPress需要实现
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back listener that handles the press (returns true) ends it here; one that
                // returns false leaves it to super.onKeyDown.
                if (backListener != null && backListener.backPress())
                    return true;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the right-only and back listeners that hosted fragments registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        rightButtonListener = null;
        backListener = null;
    }

}

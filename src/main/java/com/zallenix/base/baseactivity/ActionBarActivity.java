/*
 * Activity base that builds its own screen in code: a MyActionBar strip fixed at a twelfth of the
 * screen height, above a frame holding the subclass layout. onCreate runs the subclass hooks in a
 * set order: layout id, then initial title, then begin, whose non-null result replaces that title.
 * The bar's left button finishes the activity. onActivityResult is passed on to one registered
 * listener, so a hosted fragment can receive results.
 */
package com.zallenix.base.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.ScreenUtils;
import com.zallenix.widget.MyActionBar;

/**
 * The library's bar (MyActionBar) over a container holding the layout from setContentView().
 */
public abstract class ActionBarActivity extends ViewActivity implements MyActionBar.ImageButtonClickListener {
    /**
     * Set by the hosted page; begin() may return it.
     */
    public String label;
    /**
     * false hides the bar; read once the page's content (and a hosted fragment's view) exists.
     */
    public boolean addActionBar = true;
    protected MyActionBar mActionBar;
    protected boolean swipeEnable = true;
    private ActivityResultListener activityResultListener;

    /**
     * 布局id
     */
    public abstract int setContentView();

    /**
     * Initial bar title.
     */
    protected abstract String setTitle();

    protected abstract BaseActivity returnThis();

    /**
     * Runs once the content is in place; a non-null result becomes the bar title.
     */
    protected abstract CharSequence begin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mActionBar = new MyActionBar(this);
        // MyActionBar lays its children out in the height it is given: give it its own, 1/12 of the screen.
        root.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this) / 12));
        FrameLayout content = new FrameLayout(this);
        // Height 0 with weight 1 gives the frame all the height the root has left below the bar;
        // e.g. with a 1920 px screen height the bar is 160 px and the frame fills the rest.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // setContentView() here is the subclass's layout id, inflated into the frame and attached;
        // the call just before it is the framework's view overload, which sets the root.
        getLayoutInflater().inflate(setContentView(), content, true);

        mActionBar.setListener(this);
        mActionBar.setTitle(setTitle());
        // begin runs after the layout is inflated and the bar is titled, so it can find views and
        // override the title.
        CharSequence title = begin();
        if (title != null)
            mActionBar.setTitle(title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fragments added in begin() have made their views by now (onStart).
        if (!addActionBar)
            mActionBar.setVisibility(View.GONE);
    }

    @Override
    public void leftClick() {
        // By default the left button closes the page; subclasses override leftClick to change
        // that.
        finish();
    }

    @Override
    public void rightClick() {
    }

    public void setActionBarTitle(CharSequence title) {
        mActionBar.setTitle(title);
    }

    public void setActionBarRightResourse(int resId) {
        mActionBar.setRightImageResouse(resId);
    }

    public void setActionBarRightText(String text) {
        mActionBar.setRightText(text);
    }

    public TextView getLeftButton() {
        return mActionBar.getLeftButton();
    }

    public void setLeftButtonVisibility(int visibility) {
        mActionBar.setLeftButtonVisble(visibility);
    }

    /**
     * Swipe-back flag; false for pages whose own content swipes sideways.
     */
    public void enableSwipe(boolean enable) {
        swipeEnable = enable;
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops forwarding.
     */
    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null)
            activityResultListener.onFragmentResult(requestCode, resultCode, data);
    }
}

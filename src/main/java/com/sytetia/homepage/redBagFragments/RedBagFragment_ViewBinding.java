/*
 * Gives RedBagFragment its tab layout and view pager from the root view and takes them back on
 * unbind; between the two calls the binding holds the fragment in target.
 */
package com.sytetia.homepage.redBagFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetia.R;

/**
 * Binds RedBagFragment's tabs and pager, and clears them on unbind.
 */
public class RedBagFragment_ViewBinding<T extends RedBagFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RedBagFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here rather than clearing fields of a fragment that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}

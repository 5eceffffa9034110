/*
 * Looks up the fragment's toolbar, tab layout and view pager in the given root view and stores
 * them in the fragment's fields, then sets those fields back to null when unbind runs. Between the
 * two calls the binding holds the fragment in target.
 */
package com.sytetia.homepage.orderFragment.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetia.R;

/**
 * Binds OrderFragment's tool bar, tabs and pager, and clears them on unbind.
 */
public class OrderFragment_ViewBinding<T extends OrderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from source or the view has
    // another type, so the layout must contain all three.
    target.tvToolBar = Utils.findRequiredViewAsType(source, R.id.tvToolBar, "field 'tvToolBar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvToolBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}

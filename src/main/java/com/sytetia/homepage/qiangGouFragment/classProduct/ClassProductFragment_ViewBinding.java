/*
 * Assigns ClassProductFragment's toolbar, title text, PagerSlidingTabStrip, view pager and the
 * LeftMenuView from the qiangGouFragment package, all taken from the given root view. The binding
 * keeps the fragment until unbind, which clears the five fields in the order they were set and
 * then forgets the fragment.
 */
package com.sytetia.homepage.qiangGouFragment.classProduct;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallenix.widget.PagerSlidingTabStrip;
import com.sytetia.R;
import com.sytetia.homepage.qiangGouFragment.LeftMenuView;

/**
 * Binds ClassProductFragment's views to its fields, and clears them on unbind.
 */
public class ClassProductFragment_ViewBinding<T extends ClassProductFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ClassProductFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field when the id is missing or the view has
    // another type, so the layout must provide all five views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.psts = Utils.findRequiredViewAsType(source, R.id.psts, "field 'psts'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.leftMenu = Utils.findRequiredViewAsType(source, R.id.leftMenu, "field 'leftMenu'", LeftMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvTitle = null;
    target.psts = null;
    target.mViewPager = null;
    target.leftMenu = null;

    this.target = null;
  }
}

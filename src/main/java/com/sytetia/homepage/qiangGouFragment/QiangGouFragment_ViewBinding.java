/*
 * Fills QiangGouFragment's tab layout, toolbar, left menu and hot-sell text view from the given
 * root view, and sends clicks on the hot-sell view to the fragment's hotSellClick. unbind nulls
 * those fields, removes the listener and drops the fragment, so it runs once, after the
 * constructor.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetia.R;

/**
 * Binds QiangGouFragment's views and routes tv_hotSell clicks to hotSellClick.
 */
public class QiangGouFragment_ViewBinding<T extends QiangGouFragment> implements Unbinder {
  protected T target;

  private View tvHotSellView;

  @UiThread
  public QiangGouFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.leftMenu = Utils.findRequiredViewAsType(source, R.id.leftMenu, "field 'leftMenu'", LeftMenuView.class);
    // Found once untyped so the same view can be cast into the field and also receive the click
    // listener; a missing id throws.
    view = Utils.findRequiredView(source, R.id.tv_hotSell, "field 'tvHotSell' and method 'hotSellClick'");
    target.tvHotSell = Utils.castView(view, R.id.tv_hotSell, "field 'tvHotSell'", TextView.class);
    // Kept here because unbind must remove the listener from this view after the fragment's own
    // field has been cleared.
    tvHotSellView = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread has
    // handled the first, so a quick double tap calls hotSellClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hotSellClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.toolbar = null;
    target.leftMenu = null;
    target.tvHotSell = null;

    // The anonymous listener reaches the fragment through target, so removing it breaks the link
    // from the view back to the fragment.
    tvHotSellView.setOnClickListener(null);
    tvHotSellView = null;

    this.target = null;
  }
}

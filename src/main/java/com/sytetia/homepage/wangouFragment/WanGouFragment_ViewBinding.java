/*
 * Connects WanGouFragment to its layout by routing taps on the share control to wanShare through a
 * debouncing listener; unbind detaches that listener and clears the target, and throws if called a
 * second time.
 */
package com.sytetia.homepage.wangouFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetia.R;

public class WanGouFragment_ViewBinding<T extends WanGouFragment> implements Unbinder {
  protected T target;

  private View wanShareView;

  @UiThread
  public WanGouFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming wanShare when the layout has no such view.
    view = Utils.findRequiredView(source, R.id.wan_share, "method 'wanShare'");
    wanShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wanShare();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    wanShareView.setOnClickListener(null);
    wanShareView = null;

    this.target = null;
  }
}

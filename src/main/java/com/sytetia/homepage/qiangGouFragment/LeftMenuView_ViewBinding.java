/*
 * Wires LeftMenuView's bound fields and its tv_back click for ButterKnife. The constructor finds
 * each required view and casts it, throwing if a view is missing or of the wrong type, and routes
 * tv_back clicks to target.back through a debouncing listener. unbind clears the fields and that
 * listener, and a second call throws IllegalStateException.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetia.R;

public class LeftMenuView_ViewBinding<T extends LeftMenuView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener the constructor set.
   */
  private View tvBackView;

  @UiThread
  public LeftMenuView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mGroup'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'back'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGroup = null;
    target.mGridView = null;
    target.tv_back = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;

    this.target = null;
  }
}

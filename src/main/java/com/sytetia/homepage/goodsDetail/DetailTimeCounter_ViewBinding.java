/*
 * ButterKnife binding for DetailTimeCounter. The constructor looks up the six digit text views in
 * the source view and assigns them to the target's fields, and it fails if an id is missing or has
 * the wrong type. unbind clears those fields and the target.
 */
package com.sytetia.homepage.goodsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetia.R;

public class DetailTimeCounter_ViewBinding<T extends DetailTimeCounter> implements Unbinder {
  protected T target;

  @UiThread
  public DetailTimeCounter_ViewBinding(T target, View source) {
    this.target = target;

    target.tvH0 = Utils.findRequiredViewAsType(source, R.id.tv_h0, "field 'tvH0'", TextView.class);
    target.tvH1 = Utils.findRequiredViewAsType(source, R.id.tv_h1, "field 'tvH1'", TextView.class);
    target.tvM0 = Utils.findRequiredViewAsType(source, R.id.tv_m0, "field 'tvM0'", TextView.class);
    target.tvM1 = Utils.findRequiredViewAsType(source, R.id.tv_m1, "field 'tvM1'", TextView.class);
    target.tvS0 = Utils.findRequiredViewAsType(source, R.id.tv_s0, "field 'tvS0'", TextView.class);
    target.tvS1 = Utils.findRequiredViewAsType(source, R.id.tv_s1, "field 'tvS1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one clears the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvH0 = null;
    target.tvH1 = null;
    target.tvM0 = null;
    target.tvM1 = null;
    target.tvS0 = null;
    target.tvS1 = null;

    this.target = null;
  }
}

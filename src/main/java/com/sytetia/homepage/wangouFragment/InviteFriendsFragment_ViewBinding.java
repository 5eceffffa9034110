/*
 * Connects InviteFriendsFragment to its layout. The constructor looks up four views and stores
 * them in the fragment's fields, then routes taps on the bonus link and the share button to
 * lookBonus and onClick. unbind reverses this by clearing those fields and both listeners, and it
 * may run only once.
 */
package com.sytetia.homepage.wangouFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetia.R;

public class InviteFriendsFragment_ViewBinding<T extends InviteFriendsFragment> implements Unbinder {
  protected T target;

  private View tvCheckBonusView;

  private View btnShareView;

  @UiThread
  public InviteFriendsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted text names the field or method in the error raised when the required view is
    // absent from source.
    target.tvBonus = Utils.findRequiredViewAsType(source, R.id.tv_bonus, "field 'tvBonus'", TextView.class);
    target.tvFriends = Utils.findRequiredViewAsType(source, R.id.tv_friends, "field 'tvFriends'", TextView.class);
    target.tvRedbag = Utils.findRequiredViewAsType(source, R.id.tv_redBag, "field 'tvRedbag'", TextView.class);
    target.layoutInviteData = Utils.findRequiredViewAsType(source, R.id.layout_inviteData, "field 'layoutInviteData'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_checkBonus, "method 'lookBonus'");
    tvCheckBonusView = view;
    // The debouncing listener ignores rapid repeat taps before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookBonus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBonus = null;
    target.tvFriends = null;
    target.tvRedbag = null;
    target.layoutInviteData = null;

    // The two clickable views are kept as fields only so their listeners can be detached here.
    tvCheckBonusView.setOnClickListener(null);
    tvCheckBonusView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;

    this.target = null;
  }
}

/*
 * ButterKnife binding for GoodsDetailFragment. The constructor finds each listed view in the
 * source view, checks its type and stores it in the fragment's field. It also sends clicks on the
 * layout_quan view to the fragment's onClick through a debouncing listener. That clickable view is
 * kept in a field so unbind can remove its listener after nulling every bound field and the
 * target. The constructor must run on the UI thread, and unbind works only once.
 */
package com.sytetia.homepage.goodsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallenix.widget.MySimpleDraweeView;
import com.sytetia.R;

public class GoodsDetailFragment_ViewBinding<T extends GoodsDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the layout_quan view from the constructor so unbind can clear its click listener.
   */
  private View view2131493164;

  @UiThread
  public GoodsDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // stated class, so the layout must contain every id listed here.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", MySimpleDraweeView.class);
    target.tnGoodsName = Utils.findRequiredViewAsType(source, R.id.tn_goodsName, "field 'tnGoodsName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvMarkPrice = Utils.findRequiredViewAsType(source, R.id.tv_markPrice, "field 'tvMarkPrice'", TextView.class);
    target.tvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_payPrice, "field 'tvPayPrice'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tv_couponAmount, "field 'tvCouponAmount'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discountPrice, "field 'tvDiscountPrice'", TextView.class);
    target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.linearScroll = Utils.findRequiredViewAsType(source, R.id.linear_scroll, "field 'linearScroll'", LinearLayout.class);
    target.tvAuctionPoint = Utils.findRequiredViewAsType(source, R.id.tv_auctionPoint, "field 'tvAuctionPoint'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    // The view is fetched untyped once so it can be cast into the field and also receive the
    // listener; the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.layout_quan, "field 'layoutQuan' and method 'onClick'");
    target.layoutQuan = Utils.castView(view, R.id.layout_quan, "field 'layoutQuan'", FrameLayout.class);
    view2131493164 = view;
    // The debouncing listener ignores a repeat click that arrives before it re-enables itself on
    // the next main-thread pass, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutNormalType = Utils.findRequiredViewAsType(source, R.id.layout_nomalType, "field 'layoutNormalType'", LinearLayout.class);
    target.layoutFanDesc = Utils.findRequiredViewAsType(source, R.id.layout_fanDesc, "field 'layoutFanDesc'", LinearLayout.class);
    target.imgStore = Utils.findRequiredViewAsType(source, R.id.img_store, "field 'imgStore'", MySimpleDraweeView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_storeName, "field 'tvStoreName'", TextView.class);
    target.imgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imgType'", ImageView.class);
    target.tvGoodsDes = Utils.findRequiredViewAsType(source, R.id.tv_goodsDes, "field 'tvGoodsDes'", TextView.class);
    target.tvSellerDes = Utils.findRequiredViewAsType(source, R.id.tv_sellerDes, "field 'tvSellerDes'", TextView.class);
    target.tvWuliu = Utils.findRequiredViewAsType(source, R.id.tv_wuliu, "field 'tvWuliu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.tnGoodsName = null;
    target.tvPrice = null;
    target.tvMarkPrice = null;
    target.tvPayPrice = null;
    target.tvCouponAmount = null;
    target.tvDiscountPrice = null;
    target.tvSales = null;
    target.tvLocation = null;
    target.linearScroll = null;
    target.tvAuctionPoint = null;
    target.tvFee = null;
    target.layoutQuan = null;
    target.layoutNormalType = null;
    target.layoutFanDesc = null;
    target.imgStore = null;
    target.tvStoreName = null;
    target.imgType = null;
    target.tvGoodsDes = null;
    target.tvSellerDes = null;
    target.tvWuliu = null;

    // Detaching the listener drops the anonymous listener's hold on the target fragment.
    view2131493164.setOnClickListener(null);
    view2131493164 = null;

    this.target = null;
  }
}

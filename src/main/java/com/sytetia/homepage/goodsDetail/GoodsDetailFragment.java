/*
 * Shows one product's detail page inside a host activity and drives its buying and sharing flows.
 * After the layout exists, onViewCreated lays a pay bar, a countdown top bar, a scroll-to-top
 * button and a pull-to-refresh wrapper over the fragment's scroll view. Product JSON, first from
 * the intent's "response" extra and later from getData, always passes through decodeResponse,
 * which fills the views and calls setTheme. setTheme decides whether the buy button buys, shares
 * or stays disabled from stock, newcomer flag, share requirement and start time. A buy runs
 * onChoose → getTaoBaoLogin → bindTaoBao → userBuy → KGShowTaokeOrder, with showTBdetail as
 * fallback; a completed share comes back through onResult.
 */
package com.sytetia.homepage.goodsDetail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.task.InitWaitTask;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.Page;
import com.alibaba.sdk.android.trade.page.PromotionsPage;
import com.alibaba.sdk.android.webview.UiSettings;
import com.orhanobut.logger.Logger;
import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.ScreenUtils;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sytetia.R;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.homepage.goodsDetail.bean.CouponBean;
import com.sytetia.homepage.goodsDetail.bean.YiTuanBean;
import com.sytetia.homepage.goodsDetail.goodsSpec.GoodsSpecSelector;
import com.sytetia.homepage.orderFragment.MyWebView;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.userCenter.UserBean;
import com.sytetia.homepage.wangouFragment.signFragment.SignShareDialog;
import com.sytetia.base.UserUtils;
import com.sytetia.utils.AppUtils;
import com.sytetia.utils.BaseShareDialog;
import com.sytetia.utils.ShareDialog;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that the host activity, the share SDK, the spec selector,
 * the scroll view, the refresh layout and the countdown all call back into this one instance. The
 * registrations are spread over onCreateV, payBarAndTopBar, refreshLayout and showGoodsSpecWindow.
 */
public class GoodsDetailFragment extends MyFragment implements View.OnClickListener, UMShareListener, GoodsSpecSelector.OnGoodsSpecChooseListener, ActivityResultListener, Fragment2Activity.BackPressListener, SwipeRefreshLayout.OnRefreshListener, MyScrollView.OnMyScrollListener, DetailTimeCounter.TimeCounterListener {
    @BindView(R.id.img_type)
    ImageView imgType;
    @BindView(R.id.img_store)
    MySimpleDraweeView imgStore;
    @BindView(R.id.tv_storeName)
    TextView tvStoreName;
    @BindView(R.id.tv_sellerDes)
    TextView tvSellerDes;
    @BindView(R.id.tv_goodsDes)
    TextView tvGoodsDes;
    @BindView(R.id.tv_wuliu)
    TextView tvWuliu;
    @BindView(R.id.img)
    MySimpleDraweeView img;
    @BindView(R.id.tn_goodsName)
    TextView tnGoodsName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_markPrice)
    TextView tvMarkPrice;
    @BindView(R.id.tv_payPrice)
    TextView tvPayPrice;
    @BindView(R.id.tv_discountPrice)
    TextView tvDiscountPrice;
    @BindView(R.id.tv_couponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_fee)
    TextView tvFee;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.linear_scroll)
    LinearLayout linearScroll;
    @BindView(R.id.tv_auctionPoint)
    TextView tvAuctionPoint;
    @BindView(R.id.layout_nomalType)
    LinearLayout layoutNormalType;
    @BindView(R.id.layout_fanDesc)
    LinearLayout layoutFanDesc;
    @BindView(R.id.layout_quan)
    FrameLayout layoutQuan;

    /**
     * Created in imgScrollToTop() and shown or hidden by onMyScroll; it stays null if the root
     * view had no parent when the view was created.
     */
    private ImageView imgScrollToTop;
    private MyWebView mwebView;

    private BaseShareDialog shareDialog;

    /**
     * Three slots in fixed order: sku_info, stock_info, price_info. The array is allocated on the
     * first decode and its slots are overwritten on every later one; the selector receives the
     * whole array.
     */
    private JSONObject[] mSepecInfo;
    private RateUtils rateUtils;
    private GoodsSpecSelector mSpecSelector;
    private ServiceDialog mCodeDialog;

    private List<CouponBean> couponList;
    private YiTuanBean yiTuanBean;
    private String sellerType;
    private String mShopName;

    private int screenHeight;
    /**
     * Milliseconds in a day, 86,400,000, assigned in onCreateV. It fits in an int, and so does
     * twice it (172,800,000); setTheme needs it set before it runs.
     */
    private int dayMillis;
    private SwipeRefreshLayout refreshLayout;
    private String goodsID;
    private String goodsType;
    /**
     * Written only by setTheme. It enables btnBuy, and each coupon view reads it at click time, so
     * the latest theme decides whether a coupon opens.
     */
    private boolean canBuy;
    private boolean shopCoupon;
    private TextView tvTopSales;
    private TextView tvTopReleaseNum;
    private DetailTimeCounter mTimeCounter;
    /**
     * Toast text for a coupon click while canBuy is false. Only some setTheme branches assign it,
     * and none clear it, so it keeps the last reason that was set.
     */
    private String canotGetQuanMessage;
    /**
     * A non-null tag makes a click share instead of opening the spec selector. setTheme sets it to
     * true in the share branches and resets it to null only in the already-started branch.
     */
    Button btnBuy;

    /**
     * Built once on the first userBuy, then reused by both the reflective order task and the
     * showTBdetail fallback.
     */
    TradeProcessCallback tradeProcessCallback;
    // The quantity of the latest purchase, which the shared callback reports.
    private String buyNum;

    /**
     * Set by setTheme when the share-unlock branch is taken and cleared in onResult. It picks the
     * dialog class in initShareDialog and decides whether onResult reports a share count.
     */
    private boolean hasNotShare;

    /**
     * Takes the RateUtils singleton, so the rate list stored in decodeResponse is the one shown by
     * onClick and checked by backPress.
     */
    public GoodsDetailFragment() {
        rateUtils = RateUtils.getInstance();
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    public String setFragmentPageName() {
        return "商品详情";
    }

    @Override
    public void onCreateV() {
        // Turns the action bar's right button into a share button and routes back presses and
        // activity results to this fragment.
        fragment2Activity.setActionBarRightResourse(R.drawable.detail2_share);
        fragment2Activity.setBackListener(this);
        fragment2Activity.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_icon, 0, 0, 0);
        fragment2Activity.setListener(new Fragment2Activity.RightButtonListener() {
            @Override
            public void rightClick() {
                share();
            }
        });
        fragment2Activity.setActivityResultListener(this);

        dayMillis = 1000 * 60 * 60 * 24;

        // Screen height becomes the scroll threshold in onMyScroll; the web view is only created
        // here and is attached later in onViewCreated.
        screenHeight = ScreenUtils.getScreenHeight(mContext);
        mwebView = new MyWebView(mContext);

        // goodsID and goodsType are kept in fields so that onRefresh can repeat the same request.
        Intent intent = getIntent();
        goodsID = intent.getStringExtra("goodsID");
        goodsType = intent.getStringExtra("goodsType");
        getData(goodsID, goodsType);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view's parent is where the pay bar, top bar and scroll button are overlaid. The
        // helpers cast layout params to FrameLayout.LayoutParams, so the parent must be a
        // FrameLayout.
        ViewGroup parent = (ViewGroup) inflate.getParent();
        if (parent != null) {
            payBarAndTopBar(parent);
            imgScrollToTop(parent);
            refreshLayout(parent);
        }
        // Appends the web view below the scroll view's first child layout. This depends on
        // mwebView already having been created in onCreateV.
        LinearLayout linearLayout = (LinearLayout) ((ViewGroup) inflate).getChildAt(0);
        linearLayout.addView(mwebView);
        // Renders the JSON passed in the intent right away. The network result from getData,
        // started in onCreateV, calls decodeResponse again and overwrites the views.
        String response = getIntent().getStringExtra("response");
        decodeResponse(response);
    }

    /**
     * Puts the root's parent inside a SwipeRefreshLayout. The scroll view receives the refresh
     * layout so it can coordinate pulling with its own scrolling.
     */
    protected void refreshLayout(ViewGroup parent) {
        MyScrollView myScrollView = (MyScrollView) this.inflate;
        myScrollView.setOnMyScrollListener(this);
        refreshLayout = new SwipeRefreshLayout(mContext);
        refreshLayout.setColorSchemeResources(R.color.appTheme);
        myScrollView.setSwipeRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The parent is removed from its grandparent before being added to the refresh layout,
        // because Android throws if a child that still has a parent is added again. The refresh
        // layout takes over the parent's original layout params and so its slot. With no
        // grandparent, the refresh layout is never attached.
        ViewGroup grandPa = (ViewGroup) parent.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        if (grandPa != null) {
            grandPa.removeView(parent);
            refreshLayout.addView(parent);
            grandPa.addView(refreshLayout, layoutParams);
        }
    }

    protected void imgScrollToTop(ViewGroup parent) {
        imgScrollToTop = new ImageView(mContext);
        imgScrollToTop.setVisibility(View.GONE);
        imgScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inflate.scrollTo(0, 0);
            }
        });
        imgScrollToTop.setImageResource(R.drawable.detail_top);
        parent.addView(imgScrollToTop);
        // The cast works because adding to a FrameLayout gives the child FrameLayout params.
        // Changing the params after addView still applies, since the layout pass has not run yet.
        FrameLayout.LayoutParams toParams = (FrameLayout.LayoutParams) imgScrollToTop.getLayoutParams();
        toParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        toParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        toParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The 62dp bottom margin keeps the button above the 57dp pay bar, in the bottom-right
        // corner.
        toParams.bottomMargin = CommonTools.dip2px(mContext, 62);
        toParams.rightMargin = CommonTools.dip2px(mContext, 12);
    }

    protected void payBarAndTopBar(ViewGroup parent) {
        // The pay bar's local inflate shadows the field; the field, reached as this.inflate, is
        // the scroll view that gets the margin below.
        View inflate = View.inflate(mContext, R.layout.detail_paybar, null);
        parent.addView(inflate);
        FrameLayout.LayoutParams payBarParam = (FrameLayout.LayoutParams) inflate.getLayoutParams();
        payBarParam.height = CommonTools.dip2px(mContext, 57);
        payBarParam.gravity = Gravity.BOTTOM;
        btnBuy = (Button) inflate.findViewById(R.id.btn_buy);
        inflate.findViewById(R.id.tv_service).setOnClickListener(this);
        inflate.findViewById(R.id.tv_rate).setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        // The scroll view's bottom margin equals the pay bar height (57dp), so the last content is
        // not hidden under the bar. The 45dp top bar gets no matching margin and overlays the top
        // of the content.
        FrameLayout.LayoutParams scrollViewLayoutParams = (FrameLayout.LayoutParams) this.inflate.getLayoutParams();
        scrollViewLayoutParams.bottomMargin = payBarParam.height;

        View topBar = View.inflate(mContext, R.layout.detail_top, null);
        parent.addView(topBar);
        FrameLayout.LayoutParams topBarLayoutParams = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        topBarLayoutParams.height = CommonTools.dip2px(mContext, 45);
        topBarLayoutParams.gravity = Gravity.TOP;
        tvTopSales = (TextView) topBar.findViewById(R.id.tv_topSales);
        tvTopReleaseNum = (TextView) topBar.findViewById(R.id.tv_topReleaseNum);
        // The countdown reports to countFinished, which reloads the product once a phase ends.
        this.mTimeCounter = (DetailTimeCounter) topBar.findViewById(R.id.timeCounter);
        mTimeCounter.setCounterListener(this);
    }

    /**
     * Empty input does nothing. A missing "data" object or an unparsable "yituan" bean shows a
     * toast and finishes the activity. After that, the order matters: the bean must exist before
     * setShopCoupon, setGoodsInfo and setPointFreight, and setTheme needs btnBuy and mTimeCounter
     * from payBarAndTopBar. A JSONException partway through is only printed, so views filled
     * before it keep their values.
     */
    private void decodeResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    showToast("该商品不存在！");
                    mContext.finish();
                    return;
                }

                String json = JSONUtils.getString(data, "yituan", "");
                yiTuanBean = YiTuanBean.objectFromData(json);
                if (yiTuanBean == null) {
                    showToast("该商品不存在！");
                    mContext.finish();
                    return;
                }

                JSONObject couponInfo = JSONUtils.getJSONObject(data, "coupon_info", null);
                String couponString = JSONUtils.getString(couponInfo, "shop_coupon", "");
                // "shop_coupon" is read from "coupon_info" and controls whether the coupon entry
                // is enabled.
                setShopCoupon(couponString);
                setGoodsInfo();

                String coupons = JSONUtils.getString(data, "coupons", "");
                setCoupons(coupons);

                String auction_point = JSONUtils.getString(data, "auction_point", "");
                String express_fee = JSONUtils.getString(data, "express_fee", "");
                setPointFreight(auction_point, express_fee);
                setTheme();

                // Only the first decode allocates the array; refreshes reuse it, so a selector
                // that holds the same array sees the new values.
                if (mSepecInfo == null) {
                    mSepecInfo = new JSONObject[3];
                }
                mSepecInfo[0] = JSONUtils.getJSONObject(data, "sku_info", null);
                mSepecInfo[1] = JSONUtils.getJSONObject(data, "stock_info", null);
                mSepecInfo[2] = JSONUtils.getJSONObject(data, "price_info", null);

                JSONObject rate_info = JSONUtils.getJSONObject(data, "rate_info", null);
                JSONObject rate_list = JSONUtils.getJSONObject(rate_info, "rate_list", null);
                // Passes the "rate_item" array nested under rate_info.rate_list; the rate dialog
                // later shows it.
                rateUtils.setRateList(JSONUtils.getJSONArray(rate_list, "rate_item", null));

                JSONObject shop = JSONUtils.getJSONObject(data, "shop", null);
                JSONObject sellerInfo = JSONUtils.getJSONObject(data, "seller_info", null);
                sellerType = JSONUtils.getString(sellerInfo, "seller_type", "");
                setShopData(shop, sellerType);

                // The page URL in "tab" is loaded 1000 ms later on the web view's handler. The
                // final data object is captured for that delayed run.
                mwebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tab = JSONUtils.getString(data, "tab", "");
                        loadWebView(tab);
                    }
                }, 1000);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadWebView(String tab) {
        if (mwebView != null) {
            mwebView.loadUrl(tab);
        }
    }

    /**
     * Picks one of five states from the bean and sets the buy button and the top bar to match.
     * Times from the bean are seconds, multiplied by 1000 to compare with the current millis. The
     * "type" passed to the countdown is 0 when sold out, 1 for a newcomer item, 2 for
     * share-unlock, 3 before the start and 4 after it.
     */
    private void setTheme() {
        boolean noStock = TextUtils.equals("0", yiTuanBean.getStock());
        boolean isShare = TextUtils.equals("1", yiTuanBean.getHave_share());
        long startTime = CommonTools.StringToLong(yiTuanBean.getStart_time()) * 1000;
        long reduceCur = AppUtils.getNowTimeMillis();
        boolean isNew = TextUtils.equals("1", yiTuanBean.getIs_new());
        boolean old_user = TextUtils.equals("0", yiTuanBean.getOld_user());

        int btnColor = 0;
        String btnText = null;
        String topSales = null;
        String releaseNum = null;
        int releaseNumColor = 0;
        int topSalesColor = 0;
        int type = 0;
        // Sets the countdown to the end by default. For example, an end 3600 s after now gives
        // 3,600,000 ms. Only the not-started branch replaces this with the time until the start.
        mTimeCounter.setTime(CommonTools.StringToLong(yiTuanBean.getEnd_time()) * 1000 - reduceCur);
        // Stock "0" wins over every other flag: the button is disabled and greyed, and releaseNum
        // stays null, so the top bar's right text is cleared.
        if (noStock) {
            //已经抢完
            canBuy = false;
            canotGetQuanMessage = "商品已抢光，不能领券优惠券哦!";
            btnText = "已抢光";
            topSales = btnText;
            btnColor = getResources().getColor(R.color.disableColor);
            topSalesColor = getResources().getColor(R.color.disableTextColor);
            releaseNumColor = topSalesColor;
        } else {
            // Newcomer items stay buyable. When old_user is "0", the tag turns the button into a
            // share action with an invite text instead of a buy.
            if (isNew) {
                canBuy = true;
                if (old_user) {
                    canotGetQuanMessage = "你不是新人无法购买，不能领券优惠券哦!";
                    btnText = "你不是新人无法购买\n邀请小伙伴购买";
                    btnBuy.setTag(true);
                }
                releaseNum = String.format("还剩%s件", yiTuanBean.getStock());
                topSales = String.format("已抢%s件", yiTuanBean.getNew_sales());
                btnColor = getResources().getColor(R.color.newProColor);
                topSalesColor = releaseNumColor = btnColor;
                type = 1;
            } else if (isShare && !HasShareGoodsUtil.getHasShareGoodsSet(null).contains(yiTuanBean.getGoods_id())) {
                btnText = "分享解锁";
                canBuy = true;
                btnBuy.setTag(true);
                btnColor = getResources().getColor(R.color.green);
                topSalesColor = releaseNumColor = btnColor;
                hasNotShare = true;
                type = 2;
            } else {
                // For all remaining items, whether the start time is still ahead decides between
                // the not-started and started states.
                canBuy = false;
                long realseTime = startTime - reduceCur;
                if (realseTime > 0) {
                    canotGetQuanMessage = "活动还未开始，不能领券优惠券哦!";

                    mTimeCounter.setTime(realseTime);
                    topSales = "距离开始还剩";
                    releaseNum = String.format("限量%s件", yiTuanBean.getStock());
                    btnColor = getResources().getColor(R.color.futrueColor);
                    topSalesColor = releaseNumColor = btnColor;
                    type = 3;
                    // This replaces the theme colour assigned just above, so only releaseNum keeps
                    // the future colour.
                    topSalesColor = getResources().getColor(R.color.gray_33);

                    SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                    format.applyPattern("HH:mm");
                    // nightRange is how far the TimeUtils.getTimesNight() cutoff is from now, and a
                    // start past that cutoff is not today. Example: with the cutoff 2 hours away,
                    // nightRange is 7,200,000. A start 12 hours away (43,200,000) is below nightRange +
                    // dayMillis (93,600,000), so the button shows 明天 and the start time.
                    long timesNight = TimeUtils.getTimesNight();
                    long nightRange = timesNight - reduceCur;
                    Date date = new Date();
                    date.setTime(startTime);
                    // A start before the end-of-today cutoff shows 今天 with HH:mm. Later starts
                    // fall into the tomorrow, day-after-tomorrow or day-count labels.
                    if (startTime > timesNight) {
                        if (realseTime < nightRange + dayMillis) {
                            btnText = String.format("明天 %s", format.format(date));
                        } else if (realseTime < nightRange + dayMillis * 2) {
                            btnText = String.format("后天 %s", format.format(date));
                        } else {
                            // Calendar days: whole days after the cutoff, plus one. For example,
                            // with the cutoff 2 hours away, 3.9 days (336,960,000 ms) shows 4天后.
                            int days = (int) ((realseTime - nightRange) / dayMillis) + 1;
                            btnText = String.format("%s天后", days);
                        }
                    } else {
                        btnText = String.format("今天 %s", format.format(date));
                    }
                } else {
                    // Once started, the tag is cleared so a click opens the spec selector. The
                    // button gets a drawable background, and because btnColor stays 0 the colour
                    // override below is skipped.
                    canBuy = true;
                    topSalesColor = getResources().getColor(R.color.text_4848);
                    releaseNumColor = getResources().getColor(R.color.appTheme);
                    type = 4;
                    btnText = "立即抢购";
                    btnBuy.setBackgroundResource(R.drawable.btn_noconer_selector);
                    btnBuy.setTag(null);
                    releaseNum = String.format("还剩%s件", yiTuanBean.getStock());
                    topSales = String.format("已抢%s件", yiTuanBean.getNew_sales());
                }
            }
        }

        // The counter is restarted on every call, including after a share or a refresh. A null
        // btnText or a zero btnColor leaves the button's previous text or background in place. The
        // top texts are always set, even to null.
        mTimeCounter.setType(type);
        mTimeCounter.start();
        btnBuy.setEnabled(canBuy);
        if (btnText != null) {
            btnBuy.setText(btnText);
        }
        if (btnColor != 0) {
            btnBuy.setBackgroundColor(btnColor);
        }
        tvTopSales.setTextColor(topSalesColor);
        tvTopSales.setText(topSales);
        tvTopReleaseNum.setTextColor(releaseNumColor);
        tvTopReleaseNum.setText(releaseNum);
    }

    private void setShopCoupon(String couponString) {
        // Boolean.valueOf is true only for "true", ignoring case. Any other value, including an
        // empty string, disables the entry and switches its first child TextView to the no-coupon
        // text.
        shopCoupon = Boolean.valueOf(couponString);
        layoutQuan.setEnabled(shopCoupon);
        TextView textView = (TextView) layoutQuan.getChildAt(0);
        textView.setText(shopCoupon ? "领优惠券" : "暂无优惠券");
    }

    private void setPointFreight(String auction_point, String express_fee) {
        float point = CommonTools.StringToFloat(auction_point);
        float freight = CommonTools.StringToFloat(express_fee);

        // The freight is stored on the bean, which is later handed to the spec selector.
        yiTuanBean.setFreish(freight);

        // The points line shows only for a positive point value. The fee view is the opposite: it
        // shows only when freight is zero or less.
        if (point <= 0) {
            tvAuctionPoint.setVisibility(View.GONE);
        } else {
            tvAuctionPoint.setVisibility(View.VISIBLE);
            tvAuctionPoint.setText(String.format("送%s天猫积分", auction_point));
        }

        if (freight <= 0) {
            tvFee.setVisibility(View.VISIBLE);
        } else {
            tvFee.setVisibility(View.GONE);
        }

    }

    /**
     * 设置优惠券
     */
    private void setCoupons(String json) {
        // Old coupon views are removed first and the scroll row's container is hidden, so an empty
        // or null list leaves nothing visible.
        couponList = CouponBean.arrayCouponBeanFromData(json);
        linearScroll.removeAllViews();
        ViewGroup parent = (ViewGroup) linearScroll.getParent();
        parent.setVisibility(View.GONE);
        if (couponList != null) {
            int size = couponList.size();
            if (size > 0) {
                parent.setVisibility(View.VISIBLE);
                int margin = CommonTools.dip2px(mContext, 5);
                for (int i = 0; i < size; i++) {
                    View inflate = View.inflate(mContext, R.layout.layout_coupons, null);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.leftMargin = margin;
                    linearScroll.addView(inflate, param);
                    setCouponData(couponList.get(i), inflate);
                    // The listener reads canBuy when the coupon is clicked, not when the view is
                    // built. The coupon bean comes from the view tag that setCouponData sets.
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!canBuy) {
                                showToast(canotGetQuanMessage);
                            } else {
                                CouponBean bean = (CouponBean) v.getTag();
                                showSelfPromotionPage(new Page(bean.getCoupon_url()));
                            }
                        }
                    });
                }
            }
        }
    }

    private void setCouponData(CouponBean couponBean, View inflate) {
        TextView tv_discount = (TextView) inflate.findViewById(R.id.tv_discount);
        TextView tv_startFee = (TextView) inflate.findViewById(R.id.tv_startFee);
        tv_discount.setText(couponBean.getDiscount());
        tv_startFee.setText(String.format("(满%s元使用)", couponBean.getStartfee()));
        // The tag is the only link between a coupon view and its bean, and the click handler in
        // setCoupons relies on it.
        inflate.setTag(couponBean);
    }

    private void setGoodsInfo() {
        // The image URL gets "_400x400.jpg" appended to the bean's goods_img.
        img.displayImage(yiTuanBean.getGoods_img() + "_400x400.jpg");
        tnGoodsName.setText(yiTuanBean.getTitle());
        SpannableString spannableString = new SpannableString(getString(R.string.rmb, yiTuanBean.getHand_price()));
        // Makes only the first character of the formatted price 14dp; the rest keeps the
        // TextView's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        tvMarkPrice.setText(getString(R.string.rmb, yiTuanBean.getMarket_price()));
        // setFlags replaces the paint's flags with the strike-through flag alone rather than
        // adding it to the existing ones.
        tvMarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvSales.setText(String.format("已抢%s件", yiTuanBean.getNew_sales()));
        tvLocation.setText(yiTuanBean.getLocation());
        setGoodsType();
    }

    private void setGoodsType() {
        // The local goodsType shadows the field. The bean's type wins, and the intent's extra is
        // used only when the bean has none.
        String goodsType = yiTuanBean.getGoods_type();
        if (TextUtils.isEmpty(goodsType)) {
            goodsType = getIntent().getStringExtra("goodsType");
        }

        // Each type tints the first three characters of its action-bar title and sets its own mark
        // icon. A type that is neither "fanxian" nor "lingquan" hides both description layouts. In
        // that case an is_new of "1" replaces the mark with the fresh icon.
        if (TextUtils.equals("fanxian", goodsType)) {
            tvDiscountPrice.setText(String.format("返现 %s元", yiTuanBean.getSub_price()));
            Spannable word = new SpannableString("返现购商品详情");
            word.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.appTheme)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fragment2Activity.setActionBarTitle(word);
            tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_pai, 0, 0, 0);
        } else if (TextUtils.equals("lingquan", goodsType)) {
            layoutFanDesc.setVisibility(View.GONE);
            tvDiscountPrice.setText(String.format("券抵 %s元", yiTuanBean.getSub_price()));
            Spannable word = new SpannableString("领券购商品详情");
            word.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.appTheme)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fragment2Activity.setActionBarTitle(word);
            tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_quan, 0, 0, 0);
        } else {
            layoutNormalType.setVisibility(View.GONE);
            layoutFanDesc.setVisibility(View.GONE);
            Spannable word = new SpannableString("独家购商品详情");
            word.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.appTheme)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fragment2Activity.setActionBarTitle(word);
            tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_dujia, 0, 0, 0);

            if (TextUtils.equals("1", yiTuanBean.getIs_new())) {
                tnGoodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_fresh, 0, 0, 0);
            }
        }

        float coupon_amount = CommonTools.StringToFloat(yiTuanBean.getCoupon_amount());
        float rebate_price = CommonTools.StringToFloat(yiTuanBean.getRebate_price());
        // When coupon and rebate are both positive, the pay price is price minus coupon, rounded
        // to two decimals. For example, 59.9 − 10 gives 49.9 and round(4990)/100 gives 49.9. The
        // discount text is then replaced with the rebate, overriding the type-specific text set
        // above.
        if (coupon_amount > 0 && rebate_price > 0) {
            tvCouponAmount.setVisibility(View.VISIBLE);
            tvCouponAmount.setText(String.format("券抵 %s元", yiTuanBean.getCoupon_amount()));
            float price = CommonTools.StringToFloat(yiTuanBean.getPrice());
            price = price - coupon_amount;
            tvPayPrice.setText(String.format("支付 %s元", Float.valueOf(Math.round(price * 100) / 100f)));
            tvDiscountPrice.setText(String.format("返现 %s元", yiTuanBean.getRebate_price()));
        } else {
            // Without both amounts, only "lingquan" items label the plain price with 特卖.
            if (TextUtils.equals("lingquan", goodsType)) {
                tvPayPrice.setText(String.format("特卖 %s元", yiTuanBean.getPrice()));
            } else {
                tvPayPrice.setText(String.format("支付 %s元", yiTuanBean.getPrice()));
            }
        }
    }

    private void setShopData(JSONObject shop, String sellerType) {
        String shopName = JSONUtils.getString(shop, "shop_name", "");
        mShopName = shopName;
        tvStoreName.setText(shopName);
        // Only a seller_type of exactly "tmall" gets that icon; any other value, including empty,
        // shows the other one.
        imgType.setImageResource(TextUtils.equals("tmall", sellerType) ? R.drawable.detail_tmall : R.drawable.detail_taobao);
        imgStore.displayImage(JSONUtils.getString(shop, "shop_logo", ""));

        float service_score = CommonTools.StringToFloat(JSONUtils.getString(shop, "service_score", ""));
        float item_score = CommonTools.StringToFloat(JSONUtils.getString(shop, "item_score", ""));
        float delivery_score = CommonTools.StringToFloat(JSONUtils.getString(shop, "delivery_score", ""));

        // Scores are formatted as parsed floats, so "4.80" is shown as 4.8.
        tvGoodsDes.setText(String.format("宝贝描述%s", item_score));
        tvSellerDes.setText(String.format("卖家描述%s", service_score));
        tvWuliu.setText(String.format("物流服务%s", delivery_score));
        drawaleRightDes(tvGoodsDes, item_score);
        drawaleRightDes(tvSellerDes, service_score);
        drawaleRightDes(tvWuliu, delivery_score);
    }

    private void drawaleRightDes(TextView textView, float score) {
        // The float is widened to double for this comparison, and 4.7f as a double is about
        // 4.6999998. A score of exactly 4.7 therefore gets the low-score icon; 4.8 gets the high
        // one.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, score > 4.7 ? R.drawable.detail_hight_score : R.drawable.detail_low_score, 0);
    }

    private void share() {
        // The dialog is built once and then reused. A share dialog left over from before the item
        // was shared is rebuilt as the plain one once hasNotShare is false.
        if (shareDialog == null) {
            initShareDialog();
        }
        if (shareDialog instanceof SignShareDialog && !hasNotShare) {//已分享过则改用普通分享框
            initShareDialog();
        }
        shareDialog.show();
    }

    private void initShareDialog() {
        // Before the first share, the dialog is the sign variant with setIsForbidden(true). Later
        // it is the plain dialog, titled with the store kind, the price and the bracketed title.
        // Both report back to this fragment through the UMShareListener methods.
        if (hasNotShare) {
            shareDialog = new SignShareDialog(mContext);
            shareDialog.setMessage(yiTuanBean.getTitle(), yiTuanBean.getShare_copy_content(), "http://shop.example/v1/goods/index?goods_id=" + yiTuanBean.getGoods_id(), yiTuanBean.getGoods_img());
            shareDialog.setIsForbidden(true);
        } else {
            shareDialog = new ShareDialog(mContext);
            String type;
            if (TextUtils.equals(sellerType, "tmall")) {
                type = "天猫";
            } else {
                type = "淘宝";
            }
            shareDialog.setMessage(String.format("%s %s【%s】", type, yiTuanBean.getPrice(), yiTuanBean.getTitle()), yiTuanBean.getTb_title(), "http://shop.example/v1/goods/index?goods_id=" + yiTuanBean.getGoods_id(), yiTuanBean.getGoods_img());
        }
        shareDialog.setShareCallBack(this);
    }

    @OnClick(R.id.layout_quan)
    @Override
    public void onClick(View v) {
        // The pay bar's views are registered by hand in payBarAndTopBar, and layout_quan through
        // the @OnClick binding, so all of them arrive here.
        switch (v.getId()) {
            case R.id.tv_service://客服
                showServiceDialog();
                break;
            case R.id.tv_rate://宝贝评价
                rateUtils.showRateDialog(v);
                break;
            case R.id.btn_buy:
                // The tag set by setTheme chooses sharing over opening the spec selector.
                Object tag = v.getTag();
                if (tag != null) {
                    share();
                } else {
                    showGoodsSpecWindow(v);
                }
                break;
            //优惠券
            case R.id.layout_quan:
                showPromotionsPage();
                break;

            default:
                break;
        }
    }

    public void showPromotionsPage() {
        // Opens the SDK's shop promotions page, looked up by the shop name stored in setShopData.
        // Pay success and failure only show toasts.
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        PromotionsPage promotionsPage = new PromotionsPage("shop", mShopName);
        tradeService.show(promotionsPage, null, mContext, null, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(mContext, "失败 " + i + s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showSelfPromotionPage(Page url) {
        // Opens a coupon page through the trade SDK with the pid in TaokeParams; both callbacks
        // are empty.
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        TradeService tradeService = AlibabaSDK.getService(TradeService.class);
        tradeService.show(url, taokeParams, mContext, new UiSettings(), new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 打开选择商品window
     */
    private void showGoodsSpecWindow(View v) {
        // The selector is created once and keeps this fragment as its choose listener. It is
        // refilled on every open with the current bean, coupons and spec array.
        if (mSpecSelector == null) {
            mSpecSelector = new GoodsSpecSelector(mContext);
            mSpecSelector.setChooseListener(this);
        }

        try {
            mSpecSelector.setGoodsBean(yiTuanBean);
            mSpecSelector.setCouponList(couponList);
            mSpecSelector.setSpecValueList(mSepecInfo);
            // Anchored to the button's parent, which is the pay bar. Any exception while filling
            // or showing it only asks the user to refresh.
            mSpecSelector.show((View) v.getParent());
        } catch (Exception e) {
            showToast("请刷新重试！");
            e.printStackTrace();
        }
    }

    /**
     * 客服
     */
    private void showServiceDialog() {
        // The service dialog is created on first use and reused afterwards.
        if (mCodeDialog == null) {
            mCodeDialog = new ServiceDialog(mContext);
        }
        mCodeDialog.show();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Only a first share, made while the share-unlock state was active, is reported to the
        // server. The goods id is saved locally and the activity result 1110 carries
        // hasShare=true. setTheme then re-runs, so the button leaves the share-unlock state.
        if (hasNotShare) {
            plusShareCount();
        }
        hasNotShare = false;
        HasShareGoodsUtil.saveShareGoodsId(yiTuanBean.getGoods_id());
        mContext.setResult(1110, new Intent().putExtra("hasShare", true));
        setTheme();
        Logger.e("onResult shareMdia=" + share_media + yiTuanBean.getGoods_id());
    }

    /**
     * 增加分享次数
     */
    private void plusShareCount() {
        // The share count is sent with the goods id; the success callback ignores the response.
        Map<String, String> params = getParams(true);
        params.put("goods_id", yiTuanBean.getGoods_id());
        getAPI().plusShareCount(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String json, JSONObject jsonObject) throws Exception {
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share dialog and then to the SDK's CallbackContext.
        // Exceptions from the SDK are printed and dropped.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }

        try {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChoose(int num, String skuID) {//选择了商品
        // A chosen spec starts the buy chain only for a user logged in to the app; otherwise it
        // opens the login screen, and the choice is not kept.
        if (AppUtils.isLogin()) {
            getTaoBaoLogin(String.valueOf(num), skuID);
        } else {
            start2Activity(LoginFragment.class);
        }
    }

    private void getTaoBaoLogin(final String num, final String skuID) {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        // A null session ends the chain silently. An existing login goes straight to bindTaoBao;
        // otherwise the SDK login is shown and its success continues the chain with the new
        // session's user id.
        Session session = loginService.getSession();
        if (session != null) {
            Boolean isLogin = session.isLogin();
            // isLogin is a boxed Boolean, so it is checked for null before unboxing.
            if (isLogin != null && isLogin) {
                final String userId = session.getUserId();
                bindTaoBao(num, skuID, userId);
                Logger.e("已经登录,token:" + ",UserId:" + session.getUserId() + ",nick:" + session.getUser().nick);
            } else {
                loginService.showLogin(mContext, new LoginCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        Logger.e("onLoginFailure i = " + i + ",s = " + s);
                    }

                    @Override
                    public void onSuccess(Session session) {
                        final String userId = session.getUserId();
                        bindTaoBao(num, skuID, userId);
                    }
                });
            }
        }
    }

    /**
     * 绑定淘宝
     */
    private void bindTaoBao(final String num, final String skuID, final String userId) {
        // Registers the SDK user id as buyer_id on the server; only a successful reply moves on to
        // userBuy.
        Map<String, String> params = getParams(true);
        params.put("buyer_id", userId);
        getAPI().bindTaoBao(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String json, JSONObject jsonObject) throws Exception {
                userBuy(skuID, num, userId);
            }

            @Override
            protected void onStateFailed(JSONObject jsonObject) throws Exception {
                super.onStateFailed(jsonObject);
            }
        });
    }

    private void userBuy(final String skuID, final String goodsNum, final String userId) {
        // The shared callback is built once, so it reads the quantity from this field at pay time;
        // each call overwrites it with the latest quantity.
        buyNum = goodsNum;
        if (tradeProcessCallback == null) {
            tradeProcessCallback = new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    Map<String, String> event = new HashMap<>();
                    event.put("goodsName", yiTuanBean.getTb_title());
                    event.put("quanlity", buyNum);
                    event.put("goods_id", yiTuanBean.getGoods_id());
                    // On payment success, records a "purchase" analytics event with the title,
                    // quantity and goods id.
                    MobclickAgent.onEvent(mContext, "purchase", event);

                }

                @Override
                public void onFailure(int i, String s) {
                    LogE("AlibabaSDK" + "-msg" + s+",code="+i);
                    // The order-result query error gets its own toast; every other failure code
                    // shows the generic failure toast.
                    if (i == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        Toast.makeText(mContext, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "交易失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        Map<String, String> params = getParams(true);
        params.put("goods_id", yiTuanBean.getGoods_id());
        params.put("goods_num", goodsNum);
        params.put("buyer_id", userId);
        // Asks the server to approve the purchase. Success opens the SDK order page on the UI
        // thread, whatever thread the callback runs on.
        getAPI().userBuy(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String json, JSONObject jsonObject) throws Exception {
                //调用购买
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //淘宝支付
                        KGShowTaokeOrder(skuID, Integer.valueOf(goodsNum));
                    }
                });
            }

            @Override
            protected void onStateFailed(JSONObject jsonObject) throws Exception {
                super.onStateFailed(jsonObject);
                String code = JSONUtils.getString(jsonObject, "code", "");
                // Code "10005" returns to the home screen with argument 2 and closes this page.
                // Code "10006" opens the share dialog instead.
                if (TextUtils.equals("10005", code)) {
                    UserUtils.backToHome(null, mContext, 2);
                    mContext.finish();
                } else if (TextUtils.equals("10006", code)) {//您还未分享此商品
                    share();
                }
            }
        });
    }

    private void KGShowTaokeOrder(final String skuID, final int num) {
        // The app's own user id is required and is sent as isv_code; without it the login screen
        // opens.
        String userId = null;
        UserBean user = AppUtils.getUserBean();
        if (user != null) {
            userId = user.getUid();
        }
        if (TextUtils.isEmpty(userId)) {
            start2Activity(LoginFragment.class);
        } else {
            OrderItem orderItem = new OrderItem();
            // The order uses the bean's open_iid, the chosen quantity and the chosen sku.
            orderItem.itemId = yiTuanBean.getOpen_iid();//淘客open_iid
            orderItem.quantity = num;
            orderItem.skuId = skuID;

            TaokeParams taokeParams = new TaokeParams();
            taokeParams.pid = "YOUR_TAOKE_PID";

            Map<String, String> exParams = new HashMap<String, String>();
            // 自定义参数部分
            exParams.put("h5WebViewType", "baichuanH5");
            exParams.put("trade_api", "showOrder");//订单页面

            exParams.put("isv_code", userId);//渠道标识
            // The order task class is loaded by name, and its first public constructor is called
            // with the context, the shared callback, the order item, the params, an
            // "OrderService.showTaokeOrder" label and the extras. A missing class, a mismatched
            // constructor or a failed cast to InitWaitTask all fall through to showTBdetail.
            String className = "com.alibaba.sdk.android.trade.b.a.d";//淘宝下单
            try {
                Class<?> orderClass = Class.forName(className);
                Constructor<?> constructor = orderClass.getConstructors()[0];
                constructor.setAccessible(true);
                InitWaitTask initWaitTask = (InitWaitTask) constructor.newInstance(mContext, tradeProcessCallback, orderItem, taokeParams, "OrderService.showTaokeOrder",exParams);
                initWaitTask.execute();
            } catch (Exception e) {
                showTBdetail(skuID, num);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback path: with the same user check, opens the item detail page by the bean's num_iid
     * and the same shared payment callback, with 0 passed as the fourth argument.
     */
    private void showTBdetail(final String skuID, final int num) {
        String userId = null;
        UserBean user = AppUtils.getUserBean();
        if (user != null) {
            userId = user.getUid();
        }
        if (TextUtils.isEmpty(userId)) {
            start2Activity(LoginFragment.class);
        } else {
            TaokeParams taokeParams = new TaokeParams();
            taokeParams.pid = "YOUR_TAOKE_PID";

            Map<String, String> exParams = new HashMap<String, String>();
            exParams.put("itemDetailViewType", "taobaoH5");

            exParams.put("isv_code", userId);//渠道标识

            exParams.put("pid", "YOUR_TAOKE_PID");//淘宝客pid

            ItemService itemService = AlibabaSDK.getService(ItemService.class);
            itemService.showTaokeItemDetailByItemId(
                    mContext, tradeProcessCallback,
                    null, CommonTools.StringToLong(yiTuanBean.getNum_iid()),
                    0,
                    exParams, taokeParams);
        }
    }

    @Override
    public boolean backPress() {
        // An open rate dialog is closed and the press is consumed. Otherwise the activity is
        // finished, and false is returned to the host.
        if (rateUtils.isShowing()) {
            rateUtils.dismiss();
            return true;
        } else {
            mContext.finish();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before it is destroyed, so nothing still lays
        // it out after destroy().
        if (mwebView != null) {
            ViewGroup parent = (ViewGroup) mwebView.getParent();
            if (parent != null) {
                parent.removeView(mwebView);
            }
            mwebView.removeAllViews();
            mwebView.destroy();
        }
    }

    @Override
    public void onMyScroll(int top) {
        // The scroll-to-top button appears once the scroll offset passes one screen height and
        // hides again at or below it.
        if (top > screenHeight) {
            imgScrollToTop.setVisibility(View.VISIBLE);
        } else {
            imgScrollToTop.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新商品详情数据
     */
    @Override
    public void onRefresh() {
        // The swipe spinner stops at once and the progress dialog takes over. getData shows it
        // again, and the request repeats with the ids from the original intent.
        refreshLayout.setRefreshing(false);
        showProgressDialog();
        getData(goodsID, goodsType);
    }

    private void getData(String goodsID, String goodsType) {
        showProgressDialog();
        // Fetches the product and, on success, re-renders through the same decodeResponse path
        // used for the intent's JSON.
        GoodsDetailNet.getDetailData(goodsID, goodsType, new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String json, JSONObject jsonObject) throws Exception {
                decodeResponse(json);
            }

            @Override
            public void requestComplete() {
                super.requestComplete();
            }
        });
    }

    @Override
    public void countFinished() {
        // When a countdown phase ends, the product is reloaded with the bean's own id and type, so
        // for example a not-yet-started item moves into its buyable state.
        getData(yiTuanBean.getGoods_id(), yiTuanBean.getGoods_type());
    }
}

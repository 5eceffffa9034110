/*
 * Shows one page of a paged goods list with three headers: a banner, a horizontal strip of
 * "yiyuan" goods, and a sales tip that can carry a countdown, all filled from the same JSON
 * response. With no time, it loads the yesterday endpoint; otherwise it loads the index endpoint
 * with select_time. Only the first page fills the headers and reports the response's "times" list,
 * together with this fragment's position, to the callback. setPos decides whether this fragment is
 * the selected page, and only the selected page shows the banner and the countdown. Each strip
 * item gets a buy button whose text and style follow its start time and stock.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.zallenix.widget.bannerviewpager.BannerViewPager;
import com.sytetia.R;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.sytetia.homepage.baseGoodsListFragment.GoodsListBean;
import com.sytetia.homepage.goodsDetail.GoodsDetailNet;
import com.sytetia.utils.AppUtils;
import com.sytetia.utils.BannerLinkOpen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoodsFragment2 extends BaseGoodsListFragment implements BannerViewPager.BannerViewPagerListener<GoodsListBean.Banner> {

    private FrameLayout salesHeadView;
    public String time;

    /**
     * Only time and callback are set here; setPosition and setPos are separate calls that the
     * callback position and the selected-page checks depend on.
     */
    public static GoodsFragment2 newInstance(String time, DataLoadCallback callback) {
        GoodsFragment2 fragment = new GoodsFragment2();
        fragment.time = time;
        fragment.callback = callback;

        return fragment;
    }

    private DataLoadCallback callback;
    /**
     * Sent back with the "times" list on each first-page load; it is set through setPosition.
     */
    private int position;

    private BannerViewPager<GoodsListBean.Banner> mBanner;
    private View yiyuanLayout;
    private LinearLayout mYiYuanContentLayout;


    @Override
    public void setBannerItem(MySimpleDraweeView item, int position, GoodsListBean.Banner bean) {
        // Each banner page shows the image URL parsed from that entry's "img" key.
        item.displayImage(bean.getImg());
    }

    @Override
    public void onBannerItemClick(View v, int position, GoodsListBean.Banner bean) {
        // Opens the entry's "url" through BannerLinkOpen, with an empty string as the third
        // argument.
        BannerLinkOpen.startBannerLink(mContext, bean.getUrl(), "");
    }

    @Override
    protected void addHeadView() {

        // Adds three headers in this order: the banner (88 dp high, wrapped in a FrameLayout), the
        // horizontal strip, and the sales tip inflated from head_tip. onItemClick-style position
        // math in the base list must account for all three.
        FrameLayout frameLayout = new FrameLayout(mContext);
        mBanner = new BannerViewPager<>(mContext);
        mBanner.setBannerViewPagerListener(this);
        mBanner.setViewPagerHeight(CommonTools.dip2px(mContext, 88));
        frameLayout.addView(mBanner);
        getListView().addHeaderView(frameLayout, null, true);

        HorizontalHeadView horHead = new HorizontalHeadView(mContext);
        yiyuanLayout = horHead.findViewById(R.id.yiyuan_layout);
        mYiYuanContentLayout = (LinearLayout) horHead.findViewById(R.id.mYiYuanContentLayout);
        getListView().addHeaderView(horHead, null, true);

        salesHeadView = (FrameLayout) View.inflate(mContext, R.layout.head_tip, null);
        getListView().addHeaderView(salesHeadView, null, true);

    }


    @Override
    public void onResume() {
        super.onResume();

        // A fragment that is not the selected page keeps its banner hidden when it resumes.
        if (mBanner != null && !isSelectPage()) {
            mBanner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateV() {
        // Disabled before super.onCreateV() so the base list does not manage its own empty view;
        // onDataResponse toggles the empty view here instead.
        getListView().setEmptyViewEnable(false);
        super.onCreateV();
    }

    @Override
    protected void loadData() {

        MyListView listView = getListView();
        // TextUtils.isEmpty treats null and "" alike, so both load the yesterday endpoint without
        // a select_time parameter.
        if (TextUtils.isEmpty(time)) {
            listView.getData("http://api.shop.example/v1/home/yesterday");
        } else {
            listView.setParams("select_time", time);
            listView.getData("http://api.shop.example/v1/home/index");
        }
    }

    @Override
    public void onRefresh() {
        // Re-sets select_time before a refresh to whatever time holds, null included.
        getListView().setParams("select_time", time);
    }

    @Override
    public void onDataResponse(String response) throws Exception {
        super.onDataResponse(response);
        // Checked after the base class handles the response. An empty list shows the empty view
        // and hides the first child of the sales header, and a non-empty list does the reverse.
        List listData = getListView().getListData();
        if (listData != null) {
            if (listData.size() == 0) {
                showEmptyView(View.VISIBLE);
                salesHeadView.getChildAt(0).setVisibility(View.GONE);
            } else {
                salesHeadView.getChildAt(0).setVisibility(View.VISIBLE);
                showEmptyView(View.GONE);
            }
        }
    }

    @Override
    protected List<GoodsListBean> getGoodsListBeen(String response) throws Exception {

        // The callback, the headers and the banner are updated only for page 1; later pages just
        // return their "sales" items.
        if (getListView().getPage() == 1) {
            if (callback != null)
                callback.onDataLoad(JSONUtils.getStringList(response, "times", null), position);

            setYiTuanDes(response);
            if (!isSelectPage()) {
                mBanner.setVisibility(View.GONE);
            } else {
                try {
                    // Banner entries are rebuilt from each element's "img" and "url", with a
                    // missing key giving "". An absent or empty array hides the banner, and a
                    // JSONException leaves the banner as it was.
                    JSONArray banner = JSONUtils.getJSONArray(response, "banner", null);
                    if (banner != null) {
                        ArrayList<GoodsListBean.Banner> banners = new ArrayList<>();
                        for (int i = 0; i < banner.length(); i++) {
                            String img = JSONUtils.getString(banner.get(i).toString(), "img", "");
                            String url = JSONUtils.getString(banner.get(i).toString(), "url", "");
                            banners.add(new GoodsListBean.Banner(img, url));
                        }
                        if (banners.size() == 0) {
                            mBanner.setVisibility(View.GONE);
                        } else {
                            mBanner.refresh(banners);
                            mBanner.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mBanner.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                }
            }

            ArrayList<GoodsListBean> yiyuan = GoodsListBean.arrayGoodsListBeanFromData(response, "yiyuan");
            // The strip is shown only when there is at least one "yiyuan" item; otherwise it is
            // hidden and keeps its previous children.
            if (yiyuan != null && yiyuan.size() > 0) {
                yiyuanLayout.setVisibility(View.VISIBLE);
                setYiYuanLayout(yiyuan);
            } else {
                yiyuanLayout.setVisibility(View.GONE);
            }
        }
        // Every page, the first included, returns the goods under "sales" as its list rows.
        return GoodsListBean.arrayGoodsListBeanFromData(response, "sales");
    }

    /**
     * Both start at 0, so a fragment on which setPos was never called counts as the selected page.
     */
    private int curPos;
    private int selectPos;

    /**
     * 判断当前页面是否是选中页面
     *
     * @return 是否是选中页面
     */
    private boolean isSelectPage() {
        return curPos == selectPos;
    }

    private void setYiTuanDes(String response) {
        // Each field defaults to "" when absent; an empty title is replaced by the fixed text in
        // setDesVisiblity.
        String mYiTuanTitle = JSONUtils.getString(response, "yiyuan_title", "");
        String mYiTuanDesc = JSONUtils.getString(response, "yiyuan_desc", "");
        String mSaleTitle = JSONUtils.getString(response, "sale_title", "");
        String coundDown = JSONUtils.getString(response, "countdown", "");
        String countDesc = JSONUtils.getString(response, "count_desc", "");

        TextView title = (TextView) yiyuanLayout.findViewById(R.id.tv_yituanTitle);
        TextView desc = (TextView) yiyuanLayout.findViewById(R.id.tv_yituanDesc);

        TextView salesTitle = (TextView) salesHeadView.findViewById(R.id.tv_salesTitle);
        TextView salesDes = (TextView) salesHeadView.findViewById(R.id.tv_salesDes);

        setDesVisiblity(mYiTuanTitle, title);
        setDesVisiblity(mSaleTitle, salesTitle);

        desc.setText(mYiTuanDesc);
        // The countdown shows only when this is the selected page and time is non-null; otherwise
        // the description is made invisible but still takes up space.
        if (!isSelectPage()) {
            salesDes.setVisibility(View.INVISIBLE);
        } else if (time != null) {
            salesDes.setVisibility(View.VISIBLE);
            // The runnable is created once and retargeted on later loads, and any pending post of
            // it is removed before it is posted again.
            if (countRunnable == null) {
                countRunnable = new CountDownRunnable(salesDes, coundDown, countDesc);
            } else {
                countRunnable.setCountDown(salesDes, coundDown, countDesc);
            }
            salesTitle.removeCallbacks(countRunnable);
            salesTitle.post(countRunnable);
        } else {
            salesDes.setVisibility(View.INVISIBLE);
        }
    }

    private void setDesVisiblity(String text, TextView title) {
        if (TextUtils.isEmpty(text)) {
            title.setText("限时限量 真正底价");
        } else {
            title.setText(text);
        }
    }

    private CountDownRunnable countRunnable;

    /**
     * Static, so it holds no implicit reference to the fragment. It keeps only the target
     * TextView, the remaining seconds and the text prefix.
     */
    private static class CountDownRunnable implements Runnable {
        private TextView salesDes;
        private long countTime;
        private String downdesc;

        CountDownRunnable(TextView salesDes, String down, String downDesc) {
            setCountDown(salesDes, down, downDesc);
        }

        /**
         * Used both on creation and on reuse; it replaces the target view and the prefix, and
         * parses the remaining count from the response string.
         */
        void setCountDown(TextView salesDes, String down, String downDesc) {
            this.salesDes = salesDes;
            this.downdesc = downDesc;
            this.countTime = CommonTools.StringToLong(down);
        }

        @Override
        public void run() {
            // The value is in seconds and drops by 1 per 1000 ms tick, and ticking stops once
            // zero is shown. Starting from 3 it shows 3, 2, 1 and 00:00:00, then stops.
            salesDes.setText(String.format("%s%s", downdesc, TimeUtils.getReleaseTime(countTime--)));
            if (countTime >= 0) {
                salesDes.postDelayed(this, 1000);
            }
        }
    }

    /**
     * 1000 × 3600 × 24 = 86,400,000 ms, and twice that still fits in an int, so the day sums in
     * setButton do not overflow.
     */
    final private int dayMillins = 1000 * 3600 * 24;
    /**
     * A single Date reused to format each strip item's start time in setButton.
     */
    final private Date date = new Date();

    public void setTime(String time) {
        this.time = time;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPos(int pos, int selectPos) {
        this.curPos = pos;
        this.selectPos = selectPos;
    }

    private void setYiYuanLayout(ArrayList<GoodsListBean> yiyuan) {


        // Old children are removed first, so each first-page load rebuilds the strip from the new
        // list.
        mYiYuanContentLayout.removeAllViews();
        for (int i = 0; i < yiyuan.size(); i++) {
            final GoodsListBean bean = yiyuan.get(i);
            View inflate = View.inflate(mContext, R.layout.yiyuan_layout, null);

            MySimpleDraweeView img = (MySimpleDraweeView) inflate.findViewById(R.id.img);
            TextView tvPrice = (TextView) inflate.findViewById(R.id.tvPrice);
            TextView tvName = (TextView) inflate.findViewById(R.id.tv_name);
            TextView tvBtn = (TextView) inflate.findViewById(R.id.tv_btn);

            img.displayImage(bean.getProduct_img());
            tvPrice.setText(bean.getHand_price());
            tvName.setText(bean.getGoods_name());
            mYiYuanContentLayout.addView(inflate);
            // The bean is stored as the view's tag and read back in the click listener, which
            // opens that item's detail screen.
            inflate.setTag(bean);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsListBean bean = (GoodsListBean) v.getTag();
                    GoodsDetailNet.startGoodsDetail(mContext, bean);
                }
            });
            setButton(tvBtn, bean);
        }
    }

    private void setButton(TextView tvBuy, GoodsListBean bean) {
        // start_time is in seconds and is scaled to ms; releaseTime is the ms left until the
        // start, and it is positive only before the start.
        int stockNum = CommonTools.StringToInt(bean.getStock());
        String btnText = null;
        int state = 0;
        long startTime = CommonTools.StringToLong(bean.getStart_time()) * 1000;
        long releaseTime = startTime - AppUtils.getNowTimeMillis();

        // Before the start, the button shows when buying opens (state 1). After the start, stock
        // picks state 2 with the remaining count or state -1.
        if (releaseTime > 0) {
            //未开始抢购
            SimpleDateFormat dateInstance = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
            dateInstance.applyPattern("HH:mm");
            // nightRange is the ms from now until the moment getTimesNight() returns.
            long timesNight = TimeUtils.getTimesNight();
            long nightRange = timesNight - AppUtils.getNowTimeMillis();
            date.setTime(startTime);

            // Example: with that moment 2 h away and the start 10 h away, startTime is past it and
            // releaseTime (10 h) is under 2 h + 24 h, so the 明天 label is used with the start's
            // HH:mm.
            if (startTime > timesNight) {
                //开始时间超过了明天的12点
                if (releaseTime < nightRange + dayMillins) {
                    // 明天抢购
                    btnText = tvBuy.getContext().getString(R.string.timeToBuy, "明天", dateInstance.format(date));

                } else if (releaseTime < nightRange + dayMillins * 2) {
                    // 后天抢购
                    btnText = tvBuy.getContext().getString(R.string.timeToBuy, "后天", dateInstance.format(date));
                } else {
                    // Calendar days: whole days after getTimesNight(), plus one. In this branch
                    // releaseTime is at least nightRange plus two days, so the count is at least 3.
                    int day = (int) ((releaseTime - nightRange) / dayMillins) + 1;
                    btnText = tvBuy.getContext().getString(R.string.dayLaterToBuy, day);
                }
            } else {
                //开始时间小于明天的12点
                // 今天抢购
                btnText = tvBuy.getContext().getString(R.string.timeToBuy, "今天", dateInstance.format(date));
            }
            state = 1;
        } else if (stockNum > 0) {
            // 马上抢购
            state = 2;
        } else {
            // 已经抢光
            state = -1;
        }
        setButtonState(tvBuy, stockNum, btnText, state);
    }

    private void setButtonState(TextView tvBuy, int stockNum, String btnText, int state) {
        // If state were outside -1..2, color would stay 0 and the text color would be left
        // unchanged.
        int color = 0;
        switch (state) {
            case -1:
                color = getResources().getColor(R.color.be);
                setText(tvBuy, "已抢光\n剩0件");
                tvBuy.setBackgroundResource(R.drawable.gray_strock_shape);
                break;
            case 0:
                color = Color.WHITE;
                tvBuy.setText(R.string.shareToUnlock);
                tvBuy.setBackgroundResource(R.drawable.btn_green_selector);
                break;
            case 1:
                color = getResources().getColor(R.color.green);
                setText(tvBuy, btnText);
                tvBuy.setBackgroundResource(R.drawable.green_strock_shape);
                break;
            case 2:
                color = getResources().getColor(R.color.appTheme);
                // %s formats the int stock count; a stock of 5 shows 马上抢 and 剩5件 on two lines.
                setText(tvBuy, String.format("马上抢\n剩%s件", stockNum));

                tvBuy.setBackgroundResource(R.drawable.red_strock_shape);
                break;
        }
        if (color != 0) {
            tvBuy.setTextColor(color);
        }
    }

}

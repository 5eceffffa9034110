/*
 * Shows a paged, cached list of goods whose state line reflects each item's start time and stock,
 * and opens the goods detail for a tapped row. onCreateV configures MyListView, lets subclasses
 * add headers through addHeadView, appends a hidden "no goods" footer, then starts the first load
 * through loadOnce; lazyLoadForViewPager covers pages that become visible later. Each reply comes
 * back through onDataResponse, which passes the "data" object to the overridable getGoodsListBeen
 * and hands the resulting goods to the list. Subclasses change what is fetched by overriding
 * loadData and what is parsed by overriding getGoodsListBeen.
 */
package com.sytetia.homepage.baseGoodsListFragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.SPUtil;
import com.zallenix.utils.TimeUtils;
import com.zallenix.widget.MySimpleDraweeView;
import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.goodsDetail.GoodsDetailNet;
import com.sytetia.utils.AppUtils;

import java.util.List;

import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

/**
 * Paged goods list. Used as it is for a sale plan (extras "sale_id" and "title_key"), and as the
 * base of the time-slot and category pages, which override loadData and getGoodsListBeen.
 */
public class BaseGoodsListFragment extends MyFragment implements MyListView.MyListViewListener<GoodsListBean> {

    private static final String SALE_ID = "sale_id";
    private static final String TITLE_KEY = "title_key";

    /**
     * Null until getListView first runs, so other code reaches it through getListView; loadOnce's
     * Runnable reads it directly only after getListView has set it.
     */
    private MyListView<GoodsListBean> mListView;
    /**
     * Holds the TextView inside the footer row, not the row itself.
     */
    private View mEmptyView;

    @Override
    public int setContentView() {
        return R.layout.fragment_goods_list;
    }

    @Override
    public String setFragmentPageName() {
        String title = getIntent().getStringExtra(TITLE_KEY);
        return TextUtils.isEmpty(title) ? "商品列表" : title;
    }

    /**
     * Looked up on first use, so subclasses may call it before super.onCreateV().
     */
    protected MyListView<GoodsListBean> getListView() {
        if (mListView == null) {
            mListView = findView(R.id.lv_goodsList);
        }
        return mListView;
    }

    @Override
    public void onCreateV() {
        MyListView<GoodsListBean> listView = getListView();
        listView.initParams(false);
        // each list's last reply is shown again when the server can't be reached
        listView.setCacheEnable(getClass().getSimpleName() + getTag() + getIntent().getStringExtra(SALE_ID));
        listView.setMyListViewListener(this);
        listView.setTipText("暂无商品~");
        // Headers and the footer row are added before setMyAdapter, so they sit above and below
        // the goods.
        addHeadView();
        addEmptyRow(listView);
        listView.setMyAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows carry no bean.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof GoodsListBean) {
                    GoodsDetailNet.startGoodsDetail(mContext, (GoodsListBean) item);
                }
            }
        });
        // A page shown now loads at once, unless the subclass or its parent has already started a
        // request; pages in a pager load the first time they are shown.
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    protected void lazyLoadForViewPager() {
        loadOnce();
    }

    private void loadOnce() {
        // Posting defers the check until after the current work on the UI thread, so a request
        // that a subclass starts after super.onCreateV() returns is seen first.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                // A null url means no request has been made yet, so a page that is visible at
                // create and is later also reported by lazyLoadForViewPager loads only once.
                if (mListView.getUrl() == null) {
                    loadData();
                }
            }
        });
    }

    /**
     * A footer row that showEmptyView toggles; it sits below the headers, unlike the list's own
     * empty view.
     */
    private void addEmptyRow(MyListView<GoodsListBean> listView) {
        LinearLayout row = new LinearLayout(mContext);
        TextView tip = new TextView(mContext);
        tip.setText("暂无商品~");
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(getResources().getColor(R.color.gray_99));
        // 40 dp above and below the text, converted to pixels for this screen.
        int padding = CommonTools.dip2px(mContext, 40);
        tip.setPadding(0, padding, 0, padding);
        tip.setVisibility(View.GONE);
        row.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as unselectable with null data, so it never fires the item click and its adapter
        // item fails the GoodsListBean check.
        listView.addFooterView(row, null, false);
        mEmptyView = tip;
    }

    protected void showEmptyView(int visibility) {
        mEmptyView.setVisibility(visibility);
    }

    /**
     * Hook for subclasses, called once from onCreateV before the adapter is set.
     */
    protected void addHeadView() {
    }

    /**
     * The goods of the sale plan given by the "sale_id" extra.
     */
    protected void loadData() {
        getListView().setParams(SALE_ID, getIntent().getStringExtra(SALE_ID));
        getListView().getData("http://api.shop.example/v1/home/saleGoods");
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Hands the reply's "data" object to getGoodsListBeen and shows the goods it returns.
     */
    @Override
    public void onDataResponse(String response) throws Exception {
        JSONObject data = new JSONObject(response).optJSONObject("data");
        // With no "data" object, the text "{}" is passed on; the default parser finds no "sales"
        // key in it and returns an empty list.
        String json = data == null ? "{}" : data.toString();
        // The time slots of a first page build QiangGouFragment's tabs at the next start.
        if (getListView().getPage() == 1 && data != null && data.has("times"))
            SPUtil.put("timesData", json);
        getListView().notifyDataSetChanged(getGoodsListBeen(json));
    }

    protected List<GoodsListBean> getGoodsListBeen(String json) throws Exception {
        // Reads the "sales" array. Subclasses override this to read a different key or shape from
        // the same json text.
        return GoodsListBean.arrayGoodsListBeanFromData(json, "sales");
    }

    @Override
    public AdapterItem createItem(Object type) {
        // Every row uses one item type and layout; the type argument is not used.
        return new IAdapterItem<GoodsListBean>() {
            private MySimpleDraweeView img;
            private TextView tvName, tvPrice, tvState;

            @Override
            protected void bindViews() {
                img = getItemView(R.id.img_goods);
                tvName = getItemView(R.id.tv_goodsName);
                tvPrice = getItemView(R.id.tv_price);
                tvState = getItemView(R.id.tv_state);
            }

            @Override
            public void handleData(GoodsListBean bean, int position) {
                img.displayImage(bean.getProduct_img());
                setText(tvName, bean.getGoods_name());
                setText(tvPrice, String.format("¥%s", bean.getHand_price()));
                // start_time is in seconds
                long startTime = CommonTools.StringToLong(bean.getStart_time());
                int stock = CommonTools.StringToInt(bean.getStock());
                // Seconds times 1000 are compared with milliseconds from
                // AppUtils.getNowTimeMillis: a start_time of 1000 becomes 1,000,000 ms. A start
                // still in the future takes precedence over stock, so an unstarted sale shows its
                // start time even when its stock is 0.
                if (startTime * 1000 > AppUtils.getNowTimeMillis()) {
                    setText(tvState, TimeUtils.convertTime(startTime, "MM月dd日 HH:mm") + " 开抢");
                    tvState.setTextColor(getResources().getColor(R.color.green));
                } else if (stock > 0) {
                    setText(tvState, String.format("马上抢 剩%s件", stock));
                    tvState.setTextColor(getResources().getColor(R.color.appTheme));
                } else {
                    setText(tvState, "已抢光");
                    tvState.setTextColor(getResources().getColor(R.color.gray_99));
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_goods_list;
            }
        };
    }

    /**
     * Told of each first-page reply by the pages that build their parent's tabs from it.
     */
    public interface DataLoadCallback {
        void onDataLoad(List<String> data, int pos);
    }
}

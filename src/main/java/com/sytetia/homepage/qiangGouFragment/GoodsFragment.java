/*
 * Shows a list of goods of one type, fetched from the goods-list endpoint with that type as a
 * request parameter, and passes the response's "column" list to an optional callback. setType must
 * be called before onCreateV, because onCreateV reads type for both the cache key and the request.
 * Tapping a row opens the goods detail screen for a result and logs an analytics event. When that
 * screen reports a share, the shared-goods set is reloaded and the rows are redrawn. Each adapter
 * item is built with the type and the shared-goods set.
 */
package com.sytetia.homepage.qiangGouFragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallenix.utils.JSONUtils;
import com.umeng.analytics.MobclickAgent;
import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.goodsDetail.GoodsDetailFragment;
import com.sytetia.homepage.goodsDetail.HasShareGoodsUtil;
import com.sytetia.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

public class GoodsFragment extends MyFragment implements View.OnClickListener, MyListView.MyListViewListener<GoodsBean>,
        AdapterView.OnItemClickListener {

    private MyListView<GoodsBean> mListView;

    private List<GoodsBean> mList = new ArrayList<GoodsBean>();

    private String type;

    private HashSet<String> mShareSet;

    @Override
    public int setContentView() {
        return R.layout.fragment_goods;
    }

    @Override
    public String setFragmentPageName() {
        return "";
    }

    @Override
    public void onCreateV() {
        mListView = (MyListView<GoodsBean>) findView(R.id.mListView);
        // The cache key embeds type, so lists of different types are cached apart; if type was
        // never set, the key ends in "type=null".
        mListView.setCacheEnable("GoodsFragment List type=" + type);
        mListView.setParams("type", type);
        mListView.setMyAdapter();
        mListView.getDataWithoutProgress("http://api.shop.example/v1/site/goodslist");
        mListView.setMyListViewListener(this);
        mListView.setOnItemClickListener(this);
        // Runs after the adapter is set, so the first load of the shared set also triggers a
        // redraw.
        getHasShareGoodsSet();
    }

    @Override
    public void onClick(View v) {

    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the request code onItemClick passes to start2ActivityForResult, so this reacts
        // only to results from the detail screen it opened.
        if (requestCode == 110 && data != null) {
            boolean hasShare = data.getBooleanExtra("hasShare", false);
            if (hasShare) {
                getHasShareGoodsSet();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position > 0) {
            // List positions include header rows, so the header count is subtracted to get the
            // data index; with one header, tapping position 3 reads item 2.
            position -= mListView.getHeaderViewsCount();
            GoodsBean goodsBean = mListView.getItemData(position);
            Intent intent = new Intent().putExtra("goodsID", goodsBean.getGoodsId()).putExtra("goodsType", goodsBean.getItemType());
            AppUtils.getInstance().start2ActivityForResult(mContext, 110, intent, GoodsDetailFragment.class);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("goodsID", goodsBean.getGoodsId());
            // The id is appended to the logged name, so two goods with the same name stay apart in
            // the analytics event.
            hashMap.put("goodsName", goodsBean.getGoodsName() + "(goodsID=" + goodsBean.getGoodsId() + ")");
            MobclickAgent.onEvent(mContext, "goods_id", hashMap);
        }
    }


    private DataLoadCallback callback;

    public GoodsFragment setCallback(DataLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onDataResponse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // getJSONObject throws if "data" is missing, and that happens before mList is touched, so
        // the shown list is left as it was.
        JSONObject data = jsonObject.getJSONObject("data");

        List<String> column = JSONUtils.getStringList(data, "column", null);

        // The column list, possibly null, reaches the callback before the goods are parsed.
        if (callback != null)
            callback.onDataLoad(column);

        List<String> goodsJsonList = JSONUtils.getStringList(data, "list", null);
        // A missing "list" keeps the previous goods; a present one, even an empty one, replaces
        // them.
        if (goodsJsonList != null) {
            mList.clear();
            addListData(goodsJsonList);
        }

        mListView.notifyDataSetChanged(mList);
    }

    private void addListData(List<String> goodsJsonList) {
        for (int i = 0; i < goodsJsonList.size(); i++) {
            // Each entry is a JSON string that becomes a key-value map and then a GoodsBean,
            // appended in response order.
            mList.add(GoodsBean.convertBean(JSONUtils.parseKeyAndValueToMap(goodsJsonList.get(i))));
        }
    }

    @Override
    public void onRefresh() {
        // Re-applies type before a refresh, so the reload asks for the same type.
        mListView.setParams("type", type);
    }

    public interface DataLoadCallback {
        void onDataLoad(List<String> data);
    }

    public HashSet<String> getHasShareGoodsSet() {
        // Created on first use, so HasShareGoodsUtil gets a non-null set; the set it returns
        // replaces the field.
        if (mShareSet == null)
            mShareSet = new HashSet<>();

        mShareSet = HasShareGoodsUtil.getHasShareGoodsSet(mShareSet);

        // mListView is null if this runs before onCreateV; otherwise the rows are redrawn to show
        // the refreshed set.
        if (mListView != null)
            mListView.notifyDataSetChanged();

        return mShareSet;
    }

    @Override
    public AdapterItem createItem(Object o) {
        GoodsAdapterItem adapterItem = new GoodsAdapterItem(this, type);
        // Each item receives the mShareSet reference held at the moment the item is created.
        adapterItem.setShareSet(mShareSet);
        return adapterItem;
    }
}

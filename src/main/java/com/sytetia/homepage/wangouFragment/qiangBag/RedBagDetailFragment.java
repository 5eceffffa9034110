/*
 * Shows the outcome of one red bag above a list of every claim on it. A header shows the amount
 * this user received or a failure image, plus how many of the bag's shares are claimed. The bag id
 * comes from the RED_ID intent extra, and onRefresh sets it as the red_id request parameter before
 * the first fetch. onDataResponse then fills the header and replaces the list.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.TimeUtils;
import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedBagDetailFragment extends MyFragment implements View.OnClickListener,
        MyListView.MyListViewListener {
    private String mRedId;
    private TextView tvCash;
    private TextView tvDetail;
    private MyListView<RedDetailBean> mListView;
    private ArrayList<RedDetailBean> mData = new ArrayList<>();

    @Override
    public int setContentView() {
        return R.layout.fragment_red_bag_detail;
    }

    @Override
    public String setFragmentPageName() {
        return "红包详情";
    }

    @Override
    public void onCreateV() {
        mListView = (MyListView<RedDetailBean>) findView(R.id.mListView);
        View headView = View.inflate(mContext, R.layout.head_redbag, null);
        tvCash = (TextView) headView.findViewById(R.id.tv_redCash);
        tvDetail = (TextView) headView.findViewById(R.id.tv_detail);
        // Added as a non-selectable header, so it scrolls with the claims and cannot be clicked as
        // a row.
        mListView.addHeaderView(headView, null, false);
        mListView.setMyListViewListener(this);
        mListView.setMyAdapter();
        mListView.setEmptyViewEnable(false);
        mListView.initParams(true);

        Intent intent = getIntent();
        mRedId = intent.getStringExtra(RED_ID);
        // Called directly so red_id is set before getData issues the request; without it the
        // detail request would carry no bag id.
        onRefresh();
        mListView.getData("https://api.redbag.example/v1/draw/reddetail");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDataResponse(String response) throws Exception {
        JSONObject json = JSONUtils.getJSONObject(response, "data", null);
        // If the response has no data object, nothing is updated and the page keeps its previous
        // contents.
        if (json != null) {
            JSONObject ownJson = JSONUtils.getJSONObject(json, "ownlog", null);
            // An ownlog object switches the header to the success image and shows its money
            // amount; without one, the failure image shows with no text.
            if (ownJson != null) {
                tvCash.setBackgroundResource(R.drawable.redbag_suc);
                String money = JSONUtils.getString(ownJson, "money", "0");
                String detailUp = getString(R.string.getRedCash, money);
                tvCash.setText(detailUp);
            } else {
                tvCash.setBackgroundResource(R.drawable.red_detailfail);
                tvCash.setText("");
            }
            JSONObject redJson = JSONUtils.getJSONObject(json, "red", null);
            // The claimed and total share counts fill redbag_detail; a missing red object shows
            // both as 0.
            if (redJson != null) {
                String give_numbers = JSONUtils.getString(redJson, "give_numbers", "0");
                String numbers = JSONUtils.getString(redJson, "numbers", "0");
                String redbag_detail = getString(R.string.redbag_detail, give_numbers, numbers);
                tvDetail.setText(redbag_detail);
            } else {
                String detail = getString(R.string.redbag_detail, 0, 0);
                tvDetail.setText(detail);
            }
            JSONArray array = JSONUtils.getJSONArray(json, "list", null);
            // The list is replaced as a whole on each response, and a missing list array leaves it
            // empty.
            mData.clear();
            if (array != null) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject node = (JSONObject) array.get(i);
                    HashMap<String, String> map = JSONUtils.parseKeyAndValueToMap(node);
                    RedDetailBean redDetailBean = RedDetailBean.convertBean(map);
                    mData.add(redDetailBean);
                }
            }
            mListView.notifyDataSetChanged(mData);
        }
    }

    @Override
    public void onRefresh() {
        // Sets the bag id again on each refresh, so refresh requests keep carrying red_id.
        mListView.setParams("red_id", mRedId);
    }

    @Override
    public AdapterItem createItem(Object type) {
        return new IAdapterItem<RedDetailBean>() {
            private TextView tv_name;
            private TextView tv_time;
            private TextView tv_price;

            @Override
            protected void bindViews() {
                tv_name = (TextView) getItemView(R.id.tv_name);
                tv_time = (TextView) getItemView(R.id.tv_time);
                tv_price = (TextView) getItemView(R.id.tv_price);
            }

            @Override
            public void handleData(RedDetailBean redDetailBean, int position) {
                setText(tv_name, redDetailBean.getUid());
                // Appends 元 to the money string, so 2.00 shows as 2.00元.
                setText(tv_price, String.format("%s元", redDetailBean.getMoney()));
                // The creation time goes through Long.valueOf, so it must be numeric; it is
                // formatted as year-month-day with seconds.
                setText(tv_time, TimeUtils.convertTime(Long.valueOf(redDetailBean.getCreatTime()), "y-MM-dd HH:mm:ss"));
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_redbag_detail;
            }
        };
    }

    /**
     * Intent extra key that carries the bag id from QiangRedBagFragment.startToDetail.
     */
    public static final String RED_ID = "RedID";
}

/*
 * Shows one page of the user's red bags in a MyListView. newInstance stores the type in the
 * arguments, onCreateV passes that type and the fixed address to the list and starts the load, and
 * onDataResponse turns the reply's data.list into maps. createItem builds each row, which prints
 * the title, the time and either the amount or a waiting label depending on status.
 */
package com.sytetia.homepage.redBagFragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.CommonTools;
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

/**
 * The user's red bags of one type: "0" all, "1" unopened, "2" opened.
 */
public class RedBagSonFragment extends MyFragment implements MyListView.MyListViewListener<HashMap<String, String>> {
    /**
     * Used as the key both in the fragment arguments and in the request params, so the stored type
     * is sent under the same name.
     */
    private static final String TYPE = "type";
    private MyListView<HashMap<String, String>> mListView;

    public static RedBagSonFragment newInstance(String type) {
        RedBagSonFragment fragment = new RedBagSonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_red_bag_son;
    }

    @Override
    public String setFragmentPageName() {
        return "我的红包";
    }

    @Override
    public void onCreateV() {
        mListView = findView(R.id.lv_redBagList);
        mListView.setMyListViewListener(this);
        mListView.setMyAdapter();
        mListView.setTipText("暂时没有红包~");
        mListView.initParams(true);
        // getArguments() is null unless the fragment came from newInstance, so a fragment created
        // any other way fails here.
        mListView.setParams(TYPE, getArguments().getString(TYPE));
        mListView.getData("https://api.redbag.example/v1/draw/myred");
    }

    @Override
    public void onDataResponse(String response) throws Exception {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        // Invalid JSON throws out of this method to its caller, since it declares throws
        // Exception.
        JSONObject dataObject = JSONUtils.getJSONObject(new JSONObject(response), "data", null);
        JSONArray array = JSONUtils.getJSONArray(dataObject, "list", null);
        // When array is null the loop is skipped and an empty list is still passed on, so the list
        // always gets a result.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element becomes a flat string map keyed by its JSON field names, which
                // handleData reads as title, create_time, status and money.
                data.add(JSONUtils.parseKeyAndValueToMap(array.getJSONObject(i)));
            }
        }
        mListView.notifyDataSetChanged(data);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public AdapterItem createItem(Object type) {
        // Each call makes a new item object holding its own three text views, found in bindViews.
        return new IAdapterItem<HashMap<String, String>>() {
            private TextView tvTitle, tvTime, tvMoney;

            @Override
            protected void bindViews() {
                tvTitle = getItemView(R.id.tv_title);
                tvTime = getItemView(R.id.tv_time);
                tvMoney = getItemView(R.id.tv_money);
            }

            @Override
            public void handleData(HashMap<String, String> bag, int position) {
                setText(tvTitle, bag.get("title"));
                // create_time is in seconds
                setText(tvTime, TimeUtils.convertTime(CommonTools.StringToLong(bag.get("create_time")), "yyyy-MM-dd HH:mm"));
                // status "1" is opened, "0" still waits to be opened
                if (TextUtils.equals("1", bag.get("status"))) {
                    // For example money "5.20" shows as +5.20元 in the theme color.
                    setText(tvMoney, String.format("+%s元", bag.get("money")));
                    tvMoney.setTextColor(getResources().getColor(R.color.appTheme));
                } else {
                    // Any status other than "1", including a missing one, shows this label in
                    // green.
                    setText(tvMoney, "待开启");
                    tvMoney.setTextColor(getResources().getColor(R.color.green));
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_red_bag;
            }
        };
    }
}

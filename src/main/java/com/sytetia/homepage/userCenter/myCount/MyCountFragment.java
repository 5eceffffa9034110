/*
 * Shows the user's income and expense records in a paged list loaded from the userBill endpoint,
 * with an optional type_id taken from the launching intent. A filter button opens
 * MyCountPopupWindow, whose onChoose callback rewrites the type_id and type_time request params
 * and then refreshes the list. Each response replaces mData and the adapter data, and an empty
 * result reveals an inflated retry view that refreshes on tap. Back presses are routed through
 * backPress, which closes an open popup first and otherwise finishes the host activity.
 */
package com.sytetia.homepage.userCenter.myCount;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.JSONUtils;
import com.sytetia.R;
import com.sytetia.base.Fragment2Activity;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收支明细
 */
public class MyCountFragment extends MyFragment implements MyListView.MyListViewListener<CountBean>, MyCountPopupWindow
        .OnTypeChooseListener, Fragment2Activity.BackPressListener, View.OnClickListener {

    private MyListView<CountBean> mListView;
    private TextView tvChoolse;
    /**
     * Created on the first filter tap and reused afterwards, so its checkbox and radio selections
     * carry over between openings.
     */
    private MyCountPopupWindow popupWindow;
    private ArrayList<CountBean> mData = new ArrayList<>();
    /**
     * Stays null until the first empty response inflates the stub, and later code uses the null
     * check to know whether the retry view exists.
     */
    private ViewStub viewStub;

    @Override
    public int setContentView() {
        return R.layout.fragment_my_order;
    }

    @Override
    public String setFragmentPageName() {
        return "我的帐单";
    }

    @Override
    public void onCreateV() {
        fragment2Activity.addActionBar = false;
        tvChoolse = findView(R.id.tv_choose);
        findView(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });
        tvChoolse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's layout is inflated only once, and the fragment registers itself as
                // the listener that receives the chosen filters.
                if (popupWindow == null) {
                    View view = View.inflate(mContext, R.layout.mycount_popup, null);
                    popupWindow = new MyCountPopupWindow(view);
                    popupWindow.setChooseTypeListener(MyCountFragment.this);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    tvChoolse.setText("取消");
                    popupWindow.show(v);
                }
                // The listener is set again on every tap so that the label goes back to 筛选 however
                // the popup closes: the OK button, the close view, a back press or onPause.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tvChoolse.setText("筛选");
                    }
                });
            }
        });
        // The host activity hands back presses to backPress, which always returns true, so the
        // press is handled here.
        fragment2Activity.setBackListener(this);

        mListView = findView(R.id.mListView);
        mListView.initParams(true);
        mListView.setEmptyViewEnable(false);
        mListView.setTipText("暂无收支明细");
        mListView.getEmptyView().setImageRes(R.drawable.count_null);
        mListView.setMyListViewListener(this);
        mListView.setMyAdapter();
        // This is the initial filter from the caller, and onChoose later replaces or removes the
        // same param.
        String typeID = getIntent().getStringExtra("type_id");
        if (!TextUtils.isEmpty(typeID)) {
            mListView.setParams("type_id", typeID);
        }
        mListView.getDataWithoutProgress("https://api.example/v1/user/userBill");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDataResponse(String result) throws Exception {
        JSONObject data = JSONUtils.getJSONObject(result, "data", null);
        JSONArray json_arrDatas = data.getJSONArray("list");
        // The list is cleared before the loop, so each response replaces the shown records instead
        // of adding to them.
        mData.clear();
        for (int i = 0; i < json_arrDatas.length(); i++) {
            HashMap<String, String> data_map = JSONUtils.parseKeyAndValueToMap((JSONObject) json_arrDatas.get(i));
            mData.add(CountBean.convertData(data_map));
        }
        mListView.notifyDataSetChanged(mData);
        // An empty result shows the retry view. Its reference is looked up once and cached; the
        // tap goes to the layout the stub inflates, which takes the stub's id.
        if (mListView.getListData() == null || mListView.getListData().size() <= 0) {
            if (viewStub == null) {
                viewStub = findView(R.id.nonetView);
                viewStub.inflate().setOnClickListener(this);
            }
            viewStub.setVisibility(View.VISIBLE);
            // This lookup must follow the inflation above, because a ViewStub inflates its layout
            // only then.
            TextView tvMessage = findView(R.id.tvMessage);
            tvMessage.setText("暂无收支明细");
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.count_order, 0, 0);
        } else {
            // When data arrives, the retry view is hidden, but only if an earlier empty response
            // inflated it.
            if (viewStub != null)
                viewStub.setVisibility(View.GONE);
        }
    }

    @Override
    public AdapterItem createItem(Object o) {
        return new IAdapterItem<CountBean>() {
            private TextView tvMoney;
            private TextView tvTags;
            private TextView tvTime;

            @Override
            protected void bindViews() {
                tvMoney = getItemView(R.id.tv_money);
                tvTags = getItemView(R.id.tv_tags);
                tvTime = getItemView(R.id.tv_time);
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_mycount;
            }

            @Override
            public void handleData(CountBean countBean, int i) {
                // The value stays 0 for any type id not listed, and passing 0 to
                // setCompoundDrawablesWithIntrinsicBounds leaves the money text without a left
                // icon.
                int drawable = 0;
                //类型 3（还款）4（支付宝）11（红包拆分）12（签到赠送）13（申诉通过）14（好友注册）
                switch (countBean.getType_id()) {
                    case "11":
                        drawable = R.drawable.count_redbag;
                        break;
                    case "12":
                        drawable = R.drawable.count_sign;
                        break;
                    case "13":
                        drawable = R.drawable.count_appeal;
                        break;
                    case "14":
                        drawable = R.drawable.count_share;
                        break;
                    case "3":
                        drawable = R.drawable.count_return;
                        break;
                    case "4":
                        drawable = R.drawable.count_alipay;
                        break;
                }
                setText(tvMoney, String.format("%s", countBean.getMoney()));
                tvMoney.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                setText(tvTags, countBean.getType_name());
                setText(tvTime, convertTime(countBean.getCreate_time()));
            }

            // create_time holds seconds, and multiplying by 1000 gives the milliseconds that Date
            // expects, so 90 becomes 90000. The applied pattern replaces the default date pattern,
            // and formatting uses the device's default time zone.
            private CharSequence convertTime(long create_time) {
                SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                format.applyPattern("y.MM.dd HH:mm:ss");
                return format.format(new Date(create_time*1000));
            }
        };
    }

    @Override
    public void onChoose(String type, String time) {
        // An empty type means no checkbox was checked, and it removes type_id so the request is
        // not filtered by type. This also drops any type_id the intent supplied.
        if (TextUtils.isEmpty(type))
            mListView.getparams().remove("type_id");
        else
            mListView.setParams("type_id", type);
        // time is null until the user picks a radio button, and in that case the param is removed.
        if (TextUtils.isEmpty(time))
            mListView.getparams().remove("type_time");
        else
            mListView.setParams("type_time", time);

        // The dialog is shown before onRefresh reruns the request with the updated params.
        mContext.showProgressDialog();
        mListView.onRefresh();
    }

    @Override
    public boolean backPress() {
        // A back press closes an open filter popup first, so leaving the screen from that state
        // takes a second press.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            mContext.finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nonetView://重新加载
                // The request is rerun with the current params, and hiding the stub means it
                // appears again only if the next response is also empty.
                mListView.onRefresh();
                if (viewStub != null)
                    viewStub.setVisibility(View.GONE);
                break;
        }
    }
}

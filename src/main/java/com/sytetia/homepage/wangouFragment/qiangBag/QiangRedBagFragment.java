/*
 * Lists the red bags available to a logged-in user, shows how many grab chances remain, and lets
 * the user grab a bag or open its details. onCreateV wires the list, which calls back into
 * onDataResponse to rebuild mData and the chance count. Each row click goes through onItemClick,
 * which either opens RedBagDetailFragment or shows a reused GrabDialog. That dialog's confirmation
 * comes back through onGragbs to grabs. A successful grab opens the detail page for result, and
 * any result that comes back reloads the list.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.base.ActivityResultListener;
import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.zallenix.utils.TimeUtils;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiangRedBagFragment extends MyFragment implements View
        .OnClickListener, MyListView.MyListViewListener, GrabDialog.OnGrabsListener {
    protected MyListView<BagBean> mListView;
    private ArrayList<BagBean> mData = new ArrayList<>();
    private TextView tvCanGrabs;
    private QiangBagPresentor bagPresentor;

    @Override
    public int setContentView() {
        return R.layout.fragment_qiang_red_bag;
    }

    @Override
    public String setFragmentPageName() {
        return "抢红包";
    }

    @Override
    public void onCreateV() {
        // When the user is not logged in, only the login page is started. The list, presenter and
        // chance label stay null, which is why loadData checks mListView.
        if (!AppUtils.isLogin()) {
            mContext.start2Activity(LoginFragment.class);
        } else {
            bagPresentor = new QiangBagPresentor(this);
            // Any result, whatever its request code, reloads the list, so coming back from the
            // detail page after a grab refreshes the chance count and the claim records.
            fragment2Activity.setActivityResultListener(new ActivityResultListener() {
                @Override
                public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                    loadData("https://api.redbag.example/v1/draw/redlist");
                }
            });
            mListView = (MyListView<BagBean>) findView(R.id.myListView);
            mListView.setTipText("暂时没有红包~");
            mListView.setMyListViewListener(this);
            mListView.setMyAdapter();
            mListView.initParams(true);
            loadData("https://api.redbag.example/v1/draw/redlist");
            findView(R.id.tv_regular).setOnClickListener(this);
            findView(R.id.tv_howToGet).setOnClickListener(this);
            tvCanGrabs = (TextView) findView(R.id.tv_canGrabs);
            // Shows a zero count until the first response arrives.
            setCanGrabsNum("0");
        }
    }

    protected void loadData(String url) {
        // Guards the logged-out case, where onCreateV never built the list.
        if (mListView != null)
            mListView.getData(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regular:
                // 红包规则
                start2Activity(RedBagRegularFragment.class);
                break;
            case R.id.tv_howToGet:
                bagPresentor.showHowToGetBagDialog();
                break;

            default:
                break;
        }

    }

    @Override
    public void onDataResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        JSONObject obj = JSONUtils.getJSONObject(json, "data", null);
        // A missing cangrabs value is shown as 0.
        String cangrabs = JSONUtils.getString(obj, "cangrabs", "0");
        setCanGrabsNum(cangrabs);
        // Each response replaces the whole list instead of appending to it; a missing list array
        // leaves the list empty.
        mData.clear();
        JSONArray array = JSONUtils.getJSONArray(obj, "list", null);
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // Reuses obj for each element, because the outer data object is no longer needed
                // once the list array is read.
                obj = (JSONObject) array.get(i);
                HashMap<String, String> map = JSONUtils.parseKeyAndValueToMap(obj);
                BagBean bagBean = BagBean.convertTo(map);
                mData.add(bagBean);
            }
        }
        mListView.notifyDataSetChanged(mData);
    }

    protected void setCanGrabsNum(String cangrabs) {
        tvCanGrabs.setText(getString(R.string.canGrabs, cangrabs));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public AdapterItem createItem(Object type) {
        return new IAdapterItem<BagBean>() {
            private TextView tvRedTitle;
            private TextView tv_redTime;
            private LinearLayout linearRedRecorder;
            // Row index of the bag currently bound. The click listener is set once in bindViews
            // and reads this field, so it reports the right row after the view is reused.
            private int position;

            @Override
            protected void bindViews() {
                View redBag = getItemView(R.id.redBag);
                redBag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });
                tvRedTitle = (TextView) getItemView(R.id.tv_redTitle);
                tv_redTime = (TextView) getItemView(R.id.tv_redTime);
                linearRedRecorder = (LinearLayout) getItemView(R.id.linear_redRecorder);
            }

            @Override
            public void handleData(BagBean bagBean, int position) {
                this.position = position;
                String title = bagBean.getTitle();
                setText(tvRedTitle, getString(R.string.red_title, title));
                String publishTime = bagBean.getPublishTime();
                // publish_time arrives as text and is converted to a number before it is formatted
                // as month, day, hour and minute.
                long time = CommonTools.StringToLong(publishTime);
                setText(tv_redTime, TimeUtils.convertTime(Long.valueOf(time), "MM月dd日 HH:mm"));
                // Cleared first because item views are reused and would otherwise keep the claim
                // lines of an earlier bag.
                linearRedRecorder.removeAllViews();
                String[] records = bagBean.getRecords();
                for (int i = 0; i < records.length; i++) {
                    View inflate = View.inflate(mContext, R.layout.redbag_get_recorder, null);
                    TextView tvName = (TextView) inflate;
                    setText(tvName, Html.fromHtml(records[i] + " 领取了 <font color='#fee06d'>红包</font>"));
                    linearRedRecorder.addView(tvName);
                    // View.inflate with a null parent leaves no layout params. They exist only
                    // after addView gives the row LinearLayout defaults, and the 20 is in pixels.
                    LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) tvName.getLayoutParams();
                    params.topMargin = 20;
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_qiang_redbag;
            }
        };
    }

    private GrabDialog grabsDialog;

    public void onItemClick(int position) {
        final BagBean itemData = mListView.getItemData(position);
        if (itemData.getIsOver() == 1 || itemData.getIsGrabed() == 1)// 已领完或已领取
            startToDetail(itemData.getId());
        else {
            // The dialog is created once and reused; setTitle then updates its title and the row
            // it will report.
            if (grabsDialog == null) {
                grabsDialog = new GrabDialog(mContext);
                grabsDialog.setOnGrabsListener(this);
            }
            grabsDialog.setTitle(itemData.getTitle(), position);
            grabsDialog.show();
        }
    }


    public void grabs(int position) {
        BagBean item = mListView.getItemData(position);
        final String id = item.getId();
        // The bag id is sent as red_id alongside the common parameters, and orderParams of the
        // same map supplies the call's second argument.
        Map<String, String> params = getParams(true);
        params.put("red_id", id);
        getAPI().grab(params, mContext.orderParams(params)).enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(final String result, JSONObject json) throws Exception {
                // On success the detail page opens for result, and its return reloads this list
                // through the listener set in onCreateV.
                startToDetail(id);
            }
        });
    }

    protected void startToDetail(String id) {
        // Passes the bag id under RED_ID, which RedBagDetailFragment reads in onCreateV.
        start2ActivityForResult(REQUEST_CODE, new Intent().putExtra(RedBagDetailFragment.RED_ID, id), RedBagDetailFragment.class);
    }

    public static final int REQUEST_CODE = 1248;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog exists only if a row that could still be grabbed was clicked at some point.
        if (grabsDialog != null)
            grabsDialog.onDestroy();
    }

    @Override
    public void onGragbs(int position) {
        grabs(position);
    }
}

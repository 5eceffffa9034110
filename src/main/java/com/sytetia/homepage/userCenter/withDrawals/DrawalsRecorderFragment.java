/*
 * Lists the user's past withdrawals with a status line for each entry. For a failed entry, a tap
 * opens a dialog with the reason. The list view fetches the log address itself and hands the raw
 * body to onDataResponse, which rebuilds mData and pushes it back. createItem supplies the row
 * that styles each entry by its status.
 */
package com.sytetia.homepage.userCenter.withDrawals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.zallenix.commonAdapter.IAdapterItem;
import com.zallenix.utils.JSONUtils;
import com.sytetia.R;
import com.sytetia.base.MyFragment;
import com.sytetia.base.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import kale.adapter.item.AdapterItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawalsRecorderFragment extends MyFragment implements MyListView.MyListViewListener<DrawalsBean>, AdapterView.OnItemClickListener {
    /**
     * Holds the beans last parsed; it is cleared and refilled on each response that has a "data"
     * array.
     */
    private ArrayList<DrawalsBean> mData = new ArrayList<>();
    private MyListView<DrawalsBean> mListView;

    @Override
    public int setContentView() {
        return R.layout.fragment_drawals_recorder;
    }

    @Override
    public String setFragmentPageName() {
        return "提现记录";
    }

    @Override
    public void onCreateV() {
        mListView = findView(R.id.mListView);
        mListView.initParams(true);
        mListView.getDataWithoutProgress("https://api.example/v1/user/withdrawalsLogs");
        mListView.setMyListViewListener(this);
        mListView.setMyAdapter();
        mListView.setTipText("暂无提现日志");
        mListView.setTipImageRes(R.drawable.count_order);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onDataResponse(String response) throws Exception {
        // When "data" is missing the previous entries stay, yet the list is still notified, so
        // with no earlier entries it is refreshed with an empty collection.
        JSONArray data = JSONUtils.getJSONArray(response, "data", null);
        if (data != null) {
            mData.clear();
            for (int i = 0; i < data.length(); i++) {
                // Each element is flattened to a string map before conversion; an element that is
                // not an object would throw from the cast and stop the loop.
                HashMap<String, String> map = JSONUtils.parseKeyAndValueToMap((JSONObject) data.get(i));
                mData.add(DrawalsBean.convertBean(map));
            }
        }
        mListView.notifyDataSetChanged(mData);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public AdapterItem createItem(Object type) {

        return new IAdapterItem<DrawalsBean>() {

            private TextView tvTime, tvPhone, tvLog, tvPrice;

            @Override
            protected void bindViews() {
                tvTime = getItemView(R.id.tv_time);
                tvPhone = getItemView(R.id.tvPhone);
                tvLog = getItemView(R.id.tv_logs);
                tvPrice = getItemView(R.id.tvPrice);
            }

            @Override
            public void handleData(DrawalsBean bean, int position) {

                setText(tvPhone, bean.getAlipay());
                String logs = bean.getStatus_name();
                // Status -1 replaces the server's label with a two-line prompt in grey; 0 turns
                // green and 1 takes the theme colour, both keeping status_name; any other value
                // keeps status_name and leaves the colour as it was.
                switch (bean.getStatus()) {
                    case -1://提现失败
                        logs = "提现失败\n查看原因";
                        tvLog.setTextColor(getResources().getColor(R.color.ccc));
                        break;
                    case 0:
                        tvLog.setTextColor(Color.parseColor("#10ce36"));
                        break;
                    case 1:
                        tvLog.setTextColor(getResources().getColor(R.color.appTheme));
                        break;
                }

                setText(tvLog, logs);
                setText(tvTime, bean.getTime_str());
                setText(tvPrice, bean.getMoney());
            }

            @Override
            public int getLayoutResId() {
                return R.layout.item_drawals;
            }
        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.e("OnITemClick pos=" + position);
        // The bean is read back from the adapter at the clicked position rather than from mData.
        DrawalsBean bean = (DrawalsBean) parent.getAdapter().getItem(position);
        // Only failed entries, status -1, react; any other tap is just logged.
        if (bean != null && bean.getStatus() == -1) {

            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            View inflate = View.inflate(mContext, R.layout.dialog_drawer_faild, null);
            TextView tvMessage = (TextView) inflate.findViewById(R.id.tv_message);
            inflate.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close image is the layout's own way to shut the dialog, through the
                    // captured dialog reference.
                    dialog.dismiss();
                }
            });
            dialog.setView(inflate);
            // The reason shown is the bean's note.
            tvMessage.setText(bean.getNote());
            dialog.show();
        }
    }
}

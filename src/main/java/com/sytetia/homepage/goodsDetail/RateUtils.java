/*
 * Turns a JSON array of reviews into RateBean entries and shows them in a RatePopupWidow anchored
 * to the bottom of a given view. setRateList has to run before showRateDialog, or showRateDialog
 * only shows a no-reviews toast. The list and the popup are both held by the instance. The popup
 * is built on the first show and refilled through setList on later shows.
 */
package com.sytetia.homepage.goodsDetail;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.JSONUtils;
import com.sytetia.homepage.goodsDetail.bean.RateBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */

public class RateUtils {

    private ArrayList<RateBean> mRateList;
    private RatePopupWidow ratePopupWidow;

    /**
     * Each call builds a fresh instance, so the list and popup belong to whoever keeps the
     * returned object.
     */
    public static RateUtils getInstance() {
        return new RateUtils();
    }

    /**
     * A null array leaves any earlier list untouched. Otherwise the list is cleared and refilled,
     * skipping entries whose feedback is empty or the literal "[]". Each element must be a JSON
     * object or the cast throws.
     */
    public void setRateList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) return;
        if (mRateList == null) {
            mRateList = new ArrayList<>();

        }
        mRateList.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = (JSONObject) jsonArray.get(i);
            RateBean bean = new RateBean();
            String feedback = JSONUtils.getString(o, "feedback", "");
            bean.setFeedBack(feedback);
            bean.setNick(JSONUtils.getString(o, "nick", ""));
            if (!TextUtils.isEmpty(feedback) && !TextUtils.equals("[]", feedback)) {
                mRateList.add(bean);
            }
        }
    }

    public void showRateDialog(View view) {
        // The toast depends only on whether setRateList has ever built the list, not on how many
        // entries it holds.
        if (mRateList == null) {
            CommonTools.showShortToast(view.getContext(), "暂无评价！");
        } else {
            showDialog(view);
        }
    }

    private void showDialog(View view) {
        if (ratePopupWidow == null) {
            ratePopupWidow = new RatePopupWidow(view.getContext(), mRateList);
        } else {
            ratePopupWidow.setList(mRateList);
        }
        ratePopupWidow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (ratePopupWidow != null) {
            ratePopupWidow.dismiss();
        }
    }

    public boolean isShowing() {
        boolean isShow = false;
        if (ratePopupWidow != null) {
            isShow = ratePopupWidow.isShowing();
        }
        return isShow;
    }
}

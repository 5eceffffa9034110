/*
 * Static helpers that open the goods detail screen and fetch its data. One path starts
 * GoodsDetailFragment with the goods id and type in the intent and logs an analytics event. The
 * other shows a progress dialog and requests the detail with signed parameters. On success it
 * starts the same fragment with the raw response and the type. Both launches use request code 110.
 */
package com.sytetia.homepage.goodsDetail;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.sytetia.base.MyActivity;
import com.sytetia.base.MyCallBack;
import com.sytetia.homepage.baseGoodsListFragment.GoodsListBean;
import com.sytetia.homepage.userCenter.UserBean;
import com.sytetia.net.AppRetrofit;
import com.sytetia.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;

public class GoodsDetailNet {

    public static Call<String> getDetailData(String goodsId, String goodsType, MyCallBack callBack) {
        UserBean userBean = AppUtils.getUserBean();
        // uid stays null when no user is stored, and it is still put in the map as a null value.
        String uid = null;
        if (userBean != null) {
            uid = userBean.getUid();
        }
        HashMap<String, String> params = AppUtils.getPTVParams(false);
        params.put("goods_id", goodsId);
        params.put("goods_type", goodsType);
        params.put("uid", uid);
        // The sign is computed from the whole map, so every parameter must be added before this
        // call.
        String sign = AppUtils.orderParams(params);
        Call<String> call = AppRetrofit.getApiService().getGoodsDetail(params, sign);
        // The request runs asynchronously, and the returned Call lets the caller cancel it.
        call.enqueue(callBack);
        return call;
    }

    public static void startGoodsDetail(MyActivity mContext, GoodsListBean itemData) {
        if (itemData != null) {
            startGoodsDetail(mContext, itemData.getGoods_id(), itemData.getGoods_type(), itemData.getGoods_name());
        }
    }

    public static void startGoodsDetail(MyActivity mContext, String goodsID, String goodsType, String goodsName) {
        Intent intent = new Intent().putExtra("goodsID", goodsID);
        intent.putExtra("goodsType", goodsType);
        mContext.start2ActivityForResult(110, intent, GoodsDetailFragment.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsID", goodsID);
        map.put("goodsName", goodsName + "(goodsID=" + goodsID + ")");
        MobclickAgent.onEvent(mContext, "goods_id", map);
    }

    public static void getDetailData(MyActivity context, String goodsId, String goodsType) {
        context.showProgressDialog();

        // The cache key joins a fixed prefix with the id, for example "goodsDetail:42" for id 42.
        getDetailData(goodsId, goodsType, new DetailCallback(context, goodsType, "goodsDetail:" + goodsId));
    }

    private static class DetailCallback extends MyCallBack {
        private final String goodsStype;

        private DetailCallback(MyActivity mContext, String goodsStype, String cacheKey) {
            super(mContext, cacheKey);
            this.goodsStype = goodsStype;
        }

        @Override
        public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
            MyActivity activity = (MyActivity) wrActivity.get();
            if (activity != null) {
                activity.start2ActivityForResult(110, new Intent().putExtra("response", response).putExtra("goodsType", goodsStype), GoodsDetailFragment.class);
            }
        }
    }
}

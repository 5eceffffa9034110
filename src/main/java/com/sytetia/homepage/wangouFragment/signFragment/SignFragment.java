/*
 * Puts a sign-in lottery board (SignView) at the head of the red-bag list inherited from
 * QiangRedBagFragment, and connects the board to the sign-in endpoints. A sign-state check sets
 * the board's button state. The first check uses a response body passed in the launching intent,
 * and later checks ask the server on refresh or after login. A tap on the board comes back through
 * signNow. Its reply gives the cell the spin stops on and the price for one of the result dialogs.
 * The list itself shows a single red-bag item from a fixed endpoint.
 */
package com.sytetia.homepage.wangouFragment.signFragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zallenix.base.ActivityResultListener;
import com.zallenix.utils.JSONUtils;
import com.sytetia.R;
import com.sytetia.base.MyCallBack;
import com.sytetia.homepage.userCenter.LoginFragment;
import com.sytetia.homepage.wangouFragment.qiangBag.BagBean;
import com.sytetia.homepage.wangouFragment.qiangBag.QiangRedBagFragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SignFragment extends QiangRedBagFragment  implements View.OnClickListener,
        SignView.OnSignViewClick {

    private SignView signView;
    private int type;

    @Override
    public String setFragmentPageName() {
        return "签到抽奖";
    }

    @Override
    public void onCreateV()
    {
        super.onCreateV();
        mListView.setEmptyViewEnable(false);
        findView(R.id.tv_regular).setVisibility(View.GONE);
        signView = new SignView(mContext);
        signView.setOnSignViewClick(this);
        mListView.addHeaderView(signView, null, false);
        // Activity results go to the board first so that an open share dialog receives them.
        fragment2Activity.setActivityResultListener(new ActivityResultListener() {
            @Override
            public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                signView.onFragmentResult(requestCode, resultCode, data);
                // The login result asks the server for the sign state again, after the board has
                // handled the result.
                if(resultCode == LoginFragment.RESULT_CODE){
                    checkSign();
                }
            }
        });
        // The launching intent may carry a sign-state response body under "checkSign"; if the
        // extra is absent, the value is null and the board keeps its SIGN_NOW default.
        checkSign(getIntent().getStringExtra("checkSign"));
    }


    @Override
    protected void loadData(String url)
    {
        // The url argument is ignored, so the list always loads from this fixed endpoint.
        super.loadData("http://sign.example/v1/draw/getnewred");
    }

    @Override
    public void onDataResponse(String returnStr) throws Exception
    {
        JSONObject body = new JSONObject(returnStr);
        JSONObject data = JSONUtils.getJSONObject(body, "data", null);
        if(data != null){
            ArrayList<BagBean> bagBeen = new ArrayList<>();
            // Only the "onered" object becomes a BagBean, so the list holds exactly one item; if
            // "data" is missing, neither the list nor the grab count changes.
            BagBean bagBean = BagBean.convertTo(JSONUtils.parseKeyAndValueToMap(JSONUtils.getJSONObject(data, "onered", null)));
            bagBeen.add(bagBean);
            mListView.notifyDataSetChanged(bagBeen);
            // The count falls back to "0" when "cangrabs" is absent.
            setCanGrabsNum(JSONUtils.getString(data,"cangrabs","0"));
        }
    }

    /**
     * 签到状态接口
     */
    private void checkSign(){
        Map<String, String> param = getParams(true);
        Call<String> call = getAPI().checkSign(param, mContext.orderParams(param));
        // onResponse is overridden to pass the raw body to checkSign(String), so this call and the
        // intent extra share one parser.
        call.enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String msg, JSONObject jsonObject) throws Exception {

            }

            @Override
            protected void onStateFailed(JSONObject jsonObject) throws Exception {

            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body is passed on and then dropped by the TextUtils.isEmpty check.
                if(response != null){
                    checkSign(response.body());
                }
            }
        });
    }

    private void checkSign(String body){
        // Worked cases: {"state":true,"data":{"draw_type":0}} sets SIGN_NOW; state true with any
        // other draw_type leaves the board unchanged; state false, or state missing (default
        // false), sets SIGN_SIGNED.
        if(!TextUtils.isEmpty(body)){
            boolean state = JSONUtils.getBoolean(body, "state", false);
            if(state){
                JSONObject data = JSONUtils.getJSONObject(body, "data", null);
                int draw_type = JSONUtils.getInt(data, "draw_type", 0);
                if(draw_type == 0){
                    signView.setSignType(SignView.SIGN_NOW);
                }
            } else {
                signView.setSignType(SignView.SIGN_SIGNED);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The inherited refresh is replaced without being called, so a refresh only re-checks the
        // sign state.
        checkSign();
    }

    @Override
    public void onItemClick(int postion) {
        // Any item click opens the red-bag page rather than acting on that item.
        startToGrabs();
    }


    /**
     * 立即签到
     */
    @Override
    public void signNow(final int type) {
        Map<String, String> param = getParams(true);
        // type is 0 for a plain sign and 1 from the shared state, as SignView.onClick passes them.
        param.put("draw_type", String.valueOf(type));
        Call<String> call = getAPI().sign(param, mContext.orderParams(param));
        call.enqueue(new MyCallBack(mContext) {
            @Override
            public void onStateSuccess(String msg, JSONObject jsonObject) throws Exception {
                JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
                // id is the cell the spin stops on (default 1), and penny (default 0) is the price
                // for the dialog shown when id % 5 is 4; the price is set before startSign so that
                // the dialog at the end of the spin reads it.
                int id = JSONUtils.getInt(data, "id", 1);
                double penny = JSONUtils.getDouble(data, "penny", 0d);
                signView.setCacualationPrice(penny);
                signView.startSign(id,type);
            }

            @Override
            protected void onStateFailed(JSONObject jsonObject) throws Exception {
                // Because startSign is not reached, no spin starts and the board stays clickable.
                super.onStateFailed(jsonObject);
            }
        });

    }

    /**
     * The board itself switches to SIGN_SIGNED after calling this, so the host has nothing more to
     * do.
     */
    @Override
    public void signFinish() {
    }

    @Override
    public void startToGrabs() {
        // Used by item clicks and by the button of SignMoreDialog.
        start2Activity(QiangRedBagFragment.class);
    }
}

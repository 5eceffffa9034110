/*
 * Loads the goods list of one category, taking the category id from the fragment's arguments.
 * Before the base class parses the goods, it passes the category list from each response to the
 * callback given at creation.
 */
package com.sytetia.homepage.qiangGouFragment.classProduct;

import android.os.Bundle;

import com.zallenix.utils.JSONUtils;
import com.sytetia.homepage.baseGoodsListFragment.BaseGoodsListFragment;
import com.sytetia.homepage.baseGoodsListFragment.GoodsListBean;

import java.util.List;

public class ClassProductSonFragment extends BaseGoodsListFragment {

    /**
     * The caller that created this instance, which receives its loads.
     */
    private DataLoadCallback callback;
    /**
     * Sent to the callback with every response, and stays 0 unless setPosition is called.
     */
    private int position;
    private String classID;
    public static final String CLASSIFY_ID = "classify_id";

    public static ClassProductSonFragment newInstance(String classID, DataLoadCallback callback) {

        ClassProductSonFragment fragment = new ClassProductSonFragment();
        fragment.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString(CLASSIFY_ID, classID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateV() {
        super.onCreateV();
        loadData();
    }

    @Override
    public String setFragmentPageName() {
        return "分类";
    }

    @Override
    protected void loadData() {

        // The id is read from the arguments on every load, so an id changed by setClassID is used
        // on the next request.
        getListView().setParams(CLASSIFY_ID, getArguments().getString(CLASSIFY_ID));
        getListView().getData("http://api.shop.example/v1/home/classfyProduct");
    }

    @Override
    protected List<GoodsListBean> getGoodsListBeen(String json) throws Exception {
        if (callback != null) {
            // This runs for every parsed response, so the callback can be called more than once.
            // null is passed as the default when the "classifies" value is missing.
            List<String> list = JSONUtils.getStringList(json, "classifies", null);
            callback.onDataLoad(list, position);
        }
        return super.getGoodsListBeen(json);
    }

    public void setClassID(String classID) {
        getArguments().putString(CLASSIFY_ID, classID);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

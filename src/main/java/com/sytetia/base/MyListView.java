/*
 * A pull-to-refresh list view that fetches one page of list data at a time and shows it through an
 * adapter. postData sends a POST, while getData and getDataWithoutProgress send a GET. All three
 * use the shared params map, with the current page, a limit of 20 and a fresh timestamp. Pull
 * refresh resets page to 1 and load-more adds 1; both resend the last url through refresh().
 * MyVolleyListener passes the raw response to MyListViewListener, keeps the enableLoadMore flag,
 * gives back the page on a failed request and stops both indicators when a request completes.
 * notifyDataSetChanged(List) then replaces the rows (page 1) or appends them. MyAdapter asks the
 * listeners for item views, item types and which rows are enabled.
 */
package com.sytetia.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallenix.adapter.MyGridListAdapter;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.ConnectionUtils;
import com.zallenix.utils.LogUtil;
import com.zallenix.widget.xlistview.XListView;
import com.sytetia.MainActivity;
import com.sytetia.net.AppRetrofit;
import com.sytetia.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

import retrofit2.Call;

public class MyListView<T> extends XListView implements
        XListView.IXListViewListener {


    /**
     * Returns the params field itself, not a copy, so a caller's edits go into the next request;
     * it is null until initParams or setParams has run.
     */
    public Map<String, String> getparams() {
        return params;
    }

    public void setMyListViewListener(MyListViewListener listener) {
        this.listener = listener;
    }

    public void setMyListViewFailedListener(MyListViewFailedListener listener) {
        mFailedListener = listener;
    }

    private MyListViewListener listener;
    private MyListViewFailedListener mFailedListener;

    public MyListView(Context context) {
        this(context, null);
    }

    private boolean enableLoadMore = true;

    /**
     * Runs from the three-argument constructor, after field initializers, so cacheKey is still
     * null here; setCacheEnable passes the real key to the callback later. Load-more starts off
     * and is switched on only once a full page arrives.
     */
    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        volleyListener = new MyVolleyListener(this, cacheKey);
        setXListViewListener(this);
        setPullLoadEnable(false);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private MutiItemTypeListener mutiItemTypeListener;
    private BaseAdapter mAdapter;
    private String url;
    private HashMap<String, String> params;
    private String cacheKey;
    private String showMessage;

    /**
     * Replaces any earlier map, dropping keys set before. The page size of 20 matches the size >
     * 19 test in setEnableLoadMore(List).
     */
    public Map<String, String> initParams(boolean isToken) {
        params = AppUtils.getPTVParams(isToken);
        params.put("limit", "" + 20);
        return params;
    }

    public void setParams(String key, String value) {
        // Creates the map on first use, with isToken false.
        if (params == null) {
            initParams(false);
        }
        params.put(key, value);
    }


    /**
     * The host must be a MyActivity, or the cast throws ClassCastException.
     */
    public void postDataWithProgress(String url) {
        ((MyActivity) getContext()).showProgressDialog();
        postData(url);
    }


    public void postData(String url) {
        MyActivity myActivity = (MyActivity) getContext();
        this.url = url;

        if (TextUtils.isEmpty(url)) {
            LogUtil.e(myActivity, "请求的url为空==========");
            volleyListener.requestComplete();
        } else {
            // Written on every call, so a refresh sends page 1 and a load-more sends the page that
            // was just incremented.
            setParams("page", "" + page);

            LogUtil.e(myActivity, "MyListView url=" + url + params);
            // The request is skipped, and the listener completed, when a "token" key is present
            // with an empty value. Without a token key, or with a non-empty one, it is sent.
            if (!params.containsKey("token") || !TextUtils.isEmpty(params.get("token"))) {
                // The timestamp goes in before orderParams(params) is computed, so orderParams
                // sees it as well.
                params.put("timestamp", AppUtils.getNowTime());
                Call<String> call = AppRetrofit.getApiService().postListData(url, params, myActivity.orderParams(params));
                call.enqueue(volleyListener);
            } else
                volleyListener.requestComplete();
        }
    }

    public void setListData(List<T> list) {
        mList = list;
    }

    /**
     * The callback was built in init with a null key, so the key has to be forwarded to it here.
     */
    public void setCacheEnable(String cacheKey) {
        this.cacheKey = cacheKey;
        volleyListener.setCacheKey(cacheKey);
    }


    public void setMessage(String message) {
        this.showMessage = message;
    }

    public void getDataWithProgress(String url) {
        getData(url);
    }

    /**
     * requestMethod = 1 makes later refresh and load-more go through getDataWithoutProgress. params
     * must already exist, as there is no null check here, and page is not written.
     */
    public void getData(String url) {
        this.url = url;
        requestMethod = 1;
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(getContext(), "请求的url为空==========");
            volleyListener.requestComplete();
        } else {
            MyActivity context = ((MyActivity) getContext());
            params.put("timestamp", AppUtils.getNowTime());
            Call<String> call = context.getAPI().getListData(url, params, context.orderParams(params));
            call.enqueue(volleyListener);
        }

    }

    /**
     * One callback instance serves every request this view makes.
     */
    private MyVolleyListener volleyListener;

    public void getDataWithoutProgress(String url) {
        MyActivity myActivity = (MyActivity) getContext();
        requestMethod = 1;
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(myActivity, "请求的url为空==========");
            volleyListener.requestComplete();
        } else {

            // Unlike getData, this writes the current page, which is why refresh() uses this
            // method for paging.
            params.put("page", "" + page);
            LogUtil.e(myActivity, "MyListView getDataWithoutProgress params=" + params);
            params.put("timestamp", AppUtils.getNowTime());
            Call<String> call = myActivity.getAPI().getListData(url, params, myActivity.orderParams(params));
            call.enqueue(volleyListener);

        }
    }


    /**
     * A caller-controlled switch. Load-more turns on only when this flag, enableLoadMore (set by
     * the callback) and a live connection are all true.
     */
    private boolean mEnableLodeMore = true;

    public void setEnableLoadMore(boolean enableLoadMore) {
        mEnableLodeMore = enableLoadMore;
    }

    /**
     * A page of 20 items gives size 20 > 19, so load-more turns on. A page of 7 turns it off,
     * treating that page as the last.
     */
    private void setEnableLoadMore(List<T> list) {
        if (mEnableLodeMore && list.size() > 19)
            setPullLoadEnable(true);
        else
            setPullLoadEnable(false);
    }

    /**
     * Holds the list view through a WeakReference. Once the view is collected, createItem returns
     * null, and isEnabled and getItemType fall back to CommonAdapter's defaults.
     */
    public static class MyAdapter<T> extends CommonAdapter<T> {
        private WeakReference<MyListView> listViewRef;

        protected MyAdapter(List<T> data, int viewTypeCount, MyListView listView) {
            super(data, viewTypeCount);
            listViewRef = new WeakReference<MyListView>(listView);
        }

        public MyAdapter(MyListView listView) {
            this(null, 1, listView);
        }

        @Override
        @NonNull
        public AdapterItem createItem(Object type) {
            MyListView myListView = listViewRef.get();
            return (myListView != null && myListView.listener != null) ? myListView.listener.createItem(type) : null;
        }

        @Override
        public boolean isEnabled(int position) {
            MyListView myListView = listViewRef.get();
            return (myListView != null && myListView.mutiItemTypeListener != null) ? myListView.mutiItemTypeListener.isEnabled(position) : super.isEnabled(position);
        }

        @Override
        public Object getItemType(T t) {
            MyListView myListView = listViewRef.get();
            return (myListView != null && myListView.mutiItemTypeListener != null) ? myListView.mutiItemTypeListener.getItemType(t) : super.getItemType(t);
        }

        public void notifyDataSetChanged(List<T> list) {
            setData(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 当前正在加载更多数据的页面
     */
    private int page = 1;
    /**
     * MyAdapter 页面数据的集合
     */
    private List<T> mList = new ArrayList<T>();

    /**
     * Creates a default single-type MyAdapter on first use. Example: a refresh on page 1 with 20
     * rows clears mList and leaves 20 rows. A load-more on page 2 with 5 rows appends to give 25,
     * and because 5 ≤ 19 pull-load is turned off.
     */
    public void notifyDataSetChanged(List<T> lists) {
        if (mAdapter == null)
            setMyAdapter();
        if (page == 1) {
            mList.clear();
        }
        mList.addAll(lists);
        // Load-more also stays off when the device is offline, or when the last request failed or
        // returned a false state.
        if (enableLoadMore && ConnectionUtils.isConnected(getContext())) {
            setEnableLoadMore(lists);
        } else {
            setPullLoadEnable(false);
        }

        // Any adapter that is not a MyGridListAdapter is cast to MyAdapter and given the whole
        // accumulated mList.
        if (mAdapter instanceof MyGridListAdapter)
            ((MyGridListAdapter) mAdapter).notifyDataSetChanged(mList);
        else
            ((MyAdapter<T>) mAdapter).notifyDataSetChanged(mList);

    }

    /**
     * Only redraws the current rows. It throws if no adapter has been set yet.
     */
    public void notifyDataSetChanged() {
        if (mAdapter == null)
            throw new RuntimeException("没有设置myAdapter");
        mAdapter.notifyDataSetChanged();
    }

    public List<T> getListData() {
        return mList;
    }


    /**
     * Positions outside 0 to getCount()-1 give null. An adapter must already be set.
     */
    public T getItemData(int pos) {
        if (pos < mAdapter.getCount() && pos >= 0)
            return (T) mAdapter.getItem(pos);
        return null;
    }

    public void setMyAdapter(List<T> list, int viewTypeCount) {
        mAdapter = new MyAdapter<T>(list, viewTypeCount, this);
        setAdapter(mAdapter);
    }

    public void setMyAdapter() {
        mAdapter = new MyAdapter<T>(null, 1, this);
        setAdapter(mAdapter);
    }

    public void setMyAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    @Override
    protected void addLastFootView() {
        // Only inside MainActivity, it adds a blank 48dp footer that cannot be selected.
        if (getContext() instanceof MainActivity) {
            View footView = new View(getContext());
            footView.setMinimumHeight(CommonTools.dip2px(getContext(), 48));
            addFooterView(footView, null, false);
        }
    }


    @Override
    public void onRefresh() {
        // page is reset before refresh(), so the request sends page 1 and the later
        // notifyDataSetChanged clears the old rows.
        page = 1;
        String time = getPublishTime(AppUtils.getNowTimeMillis());
        setRefreshTime(time);
        refresh();
    }

    private String getPublishTime(long pTime) {
        // Starts from the default date-format instance and then swaps in the "MM/dd HH:mm"
        // pattern, so only the pattern decides the shown text.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        Calendar calendar = sdf.getCalendar();
        calendar.setTimeInMillis(pTime);
        sdf.applyPattern("MM/dd HH:mm");
        return sdf.format(calendar.getTimeInMillis());
    }

    public String getUrl() {
        return url;
    }

    /**
     * The listener hears about the refresh first, then the last url is requested again. Once a GET
     * call has set requestMethod to 1, every later refresh and load-more uses GET.
     */
    private void refresh() {
        // Both pull refresh and load-more come through here, so listener.onRefresh fires for
        // load-more too.
        if (listener != null) {
            listener.onRefresh();
        }
        if (requestMethod == 1) {
            getDataWithoutProgress(url);
        } else {
            postData(url);
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onFailure moves it back if the request fails.
        page++;
        refresh();
    }

    /**
     * The default 0 means POST through postData; getData and getDataWithoutProgress set it to 1.
     */
    private int requestMethod;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 数据返回后的回调
     */
    public interface MyListViewListener<T> {

        /**
         * Called from onStateSuccess with the raw response; any exception it throws is caught and
         * printed there.
         */
        void onDataResponse(String response) throws Exception;

        void onRefresh();

        /**
         * MyAdapter calls this for each item type.
         */
        AdapterItem createItem(Object type);

    }

    /**
     * 网络加载还是，出错的回调
     */
    public interface MyListViewFailedListener<T> {

        /**
         * 出错时的回调
         */
        void onErrorResponse();

        /**
         * 在返回的数据状态失败时的回调
         */
        void onStateFailed();
    }

    public void setMutiItemTypeListener(MutiItemTypeListener<T> mutiItemTypeListener) {
        this.mutiItemTypeListener = mutiItemTypeListener;
    }

    public interface MutiItemTypeListener<T> {

        boolean isEnabled(int position);

        Object getItemType(T t);
    }


    /**
     * Holds the view weakly. Every callback does nothing to the view once the view has been
     * collected.
     */
    private static class MyVolleyListener extends MyCallBack {
        private final WeakReference<MyListView> listViewRef;

        public MyVolleyListener(MyListView listView, String cacheKey) {
            super((Activity) listView.getContext(), cacheKey);
            listViewRef = new WeakReference<MyListView>(listView);
        }

        @Override
        public void onStateSuccess(String response, JSONObject jsonObject) throws Exception {
            try {
                MyListView myListView = listViewRef.get();
                if (myListView != null) {
                    // Reset before the listener runs, so if the listener calls
                    // notifyDataSetChanged(List), load-more can come back after an earlier
                    // failure.
                    myListView.enableLoadMore = true;
                    if (myListView.listener != null) {
                        myListView.listener.onDataResponse(response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onStateFailed(JSONObject jsonObject) throws Exception {
            // The base handling runs only for a non-null body; the failed listener is told either
            // way.
            if (jsonObject != null) {
                super.onStateFailed(jsonObject);
            }
            MyListView myListView = listViewRef.get();
            if (myListView != null && myListView.mFailedListener != null) {
                myListView.mFailedListener.onStateFailed();
            }
        }

        /**
         * Shows no toast. A false state just turns load-more off at once and keeps it off for the
         * next notifyDataSetChanged.
         */
        @Override
        protected void showFalseStateToast(String message) {
            MyListView myListView = listViewRef.get();
            if (myListView != null) {
                myListView.enableLoadMore = false;
                myListView.setPullLoadEnable(false);
            }
        }


        /**
         * enableLoadMore = false makes the next notifyDataSetChanged turn load-more off. A failed
         * load-more gives its page back, so the next one asks for the same page.
         */
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            super.onFailure(call, t);
            MyListView myListView = listViewRef.get();
            if (myListView != null) {
                myListView.enableLoadMore = false;
                if (myListView.page > 1)
                    myListView.page--;
                if (myListView.mFailedListener != null) {
                    myListView.mFailedListener.onErrorResponse();
                }
            }
        }

        @Override
        public void requestComplete() {
            // Also called directly when the url is empty or a POST is skipped for an empty token,
            // so the spinners stop without any network call.
            super.requestComplete();
            MyListView myListView = listViewRef.get();
            if (myListView != null) {
                myListView.stopLoadMore();
                myListView.stopRefresh();
            }
        }

    }

}

/*
 * Tracks raw Y movement in onTouchEvent and turns it, damped, into pull distance: at the top of
 * the list into the header row's height, and at the bottom into the footer's bottom padding. On
 * release, a pull beyond the header height or the load threshold starts a refresh or a load
 * through IXListViewListener. The caller ends it with stopRefresh or stopLoadMore. setAdapter adds
 * the footers once and watches the adapter, so the empty view shows only while the adapter is
 * empty.
 */
package com.zallenix.widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallenix.widget.NoNetView;

/**
 * ListView with a pull-down refresh header, a load-more footer and a NoNetView shown as a
 * footer row while the adapter is empty.
 */
public class XListView extends ListView {

    /**
     * Finger movement is divided by this, so a 90px drag moves the header or footer by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    /**
     * A value of -1 means no gesture is being tracked.
     */
    private float mLastY = -1;

    // header: mHeaderView's height is how far it is pulled down
    private final LinearLayout mHeaderView;
    private final TextView mHintText;
    private final TextView mTimeText;
    private final int mHeaderHeight;
    private boolean mPullRefreshing;

    // footer: its bottom padding is how far it is pulled up
    private final LinearLayout mFooterView;
    private final TextView mFooterText;
    private final int mLoadThreshold;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    private final LinearLayout mEmptyBox;
    private final NoNetView mEmptyView;
    private boolean mEmptyEnable = true;
    private boolean mFootersAdded;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = dp(60);
        mLoadThreshold = dp(50);

        mHeaderView = new LinearLayout(context);
        // Bottom gravity keeps the fixed-height content against the box's bottom edge, so pulling
        // reveals it from the bottom up.
        mHeaderView.setGravity(Gravity.BOTTOM);
        // ListView measures a row of height 0 as wrap_content, so the pulled height is set on
        // this box inside a wrap_content row
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        mHintText = newText(context, 14, 0xFF666666);
        mHintText.setText("下拉刷新");
        mTimeText = newText(context, 12, 0xFF999999);
        mTimeText.setVisibility(GONE);
        headerContent.addView(mHintText);
        headerContent.addView(mTimeText);
        // The content keeps its full mHeaderHeight, so a pull past that height is what arms a
        // refresh.
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The header row is not selectable, so taps on it are not item clicks.
        addHeaderView(headerRow, null, false);

        mFooterView = new LinearLayout(context);
        mFooterText = newText(context, 14, 0xFF666666);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setText("查看更多");
        // Hidden until setPullLoadEnable(true).
        mFooterText.setVisibility(GONE);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        mEmptyBox = new LinearLayout(context);
        mEmptyView = new NoNetView(context);
        mEmptyBox.addView(mEmptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static TextView newText(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footers go in once, after any the caller added before the adapter
        if (!mFootersAdded) {
            mFootersAdded = true;
            // a disabled empty view stays out of the tree, so its ids don't shadow the page's own
            if (mEmptyEnable)
                addFooterView(mEmptyBox, null, false);
            addFooterView(mFooterView, null, false);
            addLastFootView();
        }
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        // mAdapter is the caller's adapter, not the wrapper ListView builds around headers and
        // footers, so isEmpty ignores those rows.
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        super.setAdapter(adapter);
        // Called after super.setAdapter so the new adapter's state shows at once, without waiting
        // for a change notification.
        updateEmptyView();
    }

    /**
     * Called once where the footers are added, so subclasses can add a footer after them.
     */
    protected void addLastFootView() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the empty view fills the list
        mEmptyView.setMinimumHeight(h);
    }

    private void updateEmptyView() {
        // With no adapter the list counts as not empty, so the empty view stays hidden.
        boolean empty = mAdapter != null && mAdapter.isEmpty();
        mEmptyView.setVisibility(mEmptyEnable && empty ? VISIBLE : GONE);
    }

    public void setEmptyViewEnable(boolean enable) {
        mEmptyEnable = enable;
        updateEmptyView();
    }

    @Override
    public NoNetView getEmptyView() {
        // Returns the NoNetView footer, not any view passed to setEmptyView.
        return mEmptyView;
    }

    public void setTipText(String text) {
        mEmptyView.setTipText(text);
    }

    public void setTipImageRes(int res) {
        mEmptyView.setImageRes(res);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mTimeText.setText(time);
        // A null or empty time hides the time line.
        mTimeText.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears a load that was in progress.
            mPullLoading = false;
            mFooterText.setText("查看更多");
            mFooterText.setVisibility(VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterText.setVisibility(GONE);
            mFooterView.setOnClickListener(null);
            // setOnClickListener(null) does not undo the clickable flag that setting a listener
            // turned on, so the flag is cleared here.
            mFooterView.setClickable(false);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHintText.setText("下拉刷新");
            // The header collapses only if a refresh is running.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Heights never go below 0, so pushing upward cannot go past closed.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (!mPullRefreshing)
            mHintText.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
        // Keeps the header row at the top while it grows, instead of letting the list scroll with
        // the finger.
        setSelection(0);
    }

    private void setFooterPull(int pull) {
        pull = Math.max(0, pull);
        // Bottom padding lengthens the footer row, which shows the pull.
        mFooterView.setPadding(0, 0, 0, pull);
        if (!mPullLoading)
            mFooterText.setText(pull > mLoadThreshold ? "松开载入更多" : "查看更多");
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHintText.setText("正在刷新...");
        if (mListener != null)
            mListener.onRefresh();
    }

    private void startLoadMore() {
        // Repeats while a load runs are ignored, as are clicks while loading is off.
        if (mPullLoading || !mEnablePullLoad)
            return;
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null)
            mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // a touch that began on a clickable row reaches here without ACTION_DOWN
        if (mLastY == -1)
            mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is checked first: at the top, a downward move opens it, and any move
                // resizes it while it is open. Otherwise, with loading on and the last row
                // visible, the footer is pulled; getCount includes headers and footers, so that
                // last row is a footer.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
                    // deltaY is negative when moving up, so subtracting it grows the padding; for
                    // example, a 90px move up adds 50px.
                    setFooterPull(mFooterView.getPaddingBottom() - (int) (deltaY / OFFSET_RADIO));
                }
                break;
            // Every other action, including ACTION_UP and ACTION_CANCEL, ends the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header is pulled past mHeaderHeight. The
                    // header then stays open at mHeaderHeight until stopRefresh; otherwise it
                    // closes to 0.
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight)
                        startRefresh();
                    setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                if (mFooterView.getPaddingBottom() > 0) {
                    // The footer pull always springs back, starting a load first if it passed
                    // mLoadThreshold.
                    if (mFooterView.getPaddingBottom() > mLoadThreshold)
                        startLoadMore();
                    setFooterPull(0);
                }
                break;
        }
        // The event is always passed on, so the list's own scrolling and clicks still run.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

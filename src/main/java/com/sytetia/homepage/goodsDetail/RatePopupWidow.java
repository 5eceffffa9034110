/*
 * Full-width popup that lists rate entries (nick and feedback) and has a close button. Showing it
 * dims the host activity window by lowering its alpha every 30 ms, and dismissing it raises the
 * alpha back the same way. Each fade runs in a static runnable that holds the popup weakly and
 * edits its shared window attributes. The context must be an Activity, and onDestroy removes
 * pending steps.
 */
package com.sytetia.homepage.goodsDetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallenix.commonAdapter.IAdapterItem;
import com.sytetia.R;
import com.sytetia.homepage.goodsDetail.bean.RateBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

public class RatePopupWidow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View inflate;
    private Window window;
    private WindowManager.LayoutParams attributes;
    private Handler handler;

    private ArrayList<RateBean> mRateList;
    private CommonAdapter<RateBean> adapter;

    public RatePopupWidow(Context context, ArrayList<RateBean> list) {
        super(context);
        setAnimationStyle(R.style.popup_window);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        // The cast fails for any Context that is not an Activity; both runnables change the alpha
        // through these saved attributes.
        window = ((Activity) context).getWindow();
        attributes = window.getAttributes();
        handler = new Handler();

        initView(context, list);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowBackground();
    }

    // Dims the activity window step by step
    private void setWindowBackground() {
        if (setRunnable == null) {
            setRunnable = new SetRunnable(this);
        }
        // Resetting restarts the fade from full opacity, so a second show does not continue from
        // an old alpha.
        setRunnable.reset();
        // Dim steps are posted on the content view while restore steps go through the handler,
        // which is why onDestroy clears both.
        inflate.post(setRunnable);
    }

    // Brings the activity window back to full opacity step by step
    private void resetWindowBackground() {
        if (resetRunnable == null) {
            resetRunnable = new ResetRunnable(this);
        }
        resetRunnable.reset();
        handler.post(resetRunnable);
    }

    private void initView(Context context, ArrayList<RateBean> list) {
        mRateList = list;
        inflate = View.inflate(context, R.layout.detail_rate_layout, null);
        inflate.findViewById(R.id.tv_close).setOnClickListener(this);
        setContentView(inflate);
        ListView mListView = (ListView) inflate.findViewById(R.id.rateListView);

        // The second argument is the view type count; every row uses the item_rate layout.
        adapter = new CommonAdapter<RateBean>(mRateList, 1) {
            @NonNull
            @Override
            public AdapterItem createItem(Object o) {

                return new IAdapterItem<RateBean>() {
                    private TextView tvNick;
                    private TextView tvFeedBack;

                    @Override
                    protected void bindViews() {
                        tvNick = (TextView) getItemView(R.id.tv_nick);
                        tvFeedBack = (TextView) getItemView(R.id.tv_feedBack);
                    }

                    @Override
                    public void handleData(RateBean bean, int position) {
                        setText(tvNick, bean.getNick());
                        setText(tvFeedBack, bean.getFeedBack());
                    }

                    @Override
                    public int getLayoutResId() {
                        return R.layout.item_rate;
                    }
                };
            }
        };
        mListView.setAdapter(adapter);
    }

    public void setList(ArrayList<RateBean> mRateList) {
        this.mRateList = mRateList;
        if (adapter != null) {
            // Replaces the adapter's data and redraws the list.
            adapter.setData(mRateList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether from the close button or an outside touch.
        resetWindowBackground();
    }

    static class ResetRunnable implements Runnable {
        private final WeakReference<RatePopupWidow> we;
        private float mAlpha = 0.2f;

        public ResetRunnable(RatePopupWidow popupWidow) {
            we = new WeakReference<>(popupWidow);
        }

        public void reset() {
            mAlpha = 0.2f;
        }

        @Override
        public void run() {
            RatePopupWidow ratePopupWidow = we.get();
            if (ratePopupWidow != null) {
                // Starting from 0.2, each run adds 0.1 and applies it at once, so the window is
                // opaque again after about eight runs 30 ms apart; posting stops at 1.0 or above.
                mAlpha += 0.1f;
                ratePopupWidow.attributes.alpha = mAlpha;
                ratePopupWidow.window.setAttributes(ratePopupWidow.attributes);
                if (!(mAlpha >= 1.0f)) {
                    ratePopupWidow.handler.postDelayed(this, 30);
                }
            }
        }
    }

    private ResetRunnable resetRunnable;
    private SetRunnable setRunnable;

    static class SetRunnable implements Runnable {
        private final WeakReference<RatePopupWidow> we;
        private float mAlpha = 1.0f;

        public SetRunnable(RatePopupWidow ratePopupWidow) {
            we = new WeakReference<>(ratePopupWidow);
        }

        public void reset() {
            mAlpha = 1.0f;
        }

        @Override
        public void run() {
            RatePopupWidow ratePopupWidow = we.get();
            if (ratePopupWidow != null) {
                // Starting from 1.0, each run subtracts 0.1 but applies only values above 0.2. The
                // run that drops to 0.2 or below writes the field without applying it and ends the
                // chain.
                mAlpha -= 0.1f;
                ratePopupWidow.attributes.alpha = mAlpha;
                if (!(mAlpha <= 0.2)) {
                    ratePopupWidow.window.setAttributes(ratePopupWidow.attributes);
                    ratePopupWidow.inflate.postDelayed(this, 30);
                }
            }
        }
    }

    /**
     * Call this when the host goes away, so no queued fade step touches the window afterwards.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        inflate.removeCallbacks(setRunnable);
    }
}

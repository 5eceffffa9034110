// Stand-in for the Alibaba SDK's TradeService: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.Page;
import com.alibaba.sdk.android.webview.UiSettings;

public interface TradeService {
    void show(Page page, TaokeParams taokeParams, Activity activity, UiSettings uiSettings, TradeProcessCallback callback);
}

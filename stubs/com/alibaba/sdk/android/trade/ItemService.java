// Stand-in for the Alibaba SDK's ItemService: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ItemService {
    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                     long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams);

    void showPage(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String url);
}

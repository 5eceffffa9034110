// Stand-in for the Alibaba SDK's OrderService: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.OrderItem;
import com.alibaba.sdk.android.trade.model.TaokeParams;

public interface OrderService {
    void showTaokeOrder(Activity activity, TradeProcessCallback callback, OrderItem orderItem, TaokeParams taokeParams);
}

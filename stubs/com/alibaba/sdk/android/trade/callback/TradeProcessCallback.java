// Stand-in for the Alibaba SDK's TradeProcessCallback: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {
    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}

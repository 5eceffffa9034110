// Stand-in for the Alibaba SDK's TradeResult: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {
    public List<Long> paySuccessOrders = new ArrayList<>();
    public List<Long> payFailedOrders = new ArrayList<>();
}

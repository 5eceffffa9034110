// Stand-in for the Alibaba SDK's TradeConfigs: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {
    public static String defaultTaokePid;
}

// Stand-in for the Alibaba SDK's TaokeParams: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
}

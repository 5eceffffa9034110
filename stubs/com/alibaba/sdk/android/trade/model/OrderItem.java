// Stand-in for the Alibaba SDK's OrderItem: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.model;

public class OrderItem {
    public String itemId;
    public int quantity;
    public String skuId;
}

// Stand-in for the Alibaba SDK's MyOrdersPage: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage extends Page {
    public final int status;
    public final boolean allOrder;

    public MyOrdersPage(int status, boolean allOrder) {
        super(null);
        this.status = status;
        this.allOrder = allOrder;
    }
}

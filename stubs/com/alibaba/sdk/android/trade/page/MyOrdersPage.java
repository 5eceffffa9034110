// Stand-in for the Alibaba SDK's MyOrdersPage: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.page;

public class MyOrdersPage extends Page {
    public MyOrdersPage(int status, boolean allOrder) {
        // Both arguments are ignored and the url stays null, while the real MyOrdersPage opens the
        // order list they select.
        super(null);
    }
}

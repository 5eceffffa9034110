// Stand-in for the Alibaba SDK's PromotionsPage: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.page;

public class PromotionsPage extends Page {
    public PromotionsPage(String type, String shopName) {
        // Both arguments are ignored and the url stays null, while the real PromotionsPage builds
        // its page from them.
        super(null);
    }
}

// Stand-in for the Alibaba SDK's Page: not the real SDK; lets the app's code run.
package com.alibaba.sdk.android.trade.page;

public class Page {
    public final String url;

    public Page(String url) {
        this.url = url;
    }
}

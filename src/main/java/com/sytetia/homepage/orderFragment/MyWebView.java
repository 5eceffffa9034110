/*
 * Sets up a WebView with JavaScript enabled and a plain WebViewClient. Views built in code and
 * views inflated from layout XML are configured the same way, because both constructors call init.
 */
package com.sytetia.homepage.orderFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on that opens every link inside itself.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // a client that overrides nothing keeps navigation in this view
        setWebViewClient(new WebViewClient());
    }
}

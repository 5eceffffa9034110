/*
 * Opens a link in the app's web page screen: a non-empty URL and its title go as intent extras to
 * AppUtils.start2Activity, with WebViewFragment.class as the target.
 */
package com.sytetia.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sytetia.homepage.orderFragment.WebViewFragment;

/**
 * Opens a banner's link in WebViewFragment.
 */
public class BannerLinkOpen {

    public static void startBannerLink(Context context, String url, String title) {
        // A null or empty URL opens nothing; the title may be null.
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent().putExtra(WebViewFragment.WEB_URL, url)
                .putExtra(WebViewFragment.WEB_TITLE, title);
        AppUtils.getInstance().start2Activity(context, intent, WebViewFragment.class);
    }
}

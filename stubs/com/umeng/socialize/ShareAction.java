// Stand-in for the Umeng share SDK's ShareAction: not the real SDK; hands the share to nobody and reports it done.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMShareListener mListener;

    /**
     * The activity is dropped; the real one opens the share screen from it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Logs the share and reports success to the listener on the main thread. */
    public void share() {
        Log.d("ShareAction", "share to " + mPlatform + ": " + mTitle + " / " + mText + " / " + mTargetUrl);
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only onResult ever fires, so onError and onCancel paths never run.
                if (listener != null) listener.onResult(platform);
            }
        });
    }
}

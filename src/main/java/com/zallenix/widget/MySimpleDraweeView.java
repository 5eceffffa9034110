/*
 * Shows a picture from a URL. A cache hit is set at once; otherwise the view is cleared and a
 * shared pool of three threads downloads and decodes the picture, caches it and posts it to the
 * main thread. Only the URL asked for last is applied, so a slow load cannot replace a newer
 * picture.
 */
package com.zallenix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that loads its picture over HTTP off the main thread.
 */
public class MySimpleDraweeView extends ImageView {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /**
     * There is no sizeOf override, so the limit counts 40 bitmaps, whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);

    // the url asked for last; a finished load for an older url is dropped
    private String mUrl;

    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayImage(final String url) {
        if (TextUtils.isEmpty(url))
            return;
        // If the same URL is asked for while its load is still pending (no drawable yet), another
        // download starts.
        if (url.equals(mUrl) && getDrawable() != null)
            return;
        mUrl = url;
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageDrawable(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null)
                    return;
                CACHE.put(url, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mUrl))
                            setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        // Clearing mUrl drops any pending load, and makes a later displayImage of the earlier URL
        // load again.
        mUrl = null;
        super.setImageResource(resId);
    }

    /**
     * Returns null on a non-200 reply, on any exception, or on data the decoder cannot read; the
     * view then stays empty.
     */
    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}

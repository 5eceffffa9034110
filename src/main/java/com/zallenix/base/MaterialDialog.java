/*
 * Progress dialog built in code: a spinner and a loading label side by side in a horizontal row,
 * with no title bar. BaseActivity creates one lazily and ViewActivity shows and hides it.
 */
package com.zallenix.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallenix.utils.CommonTools;

/**
 * 加载进度框
 */
public class MaterialDialog extends Dialog {

    public MaterialDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = CommonTools.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }
}

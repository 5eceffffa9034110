/*
 * Placeholder view shown when there is no network: it inflates R.layout.nonetview into itself and
 * keeps the layout's button and message TextView. Callers set the message text and the icon drawn
 * above it, and call showButton to reveal the button and get it back for attaching a listener.
 */
package com.zallenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallenix.R;
import com.zhy.autolayout.AutoFrameLayout;

public class NoNetView extends AutoFrameLayout {

    private Button mButton;
    private TextView tvTip;
    private int mImageRes;

    public NoNetView(Context context) {
        this(context, null);
    }

    public NoNetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout here and returns this view, so both
        // lookups below search the same tree.
        View inflate = inflate(context, R.layout.nonetview, this);
        mButton = (Button) inflate.findViewById(R.id.button);
        tvTip = (TextView) findViewById(R.id.tvMessage);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mButton = (Button) findViewById(R.id.button);
    }

    private TextView getTextView() {
        return tvTip;
    }

    public void setImageRes(int res) {
        mImageRes = res;
        TextView textView = getTextView();
        if (textView != null) {
            // The zeros leave the left, right and bottom drawables empty, so the image appears
            // only above the message.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
    }

    public void setTipText(String text) {
        TextView textView =getTextView();
        if (textView != null) {
            textView.setText(text);
        }
    }

    public Button showButton() {
        mButton.setVisibility(VISIBLE);
        return mButton;
    }

    public Button getmButton() {
        return mButton;
    }
}

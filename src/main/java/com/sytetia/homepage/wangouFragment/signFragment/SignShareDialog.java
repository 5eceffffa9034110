/*
 * Share dialog for the sign-in board, built on BaseShareDialog with the dialog_sign_share layout.
 * It writes the share content into tv_content each time a message is set, and lets the caller show
 * or hide a tip line.
 */
package com.sytetia.homepage.wangouFragment.signFragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sytetia.R;
import com.sytetia.utils.BaseShareDialog;

/**
 *
 * 签到分享
 */
public class SignShareDialog extends BaseShareDialog {

    private final TextView tvShareTip;

    public SignShareDialog(Context context) {
        super(context);
        setView(View.inflate(context, R.layout.dialog_sign_share, null));
        // Looked up once here so that setTvShareTipVisibilty can be called at any time after
        // construction.
        tvShareTip = (TextView) inflate.findViewById(R.id.tv_shareTip);
    }

    @Override
    public void setMessage(String title, String content, String url,String shareImg) {
        super.setMessage(title, content, url,shareImg);
        // Runs after the base message is set, on every setMessage call.
        setIsForbidden(true);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        tvContent.setText(content);
    }

    public void setTvShareTipVisibilty(int visibilty){
        tvShareTip.setVisibility(visibilty);
    }
}

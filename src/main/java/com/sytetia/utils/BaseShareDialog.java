/*
 * Bottom-anchored share sheet. setView builds the dialog around a caller-supplied layout and wires
 * its rows, and setMessage or setShareBean fixes what is sent. A row tap then shares to one
 * platform through the Umeng ShareAction, copies the link, or just closes the sheet. setView must
 * run first, since setIsForbidden, show and dismiss all use the dialog it creates. The host
 * activity forwards onActivityResult here so the Umeng SDK can finish its platform callbacks.
 */
package com.sytetia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zallenix.utils.CommonTools;
import com.sytetia.R;

/**
 * Bottom share sheet. Subclasses pass their layout to setView; its platform, copy and cancel
 * rows (the ids below) are wired here.
 */
public class BaseShareDialog implements View.OnClickListener {
    /**
     * setView skips rows missing from a given layout, so a layout may offer only some of them.
     */
    private static final int[] ROW_IDS = {R.id.tv_wechat, R.id.tv_wechatCircle, R.id.tv_qq,
            R.id.tv_qzone, R.id.tv_copy, R.id.tv_cancel};
    protected View inflate;
    private final Context context;
    private Dialog dialog;
    private String title, content, url;
    private UMShareListener shareListener;

    public BaseShareDialog(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        inflate = view;
        dialog = new Dialog(context, R.style.popup_window);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and content height makes the dialog sit as a sheet along
        // the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int id : ROW_IDS) {
            View row = view.findViewById(id);
            if (row != null)
                row.setOnClickListener(this);
        }
    }

    public void setMessage(String title, String content, String url, String shareImg) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public void setShareBean(ShareBean shareBean) {
        if (shareBean != null)
            setMessage(shareBean.title, shareBean.content, shareBean.url, shareBean.img);
    }

    /**
     * A forbidden sheet (share to unlock) is not closed by back or a touch outside.
     */
    public void setIsForbidden(boolean isForbidden) {
        // Must follow setView; with isForbidden true, back presses and outside taps no longer
        // cancel the sheet.
        dialog.setCancelable(!isForbidden);
    }

    public void setShareCallBack(UMShareListener listener) {
        this.shareListener = listener;
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_wechatCircle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.tv_copy:
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the title and the clip text is the URL only.
                cm.setPrimaryClip(ClipData.newPlainText(title, url));
                CommonTools.showShortToast(context, "链接已复制");
                break;
        }
        // Every tapped row closes the sheet after its action, including cancel, which has no case
        // of its own.
        dismiss();
    }

    private void share(SHARE_MEDIA media) {
        // context must be an Activity for this cast; the fields set by setMessage are sent as they
        // stand, or null if never set.
        new ShareAction((Activity) context).setPlatform(media).withTitle(title).withText(content)
                .withTargetUrl(url).setCallback(shareListener).share();
    }
}

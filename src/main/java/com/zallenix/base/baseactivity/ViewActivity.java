/*
 * Adds toast, log and progress-dialog helpers on top of BaseActivity, and dismisses the dialog
 * when the activity is destroyed.
 */
package com.zallenix.base.baseactivity;

import android.content.Context;

import com.zallenix.utils.CommonTools;
import com.zallenix.utils.LogUtil;

public class ViewActivity extends BaseActivity {
    protected Context mContext = this;

    public void showProgressDialog() {
        // Skipped once the activity is finishing, when its window may already be going away.
        if (!isFinishing())
            getProgressDialog().show();
    }

    public void dismissProgressDialog() {
        // Reads the field, not the getter, so dismissing never creates a dialog.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void showToast(String toast) {
        CommonTools.showShortToast(this, toast);
    }

    public void LogE(Object log) {
        LogUtil.e(this, log);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window.
        dismissProgressDialog();
        super.onDestroy();
    }
}

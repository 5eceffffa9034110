/*
 * AppCompat base that owns one lazily made progress dialog per activity.
 */
package com.zallenix.base.baseactivity;

import android.support.v7.app.AppCompatActivity;

import com.zallenix.base.MaterialDialog;

public class BaseActivity extends AppCompatActivity {
    protected MaterialDialog mProgressDialog;

    /**
     * The activity's progress dialog, shared with its fragments; made on first use.
     */
    public MaterialDialog getProgressDialog() {
        // Built with this activity as its context, so the dialog belongs to this activity's
        // window.
        if (mProgressDialog == null)
            mProgressDialog = new MaterialDialog(this);
        return mProgressDialog;
    }
}

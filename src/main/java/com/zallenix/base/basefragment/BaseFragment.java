/*
 * Adds progress-dialog control, activity launching, input reading and page-view analytics on top
 * of ViewFragment. It reuses the dialog and pageName that ViewFragment fills in during
 * onCreateView. Analytics pair onPageStart in onResume with onPageEnd in onPause under the same
 * pageName, and pausing also closes the dialog.
 */
package com.zallenix.base.basefragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.zallenix.base.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends ViewFragment {

    /**
     * fragment 请求登录
     */
    protected void needLogin() {
    }

    @Override
    public void showProgressDialog() {
        try {
            // Exceptions from show are printed and swallowed, so a failed display never reaches
            // the caller.
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    public MaterialDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * 打开一个activity
     *
     * @param activity 传递的类名
     */
    public void openActivity(Class<? extends Activity> activity) {
        openActivity(null, activity);
    }

    /**
     * 通过意图打开一个activity
     *
     * @param pIntent  打开传递的value 只需要new 传递之后的value
     * @param activity 打开 传递的类名
     */
    public void openActivity(Intent pIntent, Class<? extends Activity> activity) {
        if (pIntent == null)
            pIntent = new Intent();
        // getActivity supplies the context, so the fragment must be attached; a caller's extras
        // are kept because only the target class is set.
        pIntent.setClass(getActivity(), activity);
        startActivity(pIntent);
    }

    public Intent getIntent() {
        return getActivity().getIntent();
    }

    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getEditText(int resId) {
        EditText editText = findView(resId);
        // findView searches the fragment's inflated root, so this works only after onCreateView;
        // trimming makes whitespace-only input return an empty string.
        return editText.getText().toString().trim();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogE("pageName=" + pageName);
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }

        // Closing the dialog on pause keeps it from staying on screen over a page the user has
        // left.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}

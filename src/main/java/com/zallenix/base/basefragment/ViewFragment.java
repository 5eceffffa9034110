/*
 * Builds the fragment's view once and keeps it across view recreations, binds ButterKnife fields,
 * then hands control to subclasses through onCreateV. Subclasses give a layout id via
 * setContentView or, when that returns zero or less, a view from inflateView. After binding,
 * setFragmentPageName fills pageName and parentInit borrows the host BaseActivity's progress
 * dialog before calling onCreateV. Subclass setup therefore sees bound views and a ready dialog.
 */
package com.zallenix.base.basefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallenix.base.AbstractFragment2Activity;
import com.zallenix.base.Base;
import com.zallenix.base.MaterialDialog;
import com.zallenix.base.baseactivity.BaseActivity;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.LogUtil;

public abstract class ViewFragment extends Fragment implements Base {
    protected View inflate;
    public MaterialDialog mProgressDialog;
    protected String pageName;
    private BaseActivity mContext;
    private Unbinder unbinder;
    public AbstractFragment2Activity fragment2Activity;
    protected boolean isPrepare;

    public ViewFragment() {
    }

    public abstract String setFragmentPageName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @SuppressWarnings("UnusedParameters")
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the same cached view, so
        // its state is kept when the fragment's view is recreated.
        if (inflate == null) {
            mContext = (BaseActivity) getActivity();
            int res = setContentView();
            // With no layout id, the default inflateView returns null, so subclasses taking that
            // path must override it.
            if (res <= 0)
                inflate = inflateView(inflater, container, savedInstanceState);
            else
                inflate = inflater.inflate(res, container, false);

            unbinder = ButterKnife.bind(this, inflate);
            pageName = setFragmentPageName();
            parentInit();
            // isPrepare turns true only after onCreateV has run, so subclasses can check it to
            // know setup is finished.
            isPrepare = true;
        } else {
            ViewGroup parent = (ViewGroup) inflate.getParent();
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned for re-adding.
            if (parent != null)
                parent.removeView(inflate);
        }
        return inflate;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void parentInit() {
        if (mContext instanceof BaseActivity) {
            mProgressDialog = ((BaseActivity) getActivity()).getProgressDialog();
        } else {
            mProgressDialog = new MaterialDialog(mContext);
        }
        onCreateV();
    }

    /**
     * 从给定的View中查找子View
     */
    public <T extends View> T getViewFromInflate(View pView, int pResId) {
        return (T) pView.findViewById(pResId);
    }

    /**
     * 得到子类中实例化的View
     */
    @Override
    public <T extends View> T findView(int resId) {
        return (T) inflate.findViewById(resId);
    }

    /**
     * 简单短时间的Toast提示
     */
    @Override
    public void showToast(String toast) {
        CommonTools.showShortToast(mContext, toast);
    }

    @SuppressWarnings("unused")
    @Override
    public void LogE(Object log) {
        LogUtil.e(mContext, log);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set only in onCreateView, so this needs the view to have been created at
        // least once.
        unbinder.unbind();
    }

    public abstract void onCreateV();

    @Override
    public abstract int setContentView();

}

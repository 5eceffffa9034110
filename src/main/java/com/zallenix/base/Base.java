/*
 * Contract for page classes: view lookup, toast, logging, layout id and progress dialog control.
 */
package com.zallenix.base;

import android.view.View;

/**
 * What a page (fragment) offers its subclasses.
 */
public interface Base {
    <T extends View> T findView(int resId);

    void showToast(String toast);

    void LogE(Object log);

    /**
     * 布局id
     */
    int setContentView();

    void showProgressDialog();

    void dismissProgressDialog();
}

/*
 * Shows the extra-chance win and, when its button is pressed, calls goGrabs on the listener set
 * through setBtnClickListener before the base class closes the dialog.
 */
package com.sytetia.homepage.wangouFragment.signFragment.signDialog;

import android.content.Context;

/**
 * 抽中一次抢红包机会; the button goes to the red bags.
 */
public class SignMoreDialog extends BaseSignDialog {
    private OnBtnClickListener btnClickListener;

    public SignMoreDialog(Context context) {
        initSignView(context, "恭喜你", "获得一次抢红包的机会", "去抢红包");
    }

    public void setBtnClickListener(OnBtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    protected void onBtnClick() {
        // Without a listener the button only closes the dialog.
        if (btnClickListener != null) {
            btnClickListener.goGrabs();
        }
    }

    public interface OnBtnClickListener {
        void goGrabs();
    }
}

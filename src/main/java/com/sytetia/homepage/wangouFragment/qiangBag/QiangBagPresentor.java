/*
 * Shows the help dialog that explains how to earn grab chances, on behalf of QiangRedBagFragment.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.sytetia.R;

public class QiangBagPresentor implements View.OnClickListener {
    private QiangRedBagFragment view;
    private AlertDialog dialog;

    public QiangBagPresentor(QiangRedBagFragment view) {

        this.view = view;
    }

    public void showHowToGetBagDialog() {
        // The dialog is built on the first call and reused afterwards, so the close listeners are
        // attached only once.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(view.getContext()).create();
            View inflate = View.inflate(view.getContext(), R.layout.dialog_howtogetbag, null);
            inflate.findViewById(R.id.dialog_close).setOnClickListener(this);
            inflate.findViewById(R.id.tv_close).setOnClickListener(this);
            dialog.setView(inflate);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both close controls are wired only in showHowToGetBagDialog, so the dialog is already
        // built when either fires.
        switch (v.getId()) {
            case R.id.tv_close:
            case R.id.dialog_close:
                dialog.dismiss();
                break;

            default:
                break;

        }
    }
}

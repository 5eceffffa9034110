/*
 * Wraps one AlertDialog for the sign result dialogs: subclass constructors call initSignView,
 * which creates the dialog, inflates dialog_sign with their title, message and button text, and
 * makes the button run onBtnClick and then close. show, dismiss and onDestroy check the dialog
 * first, so after onDestroy they do nothing.
 */
package com.sytetia.homepage.wangouFragment.signFragment.signDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sytetia.R;

/**
 * Holds one AlertDialog whose content is set with setView.
 */
public class BaseSignDialog {
    protected AlertDialog dialog;

    protected AlertDialog initDialog(Context context) {
        // Each call replaces the held dialog, so only the latest one is shown or dismissed.
        dialog = new AlertDialog.Builder(context).create();
        return dialog;
    }

    public void setView(View view) {
        // Needs initDialog to have run; before that dialog is null.
        dialog.setView(view);
    }

    /**
     * Builds the shared result dialog: a title, a message and one button that closes it.
     */
    protected View initSignView(Context context, String title, String message, String button) {
        // A transparent window background lets the inflated layout's own shape show in place of
        // the default dialog frame.
        initDialog(context).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(context, R.layout.dialog_sign, null);
        ((TextView) view.findViewById(R.id.tv_signTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tv_signMessage)).setText(message);
        TextView btn = (TextView) view.findViewById(R.id.btn_sign);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBtnClick runs before dismiss, so a subclass acts while the dialog is still
                // showing.
                onBtnClick();
                dismiss();
            }
        });
        setView(view);
        return view;
    }

    protected void onBtnClick() {
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // isShowing skips a dialog that was never shown or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onDestroy() {
        dismiss();
        dialog = null;
    }
}

/*
 * Full-height transparent dialog that offers to open a red bag and reports the chosen list row
 * back through OnGrabsListener. The caller sets the title and row with setTitle before each show.
 * Tapping the open image passes that row to the listener and closes the dialog.
 */
package com.sytetia.homepage.wangouFragment.qiangBag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallenix.utils.ScreenUtils;
import com.sytetia.R;
import com.sytetia.homepage.wangouFragment.signFragment.signDialog.BaseSignDialog;

public class GrabDialog extends BaseSignDialog {
    private OnGrabsListener onGrabsListener;

    public void setOnGrabsListener(OnGrabsListener onGrabsListener) {
        this.onGrabsListener = onGrabsListener;
    }

    public GrabDialog(Context context) {
        super();
        Window window = initDialog(context).getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//把窗体变为透明

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Sizes the window to the full screen height so the layout fills it over the transparent
        // background.
        attributes.height = ScreenUtils.getScreenHeight(context);
        attributes.alpha = 1.0f;//设置透明度
        window.setAttributes(attributes);

        final View inflate = View.inflate(context, R.layout.dialog_red_grabs, null);
        inflate.findViewById(R.id.img_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the row last stored by setTitle; with no listener set, the tap only closes
                // the dialog.
                if ( onGrabsListener != null)
                onGrabsListener.onGragbs(position);
                dismiss();
            }
        });
        this.inflate = inflate;
        setView(inflate);

    }

    private int position;
    private final View inflate;

    /**
     * Must run before show so the open button reports the current row, since the same dialog is
     * reused across rows.
     */
    public void setTitle(String title, int position) {
        this.position = position;
        TextView tvName = (TextView) inflate.findViewById(R.id.tv_name);
        tvName.setText(title);
    }


    public interface OnGrabsListener {
        void onGragbs(int position);
    }
}

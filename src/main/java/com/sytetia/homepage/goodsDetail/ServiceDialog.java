/*
 * Shows a dialog whose title text is partly tinted in the app theme color and repeated in the
 * message, with a close action and a button that saves a bundled QR image to storage. The dialog
 * is built once in the constructor and show displays it. onClick handles both buttons, dismissing
 * after a close or a successful save.
 */
package com.sytetia.homepage.goodsDetail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zallenix.base.AppManager;
import com.zallenix.utils.CommonTools;
import com.zallenix.utils.ImageUtils;
import com.sytetia.R;

/**
 * 查看服务体系,微信号dialog
 */

public class ServiceDialog implements View.OnClickListener {

    private AlertDialog alertDialog;
    private Context context;

    public ServiceDialog(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Characters 2 through 7 of the title are tinted (span end 8 is exclusive), so the layout's
     * title text must be at least 8 characters long or setSpan throws. The same spannable is
     * appended to the message, so the message ends with the tinted title.
     */
    private void init(Context context) {
        alertDialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.detail_service_dialog, null);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        SpannableString wxNum = new SpannableString(title.getText());
        wxNum.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.appTheme)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(wxNum);
        tvMessage.append(wxNum);

        contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_save).setOnClickListener(this);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
        // Tapping outside the dialog also dismisses it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                alertDialog.dismiss();
                break;
            case R.id.btn_save:
                // The image is written to a code folder beside AppManager.file, so the path
                // follows wherever that file's parent directory is.
                String path = AppManager.file.getParent() + "/code/wechatCode.png";
                try {
                    // A failed save is told and leaves the dialog open.
                    ImageUtils.saveImageToSD(context, path, BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat_code), 100);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonTools.showShortToast(context, "二维码保存失败");
                    break;
                }
                // Reached only when the save did not throw; the toast shows the full path that was
                // written.
                CommonTools.showShortToast(context, "二维码保存在" + path);
                alertDialog.dismiss();
                break;
        }
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }
}

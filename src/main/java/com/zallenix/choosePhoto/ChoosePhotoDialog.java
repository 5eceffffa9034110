/*
 * Full-screen popup that offers to take a photo or pick one from the gallery, launching either
 * through the host Activity's startActivityForResult. Results therefore arrive in that Activity's
 * onActivityResult, told apart by RESULT_CAMERA_IMAGE and RESULT_UPLOAD_IMAGE. For the camera, the
 * photo goes to a fixed temporary file whose Uri getTempUri returns afterward.
 */
package com.zallenix.choosePhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zallenix.R;
import com.zallenix.base.AppManager;

import java.io.File;

public class ChoosePhotoDialog extends PopupWindow implements View.OnClickListener {
    public static final int RESULT_UPLOAD_IMAGE = 0x0110;// 相册选取
    public static final int RESULT_CAMERA_IMAGE = 0x0112;
    Activity context;
    private View inflate;
    private Uri headTempUri;

    public ChoosePhotoDialog(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * 初始动作
     */
    private void init() {
        inflate = View.inflate(context, R.layout.choose_photo_window, null);
        // The root covers the whole screen; taps that miss the child buttons land here and close
        // the popup.
        inflate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Semi-transparent black dims the screen behind the options.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popupwindow_style);
        update();
        setView();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The content view is attached only at show time, so init must have run first, which the
        // constructor ensures.
        setContentView(inflate);
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setView() {
        View cancel = inflate.findViewById(R.id.cancel);
        inflate.findViewById(R.id.galley).setOnClickListener(this);
        inflate.findViewById(R.id.camera).setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Camera and gallery leave the popup open; only cancel, or a tap outside the buttons,
        // dismisses it.
        if (v.getId() == R.id.camera) {// 相机
            fromCamera();
        } else if (v.getId() == R.id.galley) {// 照片
            fromGallery();
        } else if (v.getId() == R.id.cancel) {// 取消
            dismiss();
        }
    }

    private void fromCamera() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The file sits beside AppManager.file as headTemp.jpg and is overwritten on each capture;
        // through EXTRA_OUTPUT the camera app writes the full image there.
        headTempUri = Uri.fromFile(new File(AppManager.file.getParent(), "/" + "headTemp.jpg"));
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, headTempUri);
        context.startActivityForResult(imageCaptureIntent, RESULT_CAMERA_IMAGE);
    }

    private void fromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.startActivityForResult(intent, RESULT_UPLOAD_IMAGE);
    }

    public Uri getTempUri() {
        // Null until the camera option has been chosen at least once.
        return headTempUri;
    }
}

package com.zallenix.choosePhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zallenix.R;
import com.zallenix.base.AppManager;
import com.zallenix.base.baseactivity.ActionBarActivity;
import com.zallenix.base.baseactivity.BaseActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class NewCropActivity extends ActionBarActivity {

    private static final int RESULT_CROP = 3;
    private ClipImageLayout mClipImageLayout;

    @Override
    protected BaseActivity returnThis() {
        return this;
    }

    @Override
    public CharSequence begin() {
        setActionBarRightText("确定");
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

        try {
            // The image comes from the launching intent's data. A load failure closes the screen
            // without a result.
            mClipImageLayout.setImage(this, getIntent().getData());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return null;
    }


    @Override
    public void rightClick() {
        Bitmap bitmap = mClipImageLayout.clip();
        // The crop is saved before the result is set, so the returned Uri points at the new file.
        // A failed save closes the screen without a result.
        if (!saveBitmap(bitmap)) {
            finish();
            return;
        }
        // The launching intent is reused with its data replaced. The result code is RESULT_CROP
        // (3), not RESULT_OK.
        Intent resultIntent = getIntent();
        resultIntent.setData(Uri.fromFile(AppManager.file));
        setResult(RESULT_CROP, resultIntent);
        finish();
    }

    /**
     * true when the crop was written whole.
     */
    public boolean saveBitmap(Bitmap mBitmap) {
        try {
            FileOutputStream fOut = new FileOutputStream(AppManager.file);
            // Quality 100 is the maximum JPEG quality.
            boolean saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return saved;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_new_crop;
    }

    @Override
    protected String setTitle() {
        return "剪裁";
    }
}

/*
 * Checks the photo picker popup, the crop screen and cache clearing from a component library, each
 * in a bare Robolectric activity with no server. chooseThenCrop follows one path: the popup's
 * gallery and camera buttons start activities for result, and a minimal media-store provider
 * answers the camera intent's lookup. A two-colour PNG is then written where the camera would
 * write, and the crop screen is run on it to check the saved square. clearCache writes a file of
 * known size into the disk cache dir and follows the size label and toasts through two clears.
 * Native graphics mode makes bitmap pixel writes, compression and decoding real, so colours can be
 * checked after the round trip.
 */
package com.sytetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.zallenix.base.AppManager;
import com.zallenix.choosePhoto.ChoosePhotoDialog;
import com.zallenix.choosePhoto.NewCropActivity;
import com.zallenix.utils.ClearCacheUtils;
import com.zallenix.utils.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: choosing and cropping a photo; clearing the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when nothing matches, so a missing button makes the caller's performClick fail.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The picture reaches the crop screen as the intent's data uri. setup() drives the lifecycle
     * through resume, so a file that cannot be read has already finished the activity when this
     * returns, which the last check relies on.
     */
    private static NewCropActivity crop(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCropActivity.class);
        return Robolectric.buildActivity(NewCropActivity.class, intent.setData(Uri.fromFile(picture))).setup().get();
    }

    /** The system's media store, as much as a camera intent asks of it: it scans a file and knows it by its own uri. */
    public static class Media extends ContentProvider {
        /**
         * Answers any call by turning the argument path into a file uri under Intent.EXTRA_STREAM.
         * The method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Reports a successful start, so the provider can be registered and used.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Queries, inserts, deletes and updates find or change nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void chooseThenCrop() throws Exception {
        // The provider is registered under the media store authority before the camera button is
        // pressed, so resolver calls on that authority reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChoosePhotoDialog dialog = new ChoosePhotoDialog(host);
        dialog.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View content = dialog.getContentView();
        content.findViewById(com.zallenix.R.id.galley).performClick();
        // getNextStartedActivityForResult consumes the gallery intent, so the next call after the
        // camera click sees the camera intent.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ChoosePhotoDialog.RESULT_UPLOAD_IMAGE, pick.requestCode);
        content.findViewById(com.zallenix.R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ChoosePhotoDialog.RESULT_CAMERA_IMAGE, camera.requestCode);
        // The camera is told to write headTemp.jpg in the same directory as AppManager.file, which
        // is the file the crop later saves to.
        Uri out = dialog.getTempUri();
        assertEquals(new File(AppManager.file.getParentFile(), "headTemp.jpg").getPath(), out.getPath());
        assertEquals(out, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        content.findViewById(com.zallenix.R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // The camera's picture: a wide one, red on the left and blue on the right.
        File picture = new File(out.getPath());
        // The directory may not exist in a fresh sandbox, so it is created before writing.
        picture.getParentFile().mkdirs();
        // An 800 by 400 picture: x 0 to 399 stays red and x 400 to 799 turns blue. It is saved as
        // lossless PNG, so the colours survive exactly.
        Bitmap wide = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        for (int x = 400; x < 800; x++)
            for (int y = 0; y < 400; y++)
                wide.setPixel(x, y, Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Deleting the output first means the checks below read a file the crop has just written,
        // not a leftover.
        AppManager.file.delete();
        NewCropActivity crop = crop(picture);
        find(crop.getWindow().getDecorView(), "确定").performClick();
        assertTrue(crop.isFinishing());
        assertEquals(3, shadowOf(crop).getResultCode());
        assertEquals(Uri.fromFile(AppManager.file), shadowOf(crop).getResultIntent().getData());
        // The framed square from the middle of the picture: both colours, side by side.
        Bitmap saved;
        // Worked numbers: if the frame covers the full 400-pixel height, the square spans x 200 to
        // 599 of the original. Its left half is then red and its right half blue.
        try (FileInputStream in = new FileInputStream(AppManager.file)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // Equal sides is the only size check, so any scaling of the crop does not matter.
        assertEquals(saved.getWidth(), saved.getHeight());
        int mid = saved.getHeight() / 2;
        // The pixels sampled sit two in from each edge on the middle row. Thresholds of 200 and
        // 50, rather than exact values, allow for blending from resampling.
        assertTrue(Color.red(saved.getPixel(2, mid)) > 200 && Color.blue(saved.getPixel(2, mid)) < 50);
        assertTrue(Color.blue(saved.getPixel(saved.getWidth() - 3, mid)) > 200);

        // A file that is not a picture closes the crop screen without a result.
        File bad = new File(picture.getParentFile(), "bad.jpg");
        try (FileOutputStream o = new FileOutputStream(bad)) {
            o.write("not a picture".getBytes());
        }
        // The file holds plain text, so no bitmap can be decoded from it; the .jpg name does not
        // change that.
        crop = crop(bad);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void clearCache() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test fills whatever folder getDiskCacheDir returns, so the assertions hold wherever
        // that folder is.
        File dir = FileUtils.getDiskCacheDir(host);
        new File(dir, "img").mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, "img/a.jpg"))) {
            // 2048 zero bytes make exactly 2 KB. The label reads 2.00KB straight after
            // construction, so the constructor measures the cache at once.
            o.write(new byte[2048]);
        }
        TextView size = new TextView(host);
        ClearCacheUtils utils = new ClearCacheUtils(host, size);
        assertEquals("2.00KB", size.getText().toString());

        utils.showClearCacheDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要清除缓存？", shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button carries the clearing action. The main looper is idled
        // afterwards so the posted toast and label update have run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清除成功！", LoginTest.toast());
        assertEquals("0B", size.getText().toString());
        // The img subfolder is gone too, not just a.jpg: the cache dir ends up with no entries at
        // all.
        assertEquals(0, dir.listFiles().length);

        // A second clear on the now empty cache takes the other branch and reports that nothing is
        // left.
        utils.showClearCacheDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已经没有缓存了哦！", LoginTest.toast());
    }
}

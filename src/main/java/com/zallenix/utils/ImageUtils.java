/*
 * Saves a bitmap as an image file and makes the saved file visible to media indexing.
 */
package com.zallenix.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes the bitmap to path (PNG for a .png name, else JPEG) and tells the media scanner.
     */
    public static void saveImageToSD(Context context, String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created, and a failure is reported before any file is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs())
            throw new IOException("cannot create " + parent);
        // Only the ending of the path picks the format; e.g. "a.PNG" is PNG and "a.webp" is JPEG.
        // PNG ignores quality.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
            out.flush();
        } finally {
            // finally closes the stream even if compression throws.
            out.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}

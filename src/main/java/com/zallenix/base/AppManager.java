/*
 * Process-wide static state: the photo file, fixed by initContext (external files dir, else
 * internal when that is null), and the push device id; file stays null until initContext runs.
 */
package com.zallenix.base;

import android.content.Context;

import java.io.File;

public class AppManager {
    /**
     * The app's photo file (crop result); pictures taken by the camera go beside it.
     */
    public static File file;
    /**
     * Push device id, set once push registration succeeds; empty until then.
     */
    public static String deviceID = "";

    public static void initContext(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        file = new File(dir, "photo.jpg");
    }
}

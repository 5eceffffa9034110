/*
 * Reads this app's own manifest version name through the PackageManager, turning both a missing
 * package and a null name into an empty string.
 */
package com.zallenix.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * versionName from the manifest; "" when unknown.
     */
    public static String getCurrVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * File helpers for the cache directory: choosing it, summing its size recursively, formatting a
 * byte count and deleting its contents.
 */
package com.zallenix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * External cache when storage is mounted, else the internal cache.
     */
    public static File getDiskCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            if (dir != null)
                return dir;
        }
        return context.getCacheDir();
    }

    public static long getDirSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (!file.isDirectory())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        // listFiles can return null on an I/O error, which is counted as empty.
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Binary thresholds with two decimals; e.g. 1536 gives "1.50KB". The decimal separator
        // follows the default locale.
        if (size < 1024)
            return size + "B";
        if (size < 1024 * 1024)
            return df.format(size / 1024d) + "KB";
        // 1024 * 1024 * 1024 still fits in an int, so this bound is exact.
        if (size < 1024 * 1024 * 1024)
            return df.format(size / (1024d * 1024)) + "MB";
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * Deletes what the directory holds (not the directory itself); false when it held nothing or a
     * delete failed.
     */
    public static boolean delFilesFromPath(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length == 0)
            return false;
        boolean deleted = true;
        for (File f : files) {
            if (f.isDirectory())
                delFilesFromPath(f);
            // &= keeps going after a failure, so every entry is still tried.
            deleted &= f.delete();
        }
        return deleted;
    }
}

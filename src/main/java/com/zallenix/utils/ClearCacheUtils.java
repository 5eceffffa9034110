/*
 * Shows the size of the app's disk cache directory in an optional TextView and offers a
 * confirmation dialog that empties it. The constructor measures and shows the size at once. The
 * dialog's confirm handler deletes the directory's files through FileUtils, shows a toast with the
 * result, then measures again so the label stays current.
 */
package com.zallenix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;

public class ClearCacheUtils {
    private AlertDialog.Builder dialogBuilder;
    private TextView tv_cache;
    private Context context;

    private File cacheDir;

    public ClearCacheUtils(Context context, TextView tv_cache) {
        this.context = context;
        this.tv_cache = tv_cache;

        setCacheSize();
    }

    public void setCacheFile(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setCacheSize() {
        // The directory is looked up again on every call, so a directory passed to setCacheFile is
        // used only until the next size refresh.
        cacheDir = FileUtils.getDiskCacheDir(context);
        long dirSize = FileUtils.getDirSize(cacheDir);
        if (tv_cache != null)
            tv_cache.setText(FileUtils.formatFileSize(dirSize));
    }

    public void showClearCacheDialog() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("提示")
                .setMessage("确定要清除缓存？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (FileUtils.delFilesFromPath(cacheDir)) {
                            CommonTools.showShortToast(context,"清除成功！");
                        } else {
                            CommonTools.showShortToast(context,"已经没有缓存了哦！");
                        }
                        setCacheSize();
                    }
                })
                .setPositiveButton("取消", null)
                .show();
    }
}

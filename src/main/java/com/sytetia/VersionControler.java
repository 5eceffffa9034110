/*
 * Fetches the latest version record from the server into this object and, when that version is
 * newer than the installed build, lets the splash show an update dialog built from it.
 * getVersionInfo must run first, because showUpdateDialog reads the versionName, content and url
 * it stored.
 */
package com.sytetia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.zallenix.utils.JSONUtils;
import com.sytetia.base.MyActivity;
import com.sytetia.base.MyCallBack;
import com.sytetia.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server for the newest version while the splash shows; versionCode stays 0 unless the
 * server's version is newer than the installed one.
 */
public class VersionControler {
    /**
     * Nonzero only after a reply whose version_code is greater than the installed one; callers
     * test it to decide whether to show the dialog.
     */
    public int versionCode;
    private String versionName, url, content;

    /**
     * Asynchronous: the answer lands before the splash's one-second delay reads versionCode.
     */
    public void getVersionInfo(final MyActivity activity) {
        Map<String, String> params = AppUtils.getPTVParams(false);
        activity.getAPI().getVersion(params, AppUtils.orderParams(params)).enqueue(new MyCallBack(activity) {
            @Override
            public void onStateSuccess(String body, JSONObject jsonObject) throws Exception {
                JSONObject data = jsonObject.getJSONObject("data");
                // A missing "version_code" reads as 0, which never exceeds a positive installed
                // code, so nothing is stored in that case.
                int code = JSONUtils.getInt(data, "version_code", 0);
                if (code > installedVersionCode(activity)) {
                    versionName = JSONUtils.getString(data, "version_name", "");
                    url = JSONUtils.getString(data, "url", "");
                    content = JSONUtils.getString(data, "content", "");
                    // Written after the texts, so a nonzero value always comes with them already
                    // filled.
                    versionCode = code;
                }
            }
        });
    }

    private int installedVersionCode(MyActivity activity) throws PackageManager.NameNotFoundException {
        // Looks up the app's own package; flags 0 return only the basic info, which includes
        // versionCode.
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
    }

    /**
     * Either button, or back, closes the splash; "立即更新" also opens the download link.
     */
    public void showUpdateDialog(final MyActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is parsed as given, and the system picks the app that opens it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                })
                .show();
    }
}

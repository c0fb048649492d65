/*
 * Builds the path for a version's update APK and checks a downloaded APK before it is used.
 */
package com.qihoo.batterysaverplus.v5.appupdate.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.SignatureVerifier;

import java.io.File;

public final class AppUpdateFiles {
    private static final String TAG = AppUpdateFiles.class.getSimpleName();

    private AppUpdateFiles() {
    }

    public static File getApkFile(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        File apkDir;
        // External storage is used only when it is mounted; otherwise the app's private files
        // directory holds the update folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            apkDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                    + "/360/batteryPlus/app_update");
        } else {
            String path = BatteryPlusApplication.getContext().getFilesDir().getAbsolutePath();
            apkDir = new File(path + "/app_update");
        }
        // Only the folder is created, not the APK, so the returned file may not exist yet; for
        // example, version "5.1" gives app_update_5.1.apk in this folder.
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        File apkFile = new File(apkDir.getAbsolutePath() + "/app_update_" + version + ".apk");
        return apkFile;
    }

    public static boolean isApkValid(String apkPath, String md5) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }

        File apkFile = new File(apkPath);
        if (apkFile == null || (!apkFile.exists())) {
            return false;
        }
        // The file must match the expected MD5 and then pass a signature check against this app's
        // package name; any failed check returns false.
        if (!md5.equals(NetworkUtil.getMd5(apkPath))) {
            return false;
        }
        if (!SignatureVerifier.isValidApk(BatteryPlusApplication.getContext(), BatteryPlusApplication.getContext().getPackageName(), apkPath)) {
            return false;
        }
        return true;
    }

}

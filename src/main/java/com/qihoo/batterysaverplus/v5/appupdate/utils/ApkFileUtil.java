/*
 * Locates and checks downloaded update APKs. getApkFile builds the path for a version.
 * isApkFileValid accepts a file only if it exists, matches the expected MD5 and passes the
 * signature check for this app's package.
 */
package com.qihoo.batterysaverplus.v5.appupdate.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.SignatureVerifier;

import java.io.File;

/**
 * apk 文件相关的一些工具类
 */

public final class ApkFileUtil {
    private final static String TAG = "a";
    private ApkFileUtil(){
        // do nothing
    }

    public static File getApkFile(String version){
        if (TextUtils.isEmpty(version)) {
            return null;
        }

        File targetDir = null;
        // Mounted external storage gives <external>/360/batteryPlus/app_update, and otherwise
        // <files dir>/app_update is used. The directory is created if it is missing, but the file
        // itself is not.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            targetDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +
                    "/360/batteryPlus/app_update");
        }else {
            targetDir = new File(BatteryPlusApplication.getContext().getFilesDir().getAbsolutePath() + "/app_update");
        }
        if(!targetDir.exists()){
            targetDir.mkdirs();
        }
        // Version "5.2.1" gives app_update_5.2.1.apk in that directory.
        return new File(targetDir.getAbsolutePath() + "/app_update_" + version + ".apk");
    }


    public static boolean isApkFileValid(String absolutePath,String md5){
        if(TextUtils.isEmpty(absolutePath)){
            return false;
        }
        File file = new File(absolutePath);
        if(file == null || !file.exists()){
            return false;
        }
        String targetMD5 = NetworkUtil.getMd5(absolutePath);
        // A null md5 argument throws NullPointerException here.
        if (!md5.equals(targetMD5)) {
            return false;
        }
        boolean check = SignatureVerifier.isValidApk(BatteryPlusApplication.getContext(),
                BatteryPlusApplication.getContext().getPackageName(), absolutePath);
        if (!check) {
            return false;
        }
        return true;
    }
}

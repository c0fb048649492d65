/*
 * In debug builds, looks up an override for the cloud server host in a JSON file named
 * cloud_config.json at the root of external storage, and otherwise returns the caller's default.
 * getCloudHost asks readDebugValue for the cloud_host key, and readDebugValue parses the whole
 * file through readDebugConfig on every call, so nothing is cached between calls.
 */
package com.prirara.lib.cloudab;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * 处理Cloud的服务器地址
 */
public class CloudHostResolver {

    private static final boolean DEBUG = CloudEnv.isDebug();

    /**
     * Returns the default unless DEBUG is set and the file yields a non-empty cloud_host; a
     * missing key gives an empty string from optString, which also falls through to the default.
     */
    public static String getCloudHost(String defaultValue) {
        if (DEBUG) {
            String host = readDebugValue("cloud_host");
            if (DEBUG) Log.d("DebugUrlUtils", "getCloud host = " + host);
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
        }
        return defaultValue;
    }

    /**
     * 读取调试配置文件中 key 对应的值
     *
     * @return 配置值，没有配置文件时返回 null
     */
    private static String readDebugValue(String key) {
        JSONObject jsonObject = readDebugConfig();
        if (jsonObject != null) {
            return jsonObject.optString(key);
        }
        return null;
    }

    private static JSONObject readDebugConfig() {
        try {
            // 获取配置文件
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/cloud_config.json");
            if (DEBUG) {
                Log.d("DebugUrlUtils", "getCloud file = " + file.toString()
                        + " file: " + file.isFile());
            }
            // A missing file, or a directory at that path, means there is no override.
            if (!file.isFile()) {
                return null;

            }
            // 读取配置文件
            String mFileContent = CloudClient.readStream(new FileInputStream(file));
            if (DEBUG) {
                Log.d("DebugUrlUtils", "getCloud mFileContent: " + mFileContent);
            }
            if (!TextUtils.isEmpty(mFileContent)) {
                return new JSONObject(mFileContent);
            }
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e("DebugUrlUtils", "", e);
            }
        }
        return null;
    }
}

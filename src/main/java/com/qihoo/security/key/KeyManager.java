package com.qihoo.security.key;

import android.content.Context;
import android.util.Log;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads the native kmgr library and exposes its getKey lookup.
 */
public class KeyManager {

    private native String getKey(int keyId, Context context);

    /**
     * If the native call is unlinked, it reruns the whole load chain once. A second
     * UnsatisfiedLinkError propagates to the caller.
     */
    public String safeGetKey(int keyId, Context context) {
        String result = null;
        try {
            result = getKey(keyId, context);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,"reload kmgr");
            instance = new KeyManager();//try reload
            result = getKey(keyId, context);
        }
        return result;
    }

    /**
     * Tries three load paths in order and stops at the first one that succeeds: the normal library
     * path, then <data dir>/lib, then a copy extracted from the APK. All failures are only logged.
     */
    private KeyManager() {

        try {
            System.loadLibrary("kmgr");
            Log.e(TAG,"kmgr loadLibrary suc");
            return;
        } catch (Exception e) {
            Log.e(TAG,"", e);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,"", e);
        }

        try {
            if (loadAbs()) {
                Log.e(TAG,"kmgr loadAbs suc");
                return;
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,"", e);
        } catch (Exception e) {
            Log.e(TAG,"", e);
        }

        ZipFile zipFile = null;
        try {
            String apkPath = BatteryPlusApplication.getAppContext().getApplicationInfo().sourceDir;
            zipFile = new ZipFile(apkPath);
            // Only the armeabi build is extracted, whatever the device ABI is.
            ZipEntry zipEntry = zipFile.getEntry("lib/armeabi/libkmgr.so");
            if (zipEntry != null) {
                File file = new File(BatteryPlusApplication.getAppContext().getFilesDir(), "libkmgr.so");
                // Deletes any earlier copy so a stale library from a previous APK is not loaded.
                if (file.exists()) {
                    file.delete();
                }
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                try {
                    OutputStream outputStream = new FileOutputStream(file);
                    try {
                        copy(inputStream, outputStream);
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
                System.load(file.getAbsolutePath());
            } else {
                Log.e(TAG,"so not found in apk");
            }
        } catch (Exception e) {
            Log.e(TAG,"", e);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG,"", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e(TAG,"", e);
                }
            }
        }
    }

    private boolean loadAbs() {
        Context context = BatteryPlusApplication.getAppContext();

        if (context != null) {
            File filesDir = context.getFilesDir();

            if (filesDir != null) {
                // The parent of filesDir is the app data directory, so the library is looked for
                // at <data dir>/lib/libkmgr.so.
                File parentFile = filesDir.getParentFile();
                if (parentFile != null) {
                    String path = parentFile.getAbsolutePath() + "/lib/libkmgr.so";

                    if (new File(path).exists()) {
                        System.load(path);
                        return true;
                    }
                }
            } else {
                Log.e(TAG,"so not found in lib dir");
            }
        }
        return false;
    }

    /**
     * The instance is created when the class loads, so this never constructs anything.
     */
    public static synchronized KeyManager getInstance() {
        return instance;
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>,
     * returning the number of bytes copied. This method buffers the input internally,
     * so there is no need to use a buffered stream.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Sizes above Integer.MAX_VALUE come back as -1 rather than a truncated count.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>,
     * returning the number of bytes copied. This method buffers the input internally,
     * so there is no need to use a buffered stream.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        // Reads in 4 KB chunks until read returns -1. Exactly n bytes are written each pass, so a
        // short read is handled.
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Key ids passed to safeGetKey.
     */
    public static final int WEB_INTERACT_KEY_NUM = 2;
    public static final int CCS_KEY_NUM = 3;
    public static final int OTHER_MOBILE_CHARGING_NUM = 5;
    public static final int MOBILE_CHARING_ALARM_WHITE_LIST = 6;
    public static final int GAMEBOOSTER_PAYMENT_WHITE_LIST = 7;
    public static final int HOME_SCROLL_RECMD = 8;

    private static final String TAG = "KeyManager";
    private static KeyManager instance = new KeyManager();
}

package com.qihoo360.common.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Shared helpers: binding services, dialogs, config files (an updated copy under files/ before
 * the packaged asset), DES and MD5, memory size, storage paths, launchers.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Binds the service class with the action naming the binder wanted; false when it can't be bound. */
    public static boolean bindService(Context context, Class<?> cls, String action, ServiceConnection conn, int flags) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        try {
            return context.bindService(intent, conn, flags);
        } catch (Exception e) {
            Log.w(TAG, "bind " + action, e);
            return false;
        }
    }

    public static void unbindService(String tag, Context context, ServiceConnection conn) {
        try {
            context.unbindService(conn);
        } catch (Exception e) {
            Log.w(TAG, tag + ": unbind", e);
        }
    }

    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                Log.w(TAG, "show dialog", e);
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "dismiss dialog", e);
            }
        }
    }

    public static int str2Int(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String pathAppend(String path, String name) {
        if (path.endsWith(File.separator)) {
            return path + name;
        }
        return path + File.separator + name;
    }

    /**
     * Makes the folder at path, or when the last name has an extension (a file), its folders.
     * True when they exist after.
     */
    public static boolean makeSurePathExists(String path) {
        File file = new File(path);
        File dir = file.getName().indexOf('.') > 0 ? file.getParentFile() : file;
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    /** The internal storage folder and, when mounted, the external one. */
    public static ArrayList<String> getInternalAndExternalSDPath(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(Environment.getDataDirectory().getAbsolutePath());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                paths.add(external.getAbsolutePath());
            }
        }
        return paths;
    }

    /** Packages of the installed home screens. */
    public static ArrayList<String> getHomeLauncherPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                    packages.add(info.activityInfo.packageName);
                }
            }
        }
        return packages;
    }

    /**
     * The config file name: the copy under files/ when one was saved there (the latest), else
     * the packaged asset; null when neither exists.
     */
    public static InputStream openLatestInputFile(Context context, String name) {
        File file = context.getFileStreamPath(name);
        try {
            if (file.isFile()) {
                return new FileInputStream(file);
            }
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** The lines of the config file name (see openLatestInputFile); empty when it is missing. */
    public static List<String> openConfigFile(Context context, String name) {
        List<String> lines = new ArrayList<String>();
        InputStream in = openLatestInputFile(context, name);
        if (in == null) {
            return lines;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "read " + name, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return lines;
    }

    /** Total memory in KB. */
    public static long getMemoryTotalKb() {
        ActivityManager.MemoryInfo info = memoryInfo();
        if (info != null && info.totalMem > 0) {
            return info.totalMem / 1024;
        }
        return readMemInfoKb("MemTotal:");
    }

    /** Memory the system can hand out now, in KB. */
    public static long getMemoryAvailableKb() {
        ActivityManager.MemoryInfo info = memoryInfo();
        if (info != null && info.totalMem > 0) {
            return info.availMem / 1024;
        }
        return readMemInfoKb("MemAvailable:");
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        Context context = BatteryPlusApplication.getAppContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    private static long readMemInfoKb(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo"), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    return Long.parseLong(line.substring(field.length()).replace("kB", "").trim());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "meminfo", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return 0L;
    }

    /** A size in bytes as "1.5 MB". */
    public static String getHumanReadableSizeMore(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        exp = Math.min(exp, 4);
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGT".charAt(exp - 1));
    }

    public static String getMD5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5(String text) {
        return text == null ? null : getMD5(text.getBytes(UTF_8));
    }

    public static String encodeBase64(String text) {
        return Base64.encodeToString(text == null ? new byte[0] : text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /** 16 random letters and digits. */
    public static String generateRandomString() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Cipher desCipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] given = key.getBytes(UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(8, given.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }

    /** DES with the key's first 8 bytes, as Base64; null on failure. */
    public static String DES_encrypt(String text, String key) {
        if (text == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Base64.encodeToString(desCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of DES_encrypt's output; null when it does not decrypt with the key. */
    public static String DES_decrypt(String encrypted, String key) {
        if (TextUtils.isEmpty(encrypted) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return new String(desCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stream decrypted with the DES key; null without a key. */
    public static InputStream getDESDecryptInputStream(InputStream in, String key) {
        if (in == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return new CipherInputStream(in, desCipher(Cipher.DECRYPT_MODE, key));
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Produces a per-install identifier, computed once and cached in memory for the life of the
 * process. getDeviceId loads it from the DES-encrypted "DEV" file, migrates a plain-text
 * "DEVICE_ID" file into "DEV" and deletes the old one, or calls saveDeviceId to build a fresh
 * value. saveDeviceId walks a chain of sources, rejecting each value that is empty or fully
 * matches a regex in the "invalid-imei.idx" list, and writes the winner back through writeFile.
 * All paths swallow I/O and crypto errors.
 */
package com.qihoo.security.library.applock.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.common.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdHelper {

    /**
     * Set by getDeviceId or saveDeviceId; once it is non-null, no file is read again in this
     * process.
     */
    private static String cachedDeviceId;

    /**
     * Static synchronized, so concurrent first calls run the file logic one at a time and share
     * one cached value.
     */
    public static synchronized String getDeviceId(Context appContext) {
        if (cachedDeviceId == null) {
            File file;
            file = new File(appContext.getFilesDir(), "DEV");
            if (file.exists()) {
                // A file that fails to read or decrypt gives null, which falls through to
                // generating a new id and overwriting "DEV".
                cachedDeviceId = readFile(appContext, file, true);
                if (TextUtils.isEmpty(cachedDeviceId)) {
                    saveDeviceId(appContext, file, true);
                }
            } else {
                File oldFile = new File(appContext.getFilesDir(), "DEVICE_ID");
                if (!oldFile.exists()) {
                    saveDeviceId(appContext, file, true);
                } else {
                    cachedDeviceId = readFile(appContext, oldFile, false);
                    if (TextUtils.isEmpty(cachedDeviceId)) {
                        saveDeviceId(appContext, file, true);
                    } else {
                        // The old plain value is saved again, encrypted under the new name, before
                        // the old file is deleted.
                        writeFile(appContext, cachedDeviceId, file, true);
                    }
                    oldFile.delete();
                }
            }
        }
        // Null here means generation failed before an id was assigned; callers get an empty string
        // instead of null.
        return cachedDeviceId == null ? "" : cachedDeviceId;
    }

    // Tries each id source in turn; the prefix letter records which one was used.
    private static void saveDeviceId(Context context, File file, boolean isDESUsed) {
        String deviceId = null;
        try {
            // A valid value from this first source is used as is, with no prefix letter.
            deviceId = getPreviousId(context);
            if (matchesInvalidImei(context, deviceId)) {
                deviceId = getCpuId();
                if (deviceId != null) {
                    // Lower-cased before the check, so the patterns are tested against the
                    // lower-case form.
                    deviceId = deviceId.toLowerCase();
                }
                if (matchesInvalidImei(context, deviceId)) {
                    deviceId = getSerialNumber();
                    if (matchesInvalidImei(context, deviceId)) {
                        deviceId = getAndroidId(context);
                        if (matchesInvalidImei(context, deviceId)) {
                            deviceId = getImei(context);
                            if (matchesInvalidImei(context, deviceId)) {
                                deviceId = getMacAddress(context);
                                if (matchesInvalidImei(context, deviceId)) {
                                    // If every source fails, the id is "U" followed by 32
                                    // lower-case hex digits from a random UUID.
                                    deviceId = "U" + generateUuid();
                                } else {
                                    deviceId = "M" + deviceId;
                                }
                            } else {
                                deviceId = "I" + deviceId;
                            }
                        } else {
                            deviceId = "A" + deviceId;
                        }
                    } else {
                        // Only the raw source value is checked against the patterns; the prefix is
                        // added afterwards. Example: a serial ABC123 that passes becomes SABC123.
                        deviceId = "S" + deviceId;
                    }
                } else {
                    deviceId = "C" + deviceId;
                }
            }
            cachedDeviceId = deviceId;
            writeFile(context, cachedDeviceId, file, isDESUsed);
        } catch (Exception ignored) {
        }
    }

    private static String readFile(Context context, File file, boolean isDESUsed) {
        String v = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // Reads the whole file into one buffer; the bytes become a String in the platform
            // default charset, matching the getBytes call in writeFile.
            byte[] buffer = new byte[(int) raf.length()];
            raf.readFully(buffer);
            if (isDESUsed) {
                // The package name serves as the DES key, so the file only decrypts under the same
                // package.
                v = Utils.DES_decrypt(new String(buffer), context.getPackageName());
            } else {
                v = new String(buffer);
            }
        } catch (Throwable t) {
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ex) {
                }
            }
        }
        return v;
    }

    private static void writeFile(Context context, String value, File file, boolean isDESUsed) {
        FileOutputStream fOut = null;
        // Empty values return before the file is opened, so an existing file is left untouched.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // append=false replaces any earlier content instead of adding to it.
            fOut = new FileOutputStream(file, false);
            if (isDESUsed) {
                value = Utils.DES_encrypt(value, context.getPackageName());
            }
            fOut.write(value.getBytes());
        } catch (Exception ex) {
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    // Returns true when the id is empty or matches a pattern in the invalid-id list.
    private static boolean matchesInvalidImei(Context context, String imei) {
        if (TextUtils.isEmpty(imei)) {
            return true;
        }
        boolean result = false;
        InputStream inputStream = null;
        try {
            // If the list cannot be opened the loop never runs and any non-empty id is accepted.
            inputStream = Utils.openLatestInputFile(context, "invalid-imei.idx");
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        // Each line is a regex that must match the whole id; a line that fails to
                        // compile is logged and skipped.
                        Pattern pattern = Pattern.compile(line);
                        Matcher matcher = pattern.matcher(imei);
                        if (matcher.matches()) {
                            result = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                }
            }
        }
        return result;
    }

    private static String generateUuid() {
        String uuid = null;
        try {
            UUID random = UUID.randomUUID();
            uuid = random.toString();
            // Removing the hyphens leaves the 32 hex digits of the UUID.
            uuid = uuid.replaceAll("-", "").replace(":", "").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    @SuppressLint("NewApi")
    private static String getSerialNumber() {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }

    private static String getCpuId() {
        return "";
    }

    public static String getAndroidId(Context context) {
        return "";
    }

    private static String getPreviousId(Context mContext) {
        return "";
    }

    private static String getMacAddress(Context context) {
        return ""; 
    }
}

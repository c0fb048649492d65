package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.provider.Settings;

/** The device's identity as the app reports it. */
public class DeviceUtils {

    /** The device's Android id, "" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

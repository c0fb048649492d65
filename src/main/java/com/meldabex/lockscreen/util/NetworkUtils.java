/*
 * Reads the active network once per call and maps it to one of the type codes; a null,
 * disconnected or unreadable network always comes out as none.
 */
package com.meldabex.lockscreen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the lock screen. Types: 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 other.
 */
public class NetworkUtils {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_OTHER = 5;

    /**
     * Any exception from the system service, such as a missing permission, gives null, which
     * callers treat as no network.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) return TYPE_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI;
        // Connected networks other than Wi-Fi and mobile, such as Ethernet, count as other.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return TYPE_OTHER;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            // Every mobile subtype not listed, including unknown ones and any newer than LTE,
            // counts as 3G.
            default:
                return TYPE_3G;
        }
    }
}

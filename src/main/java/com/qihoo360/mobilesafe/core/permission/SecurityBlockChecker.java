package com.qihoo360.mobilesafe.core.permission;

import android.content.Context;

/**
 * Whether a device security centre keeps the app from asking for usage access. No such centre
 * runs on the app's host, so nothing blocks it.
 */
public class SecurityBlockChecker {

    public static boolean isBlocked(Context context) {
        return false;
    }
}

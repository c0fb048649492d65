/*
 * Static shortcuts for recording statistics: each dbLog overload fetches the LockScreenSDK
 * singleton and passes its arguments unchanged to the matching overload of the registered
 * ILockScreenCommon.
 */
package com.meldabex.lockscreen.report;

import com.meldabex.lockscreen.sdk.LockScreenSDK;

public class LockScreenReport {

    /**
     * Works only after LockScreenSDK.init has stored an ILockScreenCommon; before that,
     * getLockScreenCommon returns null and this call throws NullPointerException.
     */
    public static void dbLog(int key, String statObject, String statType, String statValue) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(key, statObject, statType, statValue);
    }

    public static void dbLog(int key, String statObject, String statType, long statValue) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(key, statObject, statType, statValue);
    }

    public static void dbLog(int key) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(key);
    }

    public static void dbLog(int key, long statValue) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(key, statValue);
    }

    public static void dbLog(int key, String valueType, String value) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(key, valueType, value);
    }
}

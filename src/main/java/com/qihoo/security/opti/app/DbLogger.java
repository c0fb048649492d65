/*
 * Static pass-throughs that forward each logging call, unchanged, to the matching dbLog overload
 * on the lock screen SDK's common interface. The interface is fetched from the SDK singleton on
 * every call, and nothing is buffered or checked here.
 */
package com.qihoo.security.opti.app;

import com.meldabex.lockscreen.sdk.LockScreenSDK;

/**
 * Database logger
 */
public class DbLogger {

    public static void dbLog3(int packageName, String key, String value, String subId) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(packageName, key, value, subId);
    }

    public static void dbLog5(int packageName) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(packageName);
    }

    public static void dbLog2(int packageName, long addedTime) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(packageName, addedTime);
    }

    public static void dbLog4(int packageName, String key, String value) {
        LockScreenSDK.getInstance().getLockScreenCommon().dbLog(packageName, key, value);
    }
}

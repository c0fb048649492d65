/*
 * Builds one DoubleTelephonyManager on first use under the class lock, so concurrent first calls
 * still create only one; every later call returns that same instance.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;

import com.qihoo360.mobilesafe.telephonydefault.DoubleTelephonyManager;

/**
 * The device's telephony manager, one per process.
 */
public class OperatorInterface {
    private static DoubleTelephonyManagerInterface sDefault;

    public static synchronized DoubleTelephonyManagerInterface getDefault(Context context) {
        if (sDefault == null) {
            // Prefers the application context so the cached manager does not keep a shorter-lived
            // context alive; later calls ignore their context argument.
            sDefault = new DoubleTelephonyManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sDefault;
    }
}

package com.qihoo.security.service;

import android.os.RemoteException;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;

/**
 * What ChargingMonitor's host hears from it: each battery sample it takes, and a periodic check
 * (at most every 5 minutes while battery broadcasts arrive).
 */
public interface BatteryInfoListener {
    void onBatteryInfoChanged(BatteryInfo info) throws RemoteException;

    void onPeriodicCheck() throws RemoteException;
}

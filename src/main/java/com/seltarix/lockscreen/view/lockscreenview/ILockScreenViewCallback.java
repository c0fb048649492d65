package com.seltarix.lockscreen.view.lockscreenview;

import android.content.Context;
import android.view.View;

import com.seltarix.lockscreen.systemobserver.SystemStatus;

/**
 * The host's lock-screen page: the SDK asks it for the view, then tells it when the lock screen
 * shows or goes, and passes it the system events while it is up.
 */
public interface ILockScreenViewCallback {

    View createView(Context context);

    void onShow(Context context, View view, SystemStatus status);

    void onDestroy(Context context, View view, SystemStatus status);

    void onBatteryChanged(View view, SystemStatus status);

    void onWifiChanged(View view, SystemStatus status);

    void onPowerConnected(View view, SystemStatus status);

    void onPowerDisconnected(View view, SystemStatus status);

    void onPhoneSignalChanged(View view, SystemStatus status);

    void onScreenOn(View view);

    void onScreenOff(View view);

    void onBluetoothChanged(View view, boolean enabled);

    void onTimeChanged(View view, String time, String date);
}

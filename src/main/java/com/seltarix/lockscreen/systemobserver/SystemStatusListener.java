/*
 * Callbacks that SystemStatusObserver calls for battery, power, screen, Bluetooth, time, phone
 * state, Wi-Fi and signal changes; methods taking a SystemStatus receive a copy made for that
 * call.
 */
package com.seltarix.lockscreen.systemobserver;

public interface SystemStatusListener {

    void onBatteryChanged(SystemStatus status);

    void onPowerConnected(SystemStatus status);

    void onPowerDisconnected(SystemStatus status);

    void onScreenOn();

    void onScreenOff();

    void onBluetoothChanged(boolean enabled);

    void onTimeChanged(String time, String date);

    void onPhoneStateChanged();

    void onWifiChanged(SystemStatus status);

    void onPhoneSignalChanged(SystemStatus status);

}

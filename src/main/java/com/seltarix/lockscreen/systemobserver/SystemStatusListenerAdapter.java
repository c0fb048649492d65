/*
 * A SystemStatusListener whose every method does nothing, so a subclass overrides only the events
 * it needs, as the float view service does with onPhoneStateChanged. Because it is abstract, it is
 * used only through such subclasses.
 */
package com.seltarix.lockscreen.systemobserver;

public abstract class SystemStatusListenerAdapter implements SystemStatusListener {

    public SystemStatusListenerAdapter() {
    }

    @Override
    public void onBatteryChanged(SystemStatus status) {
    }

    @Override
    public void onPowerConnected(SystemStatus status) {
    }

    @Override
    public void onPowerDisconnected(SystemStatus status) {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onBluetoothChanged(boolean enabled) {

    }

    @Override
    public void onTimeChanged(String time, String date) {

    }

    @Override
    public void onPhoneStateChanged() {

    }

    @Override
    public void onWifiChanged(SystemStatus status) {

    }

    @Override
    public void onPhoneSignalChanged(SystemStatus systemStatus) {

    }
}

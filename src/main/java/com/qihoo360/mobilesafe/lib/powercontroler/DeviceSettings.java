package com.qihoo360.mobilesafe.lib.powercontroler;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The switches the home cards turn on and off. Each setter takes the new state (true = on): the
 * card switches pass their checked state through the wrappers' two negations. Brightness in
 * percent (-1 = automatic), timeout in seconds. Works through PowerController.
 */
public class DeviceSettings {
    private final PowerController mController;

    private DeviceSettings(Context context) {
        mController = PowerController.getInstance(context);
    }

    public static DeviceSettings getInstance(Context context) {
        return new DeviceSettings(context);
    }

    public int getBrightness() {
        return mController.getBrightness();
    }

    public void setBrightness(int percent) {
        mController.setBrightness(percent);
    }

    public int getScreenTimeout() {
        return mController.getScreenTimeout();
    }

    public void setScreenTimeout(int seconds) {
        mController.setScreenTimeout(seconds);
    }

    public int getBluetoothState() {
        return mController.getBluetoothState();
    }

    public void setBluetooth(boolean on) {
        mController.setBluetoothEnabled(on);
    }

    public boolean isWifiEnabled() {
        int state = mController.getWifiState();
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
    }

    public void setWifi(boolean on) {
        mController.setWifiEnabled(on);
    }

    public void setMobileData(boolean on) {
        mController.setMobileDataEnabled(on, true);
    }

    public void setSync(boolean on) {
        mController.setSyncEnabled(on);
    }

    public boolean isGpsEnabled() {
        return mController.isLocationEnabled();
    }

    /** GPS can only be switched by the user: opens the location settings when it must change. */
    public void setGps(boolean on) {
        if (isGpsEnabled() != on) {
            mController.toggleGps();
        }
    }

    /** Hands the GPS switch to the user (the location settings screen). */
    public void resetState() {
        mController.toggleGps();
    }

    /** Touch vibration (haptic feedback) on, the drain the cards offer to switch off. */
    public boolean isPowerSaveMode() {
        return mController.isTouchVibrateOn();
    }
}

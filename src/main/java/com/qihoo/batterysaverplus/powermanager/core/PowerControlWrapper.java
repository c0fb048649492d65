/*
 * Wraps a DeviceSettings controller in checks and setters for brightness, screen timeout, Wi-Fi,
 * Bluetooth, sync, GPS and power-save state. The brightness and screen-timeout savers write the
 * current value to the "sp_name_new_task" preferences before lowering it, and read it back to
 * restore it, so a restore depends on an earlier save. Every setter swallows exceptions, while
 * most getters let controller errors through. With a null context the fields stay null, so those
 * getters throw NullPointerException.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.qihoo.batterysaverplus.floatview.ui.ChangeBrightness;
import com.qihoo360.mobilesafe.lib.powercontroler.DeviceSettings;
import com.qihoo360.mobilesafe.lib.powercontroler.PowerController;
import com.qihoo360.mobilesafe.share.SharedPref;

public class PowerControlWrapper {
    private Context context;
    private DeviceSettings controller = null;
    private PowerController powerManager = null;

    public PowerControlWrapper(Context context) {
        if (context != null) {
            this.controller = DeviceSettings.getInstance(context);
            this.powerManager = PowerController.Factory.create(context);
            this.context = context;
        }
    }

    public boolean isBrightnessHigh() {
        // High means above 20, the same level the brightness saver applies.
        return this.controller.getBrightness() > 20;
    }

    public void setBrightnessSaver(boolean save) {
        int brightness = 20;
        try {
            // Saving stores the current level and sets 20. Restoring applies the stored level, or
            // -1 if nothing was saved, and that value is what goes into the "light" extra.
            if (save) {
                SharedPref.setInt("sp_name_new_task", "key_lase_br_level", this.controller.getBrightness());
                this.controller.setBrightness(20);
            } else {
                brightness = SharedPref.getInt("sp_name_new_task", "key_lase_br_level", -1);
                this.controller.setBrightness(brightness);
            }
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that may not
            // be an activity, such as the application context.
            Intent intent = new Intent(this.context, ChangeBrightness.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("light", brightness);
            this.context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public boolean isBluetoothOn() {
        return this.controller.getBluetoothState() == BluetoothAdapter.STATE_ON;
    }

    public void setWifiEnabled(boolean enabled) {
        try {
            this.controller.setWifi(!enabled);
        } catch (Exception e) {
        }
    }

    public boolean isWifiEnabled() {
        return this.controller.isWifiEnabled();
    }

    public void setBluetoothEnabled(boolean enabled) {
        try {
            this.controller.setBluetooth(!enabled);
        } catch (Exception e) {
        }
    }

    public boolean isScreenTimeoutLong() {
        // Long means the controller reports more than 60, and the saver sets exactly 60.
        return this.controller.getScreenTimeout() > 60;
    }

    public void setScreenTimeout(boolean save) {
        try {
            if (save) {
                SharedPref.setInt("sp_name_new_task", "key_last_screentimeout_level", this.controller.getScreenTimeout());
                this.controller.setScreenTimeout(60);
            } else {
                // With no saved value, restoring falls back to 120.
                this.controller.setScreenTimeout(SharedPref.getInt("sp_name_new_task", "key_last_screentimeout_level", 120));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any failure reads as false.
     */
    public boolean isVibrateMode() {
        boolean isVibrate;
        try {
            isVibrate = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
        } catch (Exception e) {
            isVibrate = false;
        }
        return isVibrate;
    }

    public void setSyncEnabled(boolean enabled) {
        try {
            this.controller.setSync(!enabled);
        } catch (Exception e) {
        }
    }

    public boolean isGpsOn() {
        return this.controller.isGpsEnabled();
    }

    public void refreshState() {
        try {
            this.controller.resetState();
        } catch (Exception e) {
        }
    }

    public boolean isPowerLocked() {
        return this.controller.isPowerSaveMode();
    }

    public void setGpsEnabled(boolean enabled) {
        try {
            this.controller.setGps(!enabled);
        } catch (Exception e) {
        }
    }
}

package com.qihoo.batterysaverplus.powermanager.core;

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

    /**
     * With a null context every field stays null, so all later calls need the wrapper built with a
     * real context.
     */
    public PowerControlWrapper(Context context) {
        if (context != null) {
            this.controller = DeviceSettings.getInstance(context);
            this.powerManager = PowerController.Factory.create(context);
            this.context = context;
        }
    }

    /**
     * True when the current brightness is above 20.
     */
    public boolean hasEnoughBattery() {
        return this.controller.getBrightness() > 20;
    }

    /**
     * Saving stores the current brightness before setting 20. Restoring uses the stored value, or
     * -1 if none was stored. The new activity needs FLAG_ACTIVITY_NEW_TASK because the context may
     * not be an activity. Errors are swallowed.
     */
    public void setBrightnessSaver(boolean z) {
        int i = 20;
        try {
            if (z) {
                SharedPref.setInt("sp_name_new_task", "key_lase_br_level", this.controller.getBrightness());
                this.controller.setBrightness(20);
            } else {
                i = SharedPref.getInt("sp_name_new_task", "key_lase_br_level", -1);
                this.controller.setBrightness(i);
            }
            Intent addFlags = new Intent(this.context, ChangeBrightness.class).addFlags(268435456);
            addFlags.putExtra("light", i);
            this.context.startActivity(addFlags);
        } catch (Exception e) {
        }
    }

    public boolean isUsbCharging() {
        return this.controller.getBluetoothState() == 12;
    }

    public void setWifiEnabled(boolean z) {
        try {
            this.controller.setWifi(!z);
        } catch (Exception e) {
        }
    }

    public boolean isWifiEnabled() {
        return this.controller.isWifiEnabled();
    }

    public void setBluetoothEnabled(boolean z) {
        try {
            this.controller.setBluetooth(!z);
        } catch (Exception e) {
        }
    }

    /**
     * The threshold matches the value setScreenTimeout(true) writes, so after saving this returns
     * false.
     */
    public boolean isScreenTimeoutLong() {
        return this.controller.getScreenTimeout() > 60;
    }

    /**
     * Saving stores the current timeout and sets 60. Restoring falls back to 120 when nothing was
     * stored. Errors are swallowed.
     */
    public void setScreenTimeout(boolean z) {
        try {
            if (z) {
                SharedPref.setInt("sp_name_new_task", "key_last_screentimeout_level", this.controller.getScreenTimeout());
                this.controller.setScreenTimeout(60);
            } else {
                this.controller.setScreenTimeout(SharedPref.getInt("sp_name_new_task", "key_last_screentimeout_level", 120));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ringer mode 1 is AudioManager vibrate. Any failure reads as false.
     */
    public boolean isVibrateMode() {
        boolean z;
        try {
            z = ((AudioManager) this.context.getSystemService("audio")).getRingerMode() == 1;
        } catch (Exception e) {
            z = false;
        }
        return z;
    }

    /**
     * Like the other setters, this inverts the flag into the controller's "disabled" call and
     * swallows errors.
     */
    public void setSyncEnabled(boolean z) {
        try {
            this.controller.setSync(!z);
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

    public void setGpsEnabled(boolean z) {
        try {
            this.controller.setGps(!z);
        } catch (Exception e) {
        }
    }
}

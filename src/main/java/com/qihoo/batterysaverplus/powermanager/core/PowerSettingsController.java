/*
 * Wraps DeviceSettings and PowerController to query and change power-related switches: brightness,
 * Bluetooth, Wi-Fi, screen timeout, ringer vibrate, mobile data, GPS, sync and vibration.
 * Brightness and screen timeout are saved in the sp_name_new_task store before being lowered, so a
 * later call with false can restore them. Every setter swallows exceptions, so the caller never
 * learns that a change failed.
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

/**
 * 功率设置控制器
 */
public class PowerSettingsController {
    private Context context;
    private DeviceSettings powerManager = null;
    private PowerController batteryController = null;

    public PowerSettingsController(Context context) {
        // All three fields are set only for a non-null context, and the other methods rely on
        // them.
        if (context != null) {
            this.powerManager = DeviceSettings.getInstance(context);
            this.batteryController = PowerController.Factory.create(context);
            this.context = context;
        }
    }

    public boolean isBrightnessHigh(){
        // Uses the same 20 that toggleBrightnessSaving sets, so this reads false once saving is
        // on.
        return this.powerManager.getBrightness() > 20;
    }

    public void toggleBrightnessSaving(boolean isOn) {
        try {
            int off = 20;
            // Turning on saves the current brightness and then sets 20; turning off restores the
            // saved value, or -1 if nothing was saved. The applied value is passed as the light
            // extra to ChangeBrightness, which is started with FLAG_ACTIVITY_NEW_TASK because the
            // context need not be an activity.
            if (isOn){//打开
                SharedPref.setInt("sp_name_new_task", "key_lase_br_level", this.powerManager.getBrightness());
                this.powerManager.setBrightness(20);
            } else {//还原
                off = SharedPref.getInt("sp_name_new_task", "key_lase_br_level", -1);
                this.powerManager.setBrightness(off);
            }
            Intent intent = new Intent(context, ChangeBrightness.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("light", off);
            this.context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public boolean isBluetoothOn(){
        return this.powerManager.getBluetoothState() == BluetoothAdapter.STATE_ON;
    }

    public void setBluetoothEnabled(boolean flag){
        try {
            this.powerManager.setBluetooth(!flag);
        } catch (Exception e) {
        }
    }

    public boolean isWifiEnabled() {
        return this.powerManager.isWifiEnabled();
    }

    public void setWifiEnabled(boolean flag) {
        try {
            this.powerManager.setWifi(!flag);
        } catch (Exception e) {
        }
    }

    public boolean isScreenTimeoutLong() {
        // The 60 matches the value setScreenTimeout(true) applies, so this reads false after
        // collecting.
        return this.powerManager.getScreenTimeout() > 60;
    }

    public void setScreenTimeout(boolean collect) {
        try {
            // true saves the current timeout and sets 60; false restores the saved value, or 120
            // when nothing was saved.
            if (collect){
                SharedPref.setInt("sp_name_new_task", "key_last_screentimeout_level", this.powerManager.getScreenTimeout());
                this.powerManager.setScreenTimeout(60);
            } else {
                int level = SharedPref.getInt("sp_name_new_task", "key_last_screentimeout_level", 120);
                this.powerManager.setScreenTimeout(level);
            }
        } catch (Exception e) {
        }
    }

    public boolean isVibrateMode() {
        boolean flag = false;
        int level = 0;
        try {
            level = ((AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        } catch (Exception e) {
        }
        // If the audio service call fails, level stays 0, which is RINGER_MODE_SILENT, so the
        // result is false.
        if (level == AudioManager.RINGER_MODE_VIBRATE){//振动
            flag = true;
        }
        return flag;
    }

    public void setMobileDataEnabled(boolean flag) {
        try {
            this.powerManager.setMobileData(!flag);
        } catch (Exception e) {
        }
    }

    public boolean isGpsEnabled() {
        return this.powerManager.isGpsEnabled();
    }

    public void resetPowerState() {
        try {
            this.powerManager.resetState();
        } catch (Exception e) {
        }
    }

    public boolean isPowerSaveMode() {
        return this.powerManager.isPowerSaveMode();
    }

    public void setGpsEnabled(boolean enabled) {
        try {
            this.powerManager.setGps(!enabled);
        } catch (Exception e) {
        }
    }

    public void setAutoSyncEnabled(boolean flag) {
        try {
            this.powerManager.setSync(!flag);
        } catch (Exception e) {
        }
    }

    public void setVibrateEnabled(boolean flag) {
        try {
            this.batteryController.setVibrate(!flag);
        } catch (Exception e) {
        }
    }

    public void setTouchVibrateEnabled(boolean flag) {
        try {
            this.batteryController.setTouchVibrate(!flag);
        } catch (Exception e) {
        }
    }

    public boolean getGpsState() {
        return this.powerManager.isGpsEnabled();
    }

    /** GPS is switched by the user: opens the location settings. */
    public void toggleGps() {
        try {
            this.powerManager.resetState();
        } catch (Exception e) {
        }
    }

}

/*
 * Reads and writes each device switch straight from the platform on every call, with no cached
 * state besides the context. One instance is shared through getInstance. Most calls wrap the
 * platform call in a try and answer false, -1, an off or unknown state, or nothing on failure; the
 * plain Settings reads pass a default value instead.
 */
package com.qihoo360.mobilesafe.lib.powercontroler;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads and writes the device switches the power modes and the quick switcher use. Brightness is
 * a percentage (-1 = automatic), the screen timeout is in seconds. A write the system refuses is
 * swallowed and the setter answers false.
 */
public class PowerController {

    /**
     * Hands out the same shared instance as getInstance.
     */
    public static class Factory {
        public static PowerController create(Context context) {
            return PowerController.getInstance(context);
        }
    }

    /**
     * Replaced when a caller's application context differs from the held one, so the instance
     * always works on the latest caller's application.
     */
    private static PowerController sInstance;
    private final Context mContext;

    private PowerController(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads asking at once get the same instance.
     */
    public static synchronized PowerController getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PowerController(context);
        }
        return sInstance;
    }

    private ContentResolver resolver() {
        return mContext.getContentResolver();
    }

    private AudioManager audio() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private WifiManager wifi() {
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    // ---- Wi-Fi
    public int getWifiState() {
        try {
            return wifi().getWifiState();
        } catch (Exception e) {
            // Any failure answers WIFI_STATE_UNKNOWN, which DeviceSettings.isWifiEnabled counts as
            // off.
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
    }

    public boolean setWifiEnabled(boolean enabled) {
        try {
            return wifi().setWifiEnabled(enabled);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- Bluetooth
    public int getBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter reports STATE_OFF.
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }

    @SuppressWarnings("MissingPermission")
    public boolean setBluetoothEnabled(boolean enabled) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            }
            // enable and disable only start the change: true means it began, and the new state
            // arrives later as ACTION_STATE_CHANGED.
            return enabled ? adapter.enable() : adapter.disable();
        } catch (Exception e) {
            return false;
        }
    }

    // ---- mobile data: 1 on, 0 off, -1 unknown
    public int getMobileDataState() {
        try {
            // getInt without a default throws when the key is absent, which falls through to the
            // telephony query; both failing gives -1.
            return Settings.Global.getInt(resolver(), "mobile_data");
        } catch (Exception e) {
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.isDataEnabled() ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isMobileDataEnabled() {
        // Unknown (-1) counts as off.
        return getMobileDataState() == 1;
    }

    /** The second flag asks for the state to be written through the telephony service too. */
    public boolean setMobileDataEnabled(boolean enabled, boolean notify) {
        try {
            if (notify) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Written through telephony first; if that throws, the settings write never
                // happens and false comes back.
                tm.setDataEnabled(enabled);
            }
            return Settings.Global.putInt(resolver(), "mobile_data", enabled ? 1 : 0);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- airplane mode
    public boolean isAirplaneModeOn() {
        // Unset reads as off.
        return Settings.Global.getInt(resolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public boolean setAirplaneMode(boolean on) {
        try {
            boolean ok = Settings.Global.putInt(resolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            // The broadcast goes out whether or not the write succeeded, carrying the new state;
            // the answer is only the write's result.
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", on);
            mContext.sendBroadcast(intent);
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- ringer
    public boolean isRingtoneOn() {
        try {
            // Vibrate and silent both count as off.
            return audio().getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        } catch (Exception e) {
            return false;
        }
    }

    public void setRingtone(boolean on) {
        try {
            // Off means silent, not vibrate.
            audio().setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
        } catch (Exception e) {
        }
    }

    public boolean isVibrateOn() {
        try {
            return audio().getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
        } catch (Exception e) {
            return false;
        }
    }

    /** Vibrate on puts the ringer in vibrate mode; off puts it back to normal. */
    public void setVibrate(boolean on) {
        try {
            audio().setRingerMode(on ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
        } catch (Exception e) {
        }
    }

    // ---- brightness, in percent; -1 = automatic
    public int getBrightnessMode() {
        // Unset reads as manual.
        return Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public int getBrightness() {
        if (getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            // Automatic mode reports -1 whatever level is stored.
            return -1;
        }
        int raw = Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        // The stored level runs 0 to 255 and is truncated to a percentage: 128 gives 12800 / 255 =
        // 50.
        return (int) (raw * 100f / 255f);
    }

    public boolean isAutoBrightnessAvailable() {
        try {
            SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // Automatic brightness is offered only where a light sensor exists.
            return sm != null && !sm.getSensorList(Sensor.TYPE_LIGHT).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public void setBrightness(int percent) {
        try {
            if (percent < 0) {
                // A negative percent only switches to automatic; the stored level is left as it
                // was.
                Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                return;
            }
            Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Percent becomes 0 to 255 by integer math and is clamped to 1..255: 50 gives 127, 0
            // gives 1, 150 gives 255.
            Settings.System.putInt(resolver(), Settings.System.SCREEN_BRIGHTNESS,
                    Math.max(1, Math.min(255, percent * 255 / 100)));
        } catch (Exception e) {
        }
    }

    // ---- rotation, timeout, touch vibration, sync
    public boolean isAutoRotateOn() {
        // Unset reads as rotation off.
        return Settings.System.getInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setAutoRotate(boolean on) {
        try {
            Settings.System.putInt(resolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        } catch (Exception e) {
        }
    }

    public int getScreenTimeout() {
        // Stored in milliseconds, 60000 when unset; integer division drops the rest, so 15500
        // gives 15.
        return Settings.System.getInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000) / 1000;
    }

    public void setScreenTimeout(int seconds) {
        try {
            Settings.System.putInt(resolver(), Settings.System.SCREEN_OFF_TIMEOUT, seconds * 1000);
        } catch (Exception e) {
        }
    }

    public boolean isScreenTimeoutLong() {
        // Strictly over a minute: exactly 60 seconds is not long.
        return getScreenTimeout() > 60;
    }

    public boolean isTouchVibrateOn() {
        return Settings.System.getInt(resolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    public void setTouchVibrate(boolean on) {
        // Same setting as setHapticFeedbackEnabled.
        setHapticFeedbackEnabled(on);
    }

    public void setHapticFeedbackEnabled(boolean on) {
        try {
            Settings.System.putInt(resolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
        } catch (Exception e) {
        }
    }

    public void setSyncEnabled(boolean on) {
        try {
            // Static and account-wide; the instance context plays no part.
            ContentResolver.setMasterSyncAutomatically(on);
        } catch (Exception e) {
        }
    }

    // ---- location: apps cannot switch it, so toggling opens the system's location settings
    public boolean isLocationEnabled() {
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider counts; network location alone answers false.
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    public void toggleGps() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Needed because mContext is the application context, which can start an activity only
            // in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

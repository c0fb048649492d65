/*
 * Switches Bluetooth, auto-sync and Wi-Fi through PowerSettingsController and PowerControlWrapper
 * on Robolectric's shadows. It then checks that the brightness saver lowers a manual brightness
 * and restores the saved value when it is turned off.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home cards' switches reach the device through the power-controller family. */
@RunWith(RobolectricTestRunner.class)
public class PowerSettingsControllerTest {

    @Test
    public void unTickedCardSwitchesTurnTheRadiosOffAndSaverRestoresBrightness() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi, Bluetooth and sync start enabled so that a change to off can be seen.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        PowerSettingsController cards = new PowerSettingsController(context);

        // The cards pass !isChecked: a switch the user unticks turns the thing off.
        boolean isChecked = false;
        // isChecked is false, so each setter receives true, and the assertions expect the off
        // state afterwards.
        cards.setBluetoothEnabled(!isChecked);
        cards.setAutoSyncEnabled(!isChecked);
        assertFalse(cards.isBluetoothOn());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        new PowerControlWrapper(context).setWifiEnabled(!isChecked);
        assertFalse(wifi.isWifiEnabled());

        // Brightness saver: 80 % is saved, 20 % is set, and turning it off brings 80 % back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // In manual mode, 204 of the 0-255 range is 80 %.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 204);
        cards.toggleBrightnessSaving(true);
        assertFalse(cards.isBrightnessHigh());
        // 20 % of 255 is 51, the value the saver is expected to write.
        assertEquals(51, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        cards.toggleBrightnessSaving(false);
        assertTrue(cards.isBrightnessHigh());
        // Turning the saver off writes the saved 204 back.
        assertEquals(204, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
    }
}

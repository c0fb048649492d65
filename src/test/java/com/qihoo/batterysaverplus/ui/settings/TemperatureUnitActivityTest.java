/*
 * Checks the temperature unit settings screen: it lists three units with automatic checked at
 * first, and a tap on the Fahrenheit row stores it, moves the check and broadcasts the change.
 * Before the tap, both the simulated clock and real time are moved forward, so the rows' debounce
 * accepts the click.
 */
package com.qihoo.batterysaverplus.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitActivity;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitEnum;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitPrefs;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemperatureUnitActivityTest {

    @Test
    public void pickingFahrenheitStoresItAndTellsTheApp() {
        TemperatureUnitActivity activity = Robolectric.setupActivity(TemperatureUnitActivity.class);
        assertEquals("Temperature unit", activity.getSupportActionBar().getTitle());
        // The content view's first child is the RecyclerView; measuring and laying it out binds
        // its rows.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 0 is automatic and row 2 is Fahrenheit.
        assertEquals(3, list.getChildCount());
        RadioButton automatic = (RadioButton) list.getChildAt(0).findViewById(R.id.unit_checkBox);
        RadioButton fahrenheit = (RadioButton) list.getChildAt(2).findViewById(R.id.unit_checkBox);
        assertTrue(automatic.isChecked());

        // The simulated clock is moved one second forward as well, before the real wait.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The rows' 200 ms debounce reads the wall clock (app code is not instrumented).
        try {
            // 250 ms of real time is more than the rows' 200 ms window.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        list.getChildAt(2).performClick();

        assertEquals(TemperatureUnitEnum.FAHRENHEIT, TemperatureUnitPrefs.getTemperatureUnit());
        // Fahrenheit is stored as 2, the same index as its row; 0 is only the default for the
        // read.
        assertEquals(2, SharedPref.getInt(activity, "setting_temperature_unit", 0));
        assertTrue(fahrenheit.isChecked());
        assertFalse(automatic.isChecked());
        // Only the latest broadcast is checked, because other broadcasts may have been sent
        // earlier in the run.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("action_temperatureunit_changed", sent.get(sent.size() - 1).getAction());
    }
}

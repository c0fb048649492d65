/*
 * Sends a sticky ACTION_BATTERY_CHANGED broadcast before the battery information screen starts,
 * then lays out the screen's RecyclerView and reads its first two cards. The broadcast goes first
 * because a sticky intent is handed to a receiver as soon as it registers, so the screen has
 * readings from its first bind.
 */
package com.qihoo.batterysaverplus.ui.opti;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoActivityTest {

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The battery status card shows the battery broadcast's readings; the remaining-time card follows. */
    @Test
    public void showsStatusAndRemainingTimeCardsFromTheBatteryBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // BatteryManager reports temperature in tenths of a degree Celsius and voltage in
        // millivolts: 312 is 31.2 °C and 4235 is 4.235 V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 47).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4235)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // as the home tab's battery status card starts it
        BatteryInfoActivity activity = Robolectric.buildActivity(BatteryInfoActivity.class,
                new Intent(app, BatteryInfoActivity.class)).setup().get();
        // Measuring and laying out the list by hand gives it a size, so the adapter binds its
        // rows.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        // Worked conversion: 31.2 × 9/5 + 32 = 88.16, shown as 88℉.
        View status = list.getChildAt(0);
        // automatic unit: the host's locale is en-US, which shows Fahrenheit
        assertEquals("88\u2109", text(status, R.id.temperature));
        // 4.235 V is shown with one decimal, as 4.2V.
        assertEquals("4.2V", text(status, R.id.voltage));
        // In the status card, the slot with id remaining holds the technology row.
        assertEquals("Technology", text(status, R.id.remaining_title));
        assertEquals("Li-ion", text(status, R.id.remaining));
        assertEquals("Remaining time", text(list.getChildAt(1), R.id.title));
    }
}

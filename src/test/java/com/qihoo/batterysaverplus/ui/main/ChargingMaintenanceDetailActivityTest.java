/*
 * Checks that ChargingMaintenanceDetailActivity shows the three charge totals stored in
 * SharedPref: 3 sped up, 2 cooled down and 5 healthy. ChargeManager's singleton is cleared both
 * before and after the test. That way the manager is built on this test's application and is not
 * kept for later tests.
 */
package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingMaintenanceDetailActivityTest {

    @After
    public void dropManager() {
        // the singleton keeps this test's application: later tests get their own
        ChargeManager.instance = null;
    }

    @Test
    public void showsTheChargesMaintenanceCounted() {
        Context app = RuntimeEnvironment.getApplication();
        ChargeManager.instance = null; // an earlier test's would read that test's application
        // The totals are written before the activity is built, so the activity can read them while
        // it is set up.
        SharedPref.setInt(app, "key_charge_boostcount_total", 3);
        SharedPref.setInt(app, "key_charge_coolcount_total", 2);
        SharedPref.setInt(app, "key_charge_healthycount_total", 5);

        // setup() runs create through resume, which fills the three counts into their text views.
        ChargingMaintenanceDetailActivity activity =
                Robolectric.buildActivity(ChargingMaintenanceDetailActivity.class).setup().get();

        assertEquals("Charges sped up: 3", ((TextView) activity.findViewById(R.id.boost_time)).getText().toString());
        assertEquals("Charges cooled down: 2", ((TextView) activity.findViewById(R.id.cool_time)).getText().toString());
        assertEquals("Healthy charges: 5", ((TextView) activity.findViewById(R.id.healthy_time)).getText().toString());
    }
}

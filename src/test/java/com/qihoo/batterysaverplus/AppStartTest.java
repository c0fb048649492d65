/*
 * Checks how the app starts: the application class and its static context, the install time
 * written on first start, MainActivity's tab pager and result slot, and AppEnterActivity
 * forwarding its extra to MainActivity and finishing.
 */
package com.qihoo.batterysaverplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheLauncher() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BatteryPlusApplication);
        assertSame(RuntimeEnvironment.getApplication(), BatteryPlusApplication.getAppContext());
        // the first start records the install time the notices' new-user rules count from
        long installed = SharedPref.getLong(RuntimeEnvironment.getApplication(), "key_new_user_install_time", 0L);
        // Within a minute of now means the time was written by this test's own application start.
        assertTrue(System.currentTimeMillis() - installed < 60000L);
        // The tabs read the battery state and service unbinding behaviour as they are created, so
        // this comes before the activity is built.
        HomeTabsTest.phoneState();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        assertNotNull(main.findViewById(R.id.result_container));
        assertTrue(main.findViewById(R.id.main_pager).isShown());
        // Waits for the tabs' status scans and destroys the activity, so no late answer reaches a
        // later test.
        HomeTabsTest.close(home);
    }

    @Test
    public void appEnterLandsOnMainActivity() {
        // The fromvalue extra must reach MainActivity unchanged, as the asserts below check.
        Intent open = new Intent().putExtra("fromvalue", 3);
        AppEnterActivity enter = Robolectric.buildActivity(AppEnterActivity.class, open).setup().get();
        Intent next = Shadows.shadowOf(enter).getNextStartedActivity();
        assertSame(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("fromvalue", 0) == 3);
        // AppEnterActivity finishes itself once it has started MainActivity.
        assertTrue(enter.isFinishing());
    }
}

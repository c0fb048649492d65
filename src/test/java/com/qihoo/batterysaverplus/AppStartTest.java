package com.qihoo.batterysaverplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheLauncher() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BatteryPlusApplication);
        assertSame(RuntimeEnvironment.getApplication(), BatteryPlusApplication.getAppContext());
        HomeTabsTest.phoneState();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(main.findViewById(R.id.result_container));
        assertTrue(main.findViewById(R.id.main_pager).isShown());
        // The battery tab's status comes from a process scan off the main thread: wait for it here, else its answer
        // lands in the next test (and refreshes this test's tabs without a battery state).
        for (int i = 0; i < 500 && main.getTabState() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void appEnterLandsOnMainActivity() {
        Intent open = new Intent().putExtra("fromvalue", 3);
        AppEnterActivity enter = Robolectric.buildActivity(AppEnterActivity.class, open).setup().get();
        Intent next = Shadows.shadowOf(enter).getNextStartedActivity();
        assertSame(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("fromvalue", 0) == 3);
        assertTrue(enter.isFinishing());
    }
}

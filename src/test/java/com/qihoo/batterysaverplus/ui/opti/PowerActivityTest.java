package com.qihoo.batterysaverplus.ui.opti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.batterysaverplus.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PowerActivityTest {

    /** The one-tap card's screen hands over to the one-tap optimise and closes. */
    @Test
    public void handsOverToTheOneTapOptimise() {
        PowerActivity activity = Robolectric.buildActivity(PowerActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks that the power screen hands straight off on setup: it starts ResultActivity for the
 * one-tap optimisation and finishes itself.
 */
package com.qihoo.batterysaverplus.ui.opti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;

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
        // Takes the first intent the activity started during setup; the kind of optimisation
        // travels in the serializable result_type extra.
        Intent result = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ResultFragment.OptimizeType.ONE_TAP_OPT, result.getSerializableExtra("result_type"));
        assertTrue(activity.isFinishing());
    }
}

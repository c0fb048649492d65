/*
 * Starts NotifyBoostActivity as a notification click would, with a new-task flag and fromvalue 3.
 * The test gives it window focus, advances 6 seconds of main-looper time and checks that it
 * finishes. It also checks the first IntTriple posted on the default EventBus. Results is the
 * subscriber that collects those events, and BoostToastActivityTest reuses it.
 */
package com.qihoo.batterysaverplus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.batterysaverplus.eventbus.IntTriple;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyBoostActivityTest {

    /** An animation left running by an earlier test would stop nineoldandroids' frames (see ResultActivityTest). */
    @Before
    public void clearAnimationsOfEarlierTests() {
        ValueAnimator.clearAllAnimations();
    }

    /**
     * Collects every IntTriple posted while registered, in posting order; greenrobot EventBus of
     * this generation delivers events to public methods named onEvent.
     */
    public static class Results {
        public final List<IntTriple> posted = new ArrayList<>();

        public void onEvent(IntTriple result) {
            posted.add(result);
        }
    }

    @Test
    public void notificationBoostScansPostsTheResultAndFinishes() {
        Results results = new Results();
        // Registered before the activity is built, so no result is missed; the finally block
        // unregisters it so a failed assertion cannot leave it receiving later tests' events.
        EventBus.getDefault().register(results);
        try {
            // As MainNotifyClickActivity starts it for click type 1.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyBoostActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("fromvalue", 3);
            ActivityController<NotifyBoostActivity> controller =
                    Robolectric.buildActivity(NotifyBoostActivity.class, intent).setup();
            // Robolectric's setup() reports no window focus, so the gain of focus is sent by hand.
            controller.windowFocusChanged(true);
            // Runs every main-looper task scheduled within the next 6 seconds of simulated time.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);

            assertTrue(controller.get().isFinishing());
            // The first result is the boost's; the host destroys the finished screen later.
            assertTrue(!results.posted.isEmpty());
            IntTriple result = results.posted.get(0);
            assertEquals(0, result.first);
            // Two outcomes pass: second 200, or second 201 with a positive third.
            assertTrue(result.second == 200 || (result.second == 201 && result.third > 0));
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }
}

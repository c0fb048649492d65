/*
 * Checks the low-battery detail screen against the task repository: each card offers one task the
 * user has not yet added, and a card's switch adds or removes that task. The test opens the
 * screen, switches on the first card's task, reopens the screen to see the other tasks move up,
 * then switches it off again.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.TaskRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryDetailActivityTest {

    @After
    public void dropRepository() {
        // the singleton keeps this test's application: later tests get their own
        TaskRepository.instance = null;
    }

    /**
     * Builds the activity with an explicit intent and runs setup, which takes it through create,
     * start and resume, then returns the live instance.
     */
    private static Activity open(Context app) {
        // as the save tab's low-power card starts it
        return Robolectric.buildActivity(LowBatteryDetailActivity.class,
                new Intent(app, LowBatteryDetailActivity.class)).setup().get();
    }

    /**
     * Every card layout reuses R.id.description, so the lookup starts from the card's view to
     * reach that card's own text.
     */
    private static String description(Activity activity, int card) {
        return ((TextView) activity.findViewById(card).findViewById(R.id.description)).getText().toString();
    }

    @Test
    public void offersTheTasksNotYetAddedAndHidesTheRest() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = open(app);
        assertEquals("Lock screen saving", description(activity, R.id.cardView1));
        assertEquals("Auto saving", description(activity, R.id.cardView2));
        assertEquals("Cool down", description(activity, R.id.cardView3));

        // the first card's switch adds its task, and off removes it again
        View lockPowerSwitch = activity.findViewById(R.id.cardView1).findViewById(R.id.preference_child_switcher);
        lockPowerSwitch.performClick();
        assertTrue(TaskRepository.getInstance().isInMyTasks("task_save_lockpower"));
        // A new activity reads the repository again: with the lock-screen task added, the other
        // two tasks move up one card each and the third card is hidden.
        Activity again = open(app);
        assertEquals("Auto saving", description(again, R.id.cardView1));
        assertEquals("Cool down", description(again, R.id.cardView2));
        assertEquals(View.GONE, again.findViewById(R.id.cardView3).getVisibility());
        // The switch still belongs to the first activity, and clicking it again removes the task.
        lockPowerSwitch.performClick();
        assertFalse(TaskRepository.getInstance().isInMyTasks("task_save_lockpower"));
    }
}

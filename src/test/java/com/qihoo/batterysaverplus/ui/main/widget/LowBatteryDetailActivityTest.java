package com.qihoo.batterysaverplus.ui.main.widget;

import static org.junit.Assert.assertEquals;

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

    private static Activity open(Context app) {
        // as the save tab's low-power card starts it
        return Robolectric.buildActivity(LowBatteryDetailActivity.class,
                new Intent(app, LowBatteryDetailActivity.class)).setup().get();
    }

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

        TaskRepository repository = TaskRepository.getInstance();
        repository.activateTask(repository.getTask("task_save_lockpower"));
        activity = open(app);
        assertEquals("Auto saving", description(activity, R.id.cardView1));
        assertEquals("Cool down", description(activity, R.id.cardView2));
        assertEquals(View.GONE, activity.findViewById(R.id.cardView3).getVisibility());
    }
}

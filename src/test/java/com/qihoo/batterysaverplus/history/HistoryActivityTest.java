package com.qihoo.batterysaverplus.history;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the saving history lists what the screens recorded; an empty history says so. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private static HistoryActivity open(Intent intent) throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.findViewById(R.id.eq).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.eh).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void recordedSavingsAreListedAndAnEmptyHistorySaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The charge history, as the lock screen's menu opens it, has no records yet.
        UiHelper.startChargeHistoryActivity(app);
        Intent charge = shadowOf(app).getNextStartedActivity();
        assertEquals(View.VISIBLE, open(charge).findViewById(R.id.eh).getVisibility());

        // Peer wake-up records one saving in the first history.
        HistoryStore.appendRecord(app, 1, 3, new Object[]{2, 15}, 15);
        HistoryActivity saving = open(new Intent(app, HistoryActivity.class).putExtra("from", 1));
        assertEquals(View.VISIBLE, saving.findViewById(R.id.eq).getVisibility());
        assertEquals(1, ((ListView) saving.findViewById(R.id.er)).getAdapter().getCount());
        // its time ("Just now") and its saved time read on the window's #FAFAFA (#9E9E9E gave 2.6:1, green #43A047 3.2:1)
        View row = ((ListView) saving.findViewById(R.id.er)).getAdapter().getView(0, null, null);
        assertEquals(0xFF616161, ((TextView) row.findViewById(R.id.action_time)).getCurrentTextColor());
        assertEquals(0xFF2E7D32, ((TextView) row.findViewById(R.id.save_time)).getCurrentTextColor());
        // as does the summary above the list (#757575 gave 4.4:1)
        assertEquals(0xFF616161, ((TextView) saving.findViewById(R.id.es)).getCurrentTextColor());
    }
}

package com.qihoo.batterysaverplus.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.db.BatteryContract;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordsTest {

    @After
    public void dropSessions() {
        // the record store is a process-wide singleton: leave no session for later tests
        RuntimeEnvironment.getApplication().getContentResolver().delete(BatteryContract.ChargeColumns.contentUri, null, null);
    }

    private static void battery(Application app, int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(intent);
    }

    /** A charge session with a cooling run is stored and listed this month; the clicked day is looked up. */
    @Test
    public void chargeSessionIsRecordedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // another test may have made the manager on an earlier application
        ChargeManager.instance = null;
        battery(app, 30, BatteryManager.BATTERY_STATUS_CHARGING);
        long start = System.currentTimeMillis();
        ChargeManager.getInstance().onChargeConnected();
        ChargeManager.getInstance().onCoolFinished();
        // the session has lasted 50 minutes (sessions under a minute are dropped)
        SharedPref.setLong(app, "key_charge_starttime", start - 50 * 60000L);
        battery(app, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ChargeManager.getInstance().onChargeStopped();

        Intent open = new Intent(app, ChargingHistoryActivity.class)
                .putExtra("key_date_clicked", NumberUtils.formatDate(app, start));
        ActivityController<ChargingHistoryActivity> controller = Robolectric.buildActivity(ChargingHistoryActivity.class, open).setup();
        ChargingHistoryActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.jb);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View card = list.getChildAt(0);
        assertEquals(app.getString(R.string.fi), ((TextView) card.findViewById(R.id.hu)).getText().toString());
        ViewGroupText rows = new ViewGroupText(card.findViewById(R.id.hv));
        assertTrue(rows.text, rows.text.contains("30% to 80%"));
        assertTrue(rows.text, rows.text.contains(app.getString(R.string.my_task_has_record, 1)));
    }

    private static class ViewGroupText {
        final String text;

        ViewGroupText(View view) {
            StringBuilder sb = new StringBuilder();
            collect(view, sb);
            text = sb.toString();
        }

        private static void collect(View view, StringBuilder sb) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), sb);
                }
            }
        }
    }
}

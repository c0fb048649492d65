/*
 * Robolectric tests for the reminder screen shown after a phone call ends. The first test points
 * the call log at a fake provider, turns the reminder switch on and starts the battery service. It
 * then moves the shadow phone from off-hook to idle and announces a call-log change. It expects
 * the reminder activity to start with the call's name, number and duration, its switch to turn
 * reminders off, and its call row to open the dialer. The second test opens the screen directly
 * from a call record extra.
 */
package com.qihoo.batterysaverplus.calldisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CallReminderTest {

    /** The phone's call log, holding the call that just ended: outgoing, 65 s. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor takes the caller's projection as its columns, and addRow needs exactly
            // one value per column, so the query must request five columns; the values are placed
            // by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{CallLog.Calls.OUTGOING_TYPE, "5550123", "Ann", 1000L, 65});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Singletons from an earlier test's application are dropped. */
    private static void reset(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner itself and throws
        // NoSuchFieldException if the name is absent.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only because the field is static.
        field.set(null, null);
    }

    @Test
    public void afterACallTheReminderShowsItDialsBackAndKeepsItsSwitch() throws Exception {
        // Both singletons are cleared so they are rebuilt against this test's application rather
        // than an earlier one.
        reset(CallDisplayHelper.class, "instance");
        reset(OperatorInterface.class, "sDefault");
        Application app = RuntimeEnvironment.getApplication();
        // Registering under CallLog.AUTHORITY routes the app's call-log queries to the fake
        // provider above.
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        // Both switch flags are set before the service is created.
        CallReminderHelper.setUserClickedSwitch(true);
        CallReminderHelper.setSwitchOn(true);
        Robolectric.buildService(BatteryPlusService.class).create();

        TelephonyManager phone = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // Off-hook followed by idle is how the shadow phone reports a call that has ended.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550123");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        // Running the main looper's queued work lets the call-end handling run before the started
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // No overlay permission: the reminder is a screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallReminderActivity.class.getName(), started.getComponent().getClassName());
        CallReminderActivity screen = Robolectric.buildActivity(CallReminderActivity.class, started).setup().get();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.tv_call_reminder_call_name)).getText().toString());
        assertEquals("5550123", ((TextView) screen.findViewById(R.id.tv_call_reminder_call_num)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_call_reminder_call_type_and_duration)).getText().toString()
                .contains("00:01:05"));

        ((SwitchButton) screen.findViewById(R.id.smart_lock_switcher)).setChecked(false);
        // Unchecking the screen's switch must turn off future reminders.
        assertFalse(CallReminderHelper.shouldShowReminder());

        screen.findViewById(R.id.all_call_reminder_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number as a tel: URI.
        assertEquals("tel:5550123", dial.getDataString());
        // After the dial tap the screen must also finish itself.
        assertTrue(screen.isFinishing());
    }

    /** A call of exactly one minute reads as one minute on the reminder. */
    @Test
    public void aOneMinuteCallShowsOneMinute() {
        // The screen is built from this record alone, so no provider or service is needed.
        CallLogBean call = new CallLogBean();
        call.callType = CallLog.Calls.INCOMING_TYPE;
        call.callNum = "5550123";
        // 60 seconds should read as 00:01:00, not as 00:00:60 or 00:01:60.
        call.callDuration = 60;
        call.callData = new java.util.Date();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CallReminderActivity.class)
                .putExtra("call_record_data", call);
        CallReminderActivity screen = Robolectric.buildActivity(CallReminderActivity.class, open).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tv_call_reminder_call_type_and_duration)).getText().toString();
        assertTrue(shown, shown.contains("00:01:00"));
    }
}

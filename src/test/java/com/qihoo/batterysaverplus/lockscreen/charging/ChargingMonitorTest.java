/*
 * Robolectric test of the charging monitor in BatteryPlusService. The service is created and
 * started with its notification action while the sticky battery state reads discharging. The test
 * then swaps that state to charging and sends power-connected. After that it checks that the
 * charge-session keys are written to SharedPref and that the ongoing notification's title changes.
 * The @After hook deletes every charge row so sessions do not carry into other tests.
 */
package com.qihoo.batterysaverplus.lockscreen.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.db.BatteryContract;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ChargingMonitorTest {

    @After
    public void dropSessions() {
        // A null selection deletes all rows under the charge content URI.
        RuntimeEnvironment.getApplication().getContentResolver().delete(BatteryContract.ChargeColumns.contentUri, null, null);
    }

    private static String title(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(257);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the title
        // TextView can be read like a normal view.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notify_title)).getText().toString();
    }

    /**
     * The service hub's charging monitor hears the charger: a charge session starts (its full-charge
     * tone is due) and the ongoing notification turns to the charging time.
     */
    @Test
    public void powerConnectedStartsASessionAndTheNotificationShowsCharging() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the charge manager is rebuilt on this test's application.
        ChargeManager.instance = null;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ServiceController<BatteryPlusService> service = Robolectric.buildService(BatteryPlusService.class,
                new Intent(app, BatteryPlusService.class).setAction(BatteryPlusService.ACTION_NOTIFICATION)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // While discharging, the title shows the disconnected summary.
        assertEquals(app.getString(R.string.notify_main_disconnected_summary), title(app));

        // The sticky state is replaced before the connect broadcast so code reading it then sees
        // charging on AC.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 means any positive value was written by the new session.
        assertTrue(SharedPref.getLong(app, "key_charge_starttime", -1L) > 0);
        assertTrue(SharedPref.getBoolean(app, "key_charge_should_fullplay", false));
        assertEquals(app.getString(R.string.notify_main_charging_summary), title(app));
        // Destroying the service keeps its receivers out of later tests.
        service.destroy();
    }
}

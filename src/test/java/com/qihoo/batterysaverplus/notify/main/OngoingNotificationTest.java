package com.qihoo.batterysaverplus.notify.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.qihoo.batterysaverplus.AppEnterActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.ui.main.NotifyBoostActivity;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationTest {

    /**
     * The app's start asks the service hub for the notification (StatusBarHelper.update): it shows
     * the level; its clean button comes back through NotificationActivity to the service, which
     * opens the boost: at its end the background app is ended and the gain shown; a tap on it opens the app.
     */
    @Test
    public void serviceShowsTheLevelAndRoutesItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityManager am = ProcessClearManagerTest.runCachedApp();
        ProcessClearManagerTest.bindServiceHub();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 35).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        ServiceController<BatteryPlusService> service = Robolectric.buildService(BatteryPlusService.class,
                new Intent(app, BatteryPlusService.class).setAction(BatteryPlusService.ACTION_NOTIFICATION)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(257);
        assertNotNull(notification);
        FrameLayout parent = new FrameLayout(app);
        View content = notification.contentView.apply(app, parent);
        assertEquals("35%", ((TextView) content.findViewById(R.id.level_text)).getText().toString());
        // in an amber dark enough for the white ground
        assertEquals(0xFF9A6700, ((TextView) content.findViewById(R.id.level_text)).getCurrentTextColor());
        // and the temperature in a blue that reads on it too
        assertEquals(0xFF1565C0, ((TextView) content.findViewById(R.id.temperature_text)).getCurrentTextColor());

        // the clean button opens NotificationActivity, which hands its index back to the service
        content.findViewById(R.id.notify_clean).performClick();
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), click.getComponent().getClassName());
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start (daemon, status bar) is not looked at here
        }
        Robolectric.buildActivity(NotificationActivity.class, click).create();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(BatteryPlusService.ACTION_NOTIFICATION, restart.getAction());
        service.withIntent(restart).startCommand(0, 2);
        Intent boostClick = shadowOf(app).getNextStartedActivity();
        assertEquals(MainNotifyClickActivity.class.getName(), boostClick.getComponent().getClassName());
        Robolectric.buildActivity(MainNotifyClickActivity.class, boostClick).create();
        Robolectric.buildActivity(NotifyBoostActivity.class, shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true);
        for (int i = 0; i < 500 && !(ShadowToast.getLatestToast() instanceof LocaleToast); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        String gain = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
        assertTrue(gain, gain.startsWith("Optimized, battery life +"));

        // a tap on the notification opens the app
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActivity.class, tap).create();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppEnterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("from", 0));
        service.destroy();
    }
}

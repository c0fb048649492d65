/*
 * Checks when the app-lock monitor asks for the lock screen. It feeds foreground events to the
 * usage-stats shadow, advances the main looper, and looks for a started service with the
 * show-applock action. The first test walks the rules in order: locked with the switch off, switch
 * on, unlocked with no relock time, a relock time that counts from screen-off, and removal from
 * the list. The second shows that an app left in front is asked for again after the screen was
 * off.
 */
package com.qihoo.batterysaverplus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.batterysaverplus.applock.util.AppLockSwitcher;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.security.library.applock.ipc.AppLockInterface;
import com.qihoo.security.library.applock.monitor.AppLockMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockEnforcementTest {

    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Timestamp of the last added event, kept so that each new event is strictly later.
     */
    private long lastEventTime;

    private void toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Events are placed 5 s in the past but always increase. For example, if the last event
        // was at T and now minus 5000 is also T, the new event goes at T+1, so the two still keep
        // their order.
        lastEventTime = Math.max(System.currentTimeMillis() - 5000, lastEventTime + 1);
        shadowOf(usm).addEvent(pkg, lastEventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // One second of looper time lets the monitor's scheduled work read the new event.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Skips other started services and returns the first show-applock request, or null once the
     * queue is empty. Read intents are consumed, so each call sees only requests made since the
     * last one.
     */
    private Intent nextLockRequest() {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !"com.qihoo.batterysaverplus.appplock.show.applock".equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    @After
    public void tearDown() {
        // Stopping the monitor after each test keeps it from running on into the next test.
        AppLockMonitor.stop(app);
    }

    @Test
    public void lockedAppInFrontAsksForTheLockUntilUnlocked() throws Exception {
        // the lock state is one for the process: apps an earlier test unlocked are locked again
        AppLockConfig.getInstance().relockAll();
        Intent bind = new Intent("com.qihoo.batterysaverplus.service.APP_LOCK");
        AppLockInterface service = AppLockInterface.Stub.asInterface(
                Robolectric.setupService(BatteryPlusService.class).onBind(bind));
        service.lockPackage(CHAT);
        assertTrue(service.isPackageLocked(CHAT));

        // The switcher is not enabled yet, so a locked app in front produces no request.
        toFront(CHAT);
        assertNull("the lock is off", nextLockRequest());

        AppLockSwitcher.enable(app);
        // Another app comes first so that the locked app's event is a real change of foreground.
        toFront("com.example.other");
        toFront(CHAT);
        Intent request = nextLockRequest();
        assertEquals(CHAT, request.getStringExtra("applock_pkg"));
        assertEquals(app.getPackageName(), request.getPackage());

        AppLockConfig.getInstance().markUnlocked(CHAT);
        toFront("com.example.other");
        toFront(CHAT);
        assertEquals("no relock time: locked again once left", CHAT, nextLockRequest().getStringExtra("applock_pkg"));

        // Sets a 60 s relock time; the unlock that follows should then hold even after the app is
        // left.
        AppLockConfig.getInstance().setResumeTime(60);
        AppLockConfig.getInstance().markUnlocked(CHAT);
        toFront("com.example.other");
        toFront(CHAT);
        assertNull("relock time set: open until the screen locks", nextLockRequest());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        toFront("com.example.other");
        toFront(CHAT);
        assertNull("within the relock time", nextLockRequest());
        // Advancing 60 s of looper time runs past the relock time, so the next return to the app
        // asks again.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        toFront("com.example.other");
        toFront(CHAT);
        assertEquals(CHAT, nextLockRequest().getStringExtra("applock_pkg"));

        service.unlockPackage(CHAT);
        toFront("com.example.other");
        toFront(CHAT);
        assertNull("taken off the lock list", nextLockRequest());
    }

    @Test
    public void lockedAppLeftInFrontAsksAgainAfterTheScreenWasOff() {
        AppLockConfig config = AppLockConfig.getInstance();
        config.relockAll();
        config.lockPackage(CHAT);
        AppLockSwitcher.enable(app);
        toFront(CHAT);
        assertEquals(CHAT, nextLockRequest().getStringExtra("applock_pkg"));

        config.markUnlocked(CHAT);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // the screen comes back on with the app still in front
        toFront(CHAT);
        assertEquals(CHAT, nextLockRequest().getStringExtra("applock_pkg"));
    }
}

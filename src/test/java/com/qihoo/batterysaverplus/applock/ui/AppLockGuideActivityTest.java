/*
 * Drives the first-run lock setup end to end: two fake apps are installed and the app-lock binder
 * is served. The navigator's start intent is replayed into the guide, one app is tapped and the
 * lock button pressed. The password screen that follows is fed drawn patterns, and the test checks
 * the refusals for a short pattern and for a second draw that differs. A matching pair must then
 * store the pattern, lock only the tapped app, start the monitor, open the lock list and finish
 * both screens.
 */
package com.qihoo.batterysaverplus.applock.ui;

import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.app;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.drawPattern;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.installApp;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.serveAppLockBinder;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.tapApp;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.waitUntilGone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.monitor.AppLockMonitor;
import com.qihoo.security.library.applock.util.AppLockSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLockGuideActivityTest {

    @After
    public void tearDown() {
        // The successful path starts the monitor, and the test checks that through a static query,
        // so stopping it here keeps a running monitor from reaching later tests.
        AppLockMonitor.stop(app());
    }

    @Test
    public void guidePicksAppsThenAPatternTwiceLocksThem() throws Exception {
        installApp("com.example.chat", "Chat");
        installApp("com.example.notes", "Notes");
        serveAppLockBinder();

        // No credential is stored yet, so the navigator starts the guide; its intent is read back
        // from the application shadow and used to build the activity, so the guide gets the same
        // extras.
        AppLockNavigator.openLoginOrGuide(app());
        Intent open = shadowOf(app()).getNextStartedActivity();
        AppLockGuideActivity guide = Robolectric.buildActivity(AppLockGuideActivity.class, open).setup().get();
        // The app list loads in the background; once the loading view is gone, the title counts
        // both installed apps.
        waitUntilGone(guide.findViewById(R.id.loading_view));
        assertEquals("2 apps to protect", ((TextView) guide.findViewById(R.id.title)).getText().toString());

        tapApp((ListView) guide.findViewById(R.id.clear_listview), "com.example.chat");
        TextView lockButton = (TextView) guide.findViewById(R.id.custom_button_text);
        assertEquals("Lock (1)", lockButton.getText().toString());
        Thread.sleep(700); // ClickThrottle drops a tap within 600 ms (wall time) of an earlier test's
        lockButton.performClick();

        Intent set = shadowOf(guide).getNextStartedActivity();
        // SET is the mode in which two matching draws create a new credential.
        assertEquals(AppLockPasswordActivity.PasscodeType.SET, set.getSerializableExtra("passcode_type"));
        AppLockPasswordActivity password = Robolectric.buildActivity(AppLockPasswordActivity.class, set).setup().get();
        TextView title = (TextView) password.findViewById(R.id.title);
        TextView tips = (TextView) password.findViewById(R.id.tips);
        android.view.View pattern = password.findViewById(R.id.pattern_lock_view);

        // Three dots are under the minimum of four, so the draw is refused with a tip.
        drawPattern(pattern, 0, 1, 2);
        assertEquals("Join at least 4 dots", tips.getText().toString());
        drawPattern(pattern, 0, 1, 2, 5);
        assertEquals("Draw the pattern again", title.getText().toString());
        // This draw ends on dot 4 instead of 5, so it differs from the first; nothing is saved and
        // locking stays off.
        drawPattern(pattern, 0, 1, 2, 4);
        assertEquals("The patterns do not match", tips.getText().toString());
        assertFalse(AppLockSettings.isLockEnabled(app()));

        // After the mismatch, two fresh matching draws are needed; dots 0,1,2,5 are stored as
        // "1236", which is each dot index plus one.
        drawPattern(pattern, 0, 1, 2, 5);
        drawPattern(pattern, 0, 1, 2, 5);
        assertTrue(AppLockKeyProvider.verifyPattern(app(), "1236"));
        // Lock mode 1 goes with a pattern credential; a PIN set in the password tests gives 2.
        assertEquals(1, AppLockKeyProvider.getLockMode(app()));
        assertTrue(AppLockSettings.isLockEnabled(app()));
        assertTrue(AppLockConfig.getInstance().isPackageLocked("com.example.chat"));
        assertFalse(AppLockConfig.getInstance().isPackageLocked("com.example.notes"));
        assertTrue(AppLockMonitor.isRunning());
        // On success the flow goes on to the lock list, which is started from the application
        // context.
        assertEquals(AppLockListActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(password.isFinishing());
        assertTrue("the guide closes once the passcode is set", guide.isFinishing());
    }
}

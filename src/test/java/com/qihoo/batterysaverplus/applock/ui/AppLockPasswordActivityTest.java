/*
 * Tests the password screen in its gatekeeping modes. SETTING guards the settings screen,
 * UNLOCK_SELF is asked for when the lock list returns to the foreground, and CLEAR_DATA guards
 * this app's system details page. Each test starts from the pattern "1236" (dots 0,1,2,5) with
 * locking on, and startNext pops the application's next started activity, checks its class and
 * builds it. The settings test also changes the relock time and vibration and replaces the
 * credential with a PIN. The last test checks that a cancelled touch on a PIN key enters no digit.
 */
package com.qihoo.batterysaverplus.applock.ui;

import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.app;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.drawPattern;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockPrefs;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo.security.widget.dialog.DelayChoiceDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordActivityTest {

    @Before
    public void setUp() {
        AppLockKeyProvider.setCredential(app(), "1236", 1);
        AppLockSettings.setLockEnabled(app(), true);
    }

    private <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void settingsAskForThePasscodeThenChangeRelockTimeVibrationAndPasscode() {
        // The navigator starts the page from the application context, so startNext finds it on the
        // application shadow.
        com.qihoo.batterysaverplus.applock.util.AppLockNavigator.openPasswordPage(app(),
                AppLockPasswordActivity.PasscodeType.SETTING, "", false, false);
        AppLockPasswordActivity gate = startNext(AppLockPasswordActivity.class);
        // The correct pattern passes the gate straight on to settings.
        drawPattern(gate.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        ApplockSettingActivity settings = startNext(ApplockSettingActivity.class);
        assertEquals("App Lock settings", settings.getSupportActionBar().getTitle());

        settings.findViewById(R.id.relock_row).performClick();
        DelayChoiceDialog dialog = (DelayChoiceDialog) ShadowDialog.getLatestDialog();
        // The relock row opens a delay choice dialog; the first child of its content holds the
        // radio choices.
        RadioGroup choices = (RadioGroup) dialog.getContentView().getChildAt(0);
        ((RadioButton) choices.getChildAt(2)).setChecked(true);
        // The third choice, confirmed with the first shown button, is stored as 60 and shown as "1
        // minute", so the value is in seconds.
        dialog.getShownButtons()[0].performClick();
        assertEquals(60L, AppLockSettings.getResumeTime(app()));
        assertEquals("1 minute", ((TextView) settings.findViewById(R.id.relock_value)).getText().toString());

        ((CheckBox) settings.findViewById(R.id.vibration_check)).setChecked(false);
        // Unchecking the box writes the preference at once, with no confirm step.
        assertTrue(AppLockPrefs.isCloseVibration(app()));

        settings.findViewById(R.id.passcode_row).performClick();
        AppLockPasswordActivity modify = startNext(AppLockPasswordActivity.class);
        // The switcher swaps the pattern view for the number pad, so the new credential is a PIN.
        modify.findViewById(R.id.switcher_view).performClick();
        typePin(modify.findViewById(R.id.number_lock_view), "1234");
        assertEquals("Enter the PIN again", ((TextView) modify.findViewById(R.id.title)).getText().toString());
        typePin(modify.findViewById(R.id.number_lock_view), "1234");
        // Two matching entries of "1234" save a PIN as mode 2 and replace the pattern.
        assertEquals(2, AppLockKeyProvider.getLockMode(app()));
        assertTrue(AppLockKeyProvider.verifyPassword(app(), "1234"));
    }

    @Test
    public void returningToTheListAsksForThePasscodeAgain() {
        ActivityController<AppLockListActivity> list = Robolectric.buildActivity(AppLockListActivity.class).setup();
        // Stopping and restarting the list stands in for leaving and coming back. Clearing the
        // started activities in between leaves only what the restart starts.
        list.pause().stop();
        shadowOf(app()).clearNextStartedActivities();
        list.restart().start().resume();
        Intent self = shadowOf(app()).getNextStartedActivity();
        // The restart asks for the passcode in UNLOCK_SELF; the page stays open on a wrong pattern
        // and finishes on the right one.
        assertEquals(AppLockPasswordActivity.PasscodeType.UNLOCK_SELF, self.getSerializableExtra("passcode_type"));
        AppLockPasswordActivity unlock = Robolectric.buildActivity(AppLockPasswordActivity.class, self).setup().get();
        drawPattern(unlock.findViewById(R.id.pattern_lock_view), 0, 1, 2, 4);
        assertFalse(unlock.isFinishing());
        drawPattern(unlock.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void clearDataAsksForThePasscodeThenOpensThisAppsSystemPage() {
        com.qihoo.batterysaverplus.applock.util.AppLockNavigator.openPasswordPage(app(),
                AppLockPasswordActivity.PasscodeType.CLEAR_DATA, "", false, false);
        AppLockPasswordActivity gate = startNext(AppLockPasswordActivity.class);
        assertEquals("Clear data", ((TextView) gate.findViewById(R.id.title)).getText().toString());
        drawPattern(gate.findViewById(R.id.pattern_lock_view), 0, 1, 2, 4);
        // A wrong draw starts nothing; peeking leaves the queue as it is for the checks that
        // follow.
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
        drawPattern(gate.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        assertTrue(gate.isFinishing());
        // After the right draw the gate starts a relay activity, which opens the system details
        // page for this app's own package and then finishes.
        SystemCleanDataSettingActivity clear = startNext(SystemCleanDataSettingActivity.class);
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app().getPackageName(), details.getDataString());
        assertTrue(clear.isFinishing());
    }

    @Test
    public void aCancelledTouchOnAPinKeyEntersNoDigit() {
        // Mode 2 stores "1234" as a PIN, so the gate shows the number pad.
        AppLockKeyProvider.setCredential(app(), "1234", 2);
        com.qihoo.batterysaverplus.applock.util.AppLockNavigator.openPasswordPage(app(),
                AppLockPasswordActivity.PasscodeType.CLEAR_DATA, "", false, false);
        AppLockPasswordActivity gate = startNext(AppLockPasswordActivity.class);
        View key = gate.findViewById(com.meldabex.unlock.R.id.numlock_b9);
        long now = SystemClock.uptimeMillis();
        // A down followed by a cancel on one key must add no digit; if it did, the four digits
        // typed next would not match "1234" and the gate would stay open.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        typePin(gate.findViewById(R.id.number_lock_view), "1234");
        assertTrue(gate.isFinishing());
    }
}

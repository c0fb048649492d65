package com.qihoo.batterysaverplus.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldabex.widget.picker.PickerView;
import com.meldabex.widget.picker.TimePickerView;
import com.qihoo.batterysaverplus.ModeActions;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.mode.ui.ModeDialogActivity;
import com.qihoo.batterysaverplus.mode.ui.SmartModeSettingActivity;
import com.qihoo.batterysaverplus.mode.ui.SmartModeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;

/** The smart switch: schedules by battery level and by time, and the dialogs their crossings show. */
@RunWith(RobolectricTestRunner.class)
public class SmartModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The mode manager, the smart switch's context and the minute tick are statics an earlier test's application may hold. */
    @Before
    public void fresh() throws Exception {
        set(ModeManager.class, "instance", null);
        set(ModeActions.class, "timeTickReceiver", null);
        set(SmartModeUtils.class, "appContext", app);
        set(SmartModeUtils.class, "modeManager", ModeManager.getInstance(app));
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private SmartModeSettingActivity open(int schedule) {
        return Robolectric.buildActivity(SmartModeSettingActivity.class,
                new Intent(app, SmartModeSettingActivity.class).putExtra("Smart_Mode", schedule)).setup().get();
    }

    /** The next mode dialog started, passing over other screens (applying a mode starts the brightness one). */
    private Intent offer() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (ModeDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timeScheduleOnTheMinuteTickOffersItsModeAndAppliesItAfterTheCountdown() throws Exception {
        SmartModeSettingActivity settings = open(1);
        assertEquals("By time", settings.getSupportActionBar().getTitle());
        int hour = LocalTime.now().getHour();
        ((TimePickerView) settings.findViewById(R.id.start_time)).setHour((hour + 23) % 24);
        ((TimePickerView) settings.findViewById(R.id.end_time)).setHour((hour + 1) % 24);
        idle(300);
        ModeActivityTest.tap(settings.findViewById(R.id.custom_button_text));
        assertTrue(settings.isFinishing());
        assertTrue(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME));

        // The battery tab keeps the minute tick; inside the window it offers the mode bound to it.
        ModeActions.enable();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        Intent offer = offer();
        ModeDialogActivity dialog = Robolectric.buildActivity(ModeDialogActivity.class, offer).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.mode_dialog_title)).getText().toString().endsWith("switch to Prolong?"));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_message).getVisibility()); // asked once
        idle(3000);
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_btn_1)).getText().toString().matches("OK\\([5-7]s\\)"));
        int toasts = ShadowToast.shownToastCount();
        idle(9000);
        ModeActivityTest.settle(() -> ShadowToast.shownToastCount() > toasts); // the mode's thread is done: none posts into the next test
        assertEquals("mode.prolong", ModeManager.getInstance(app).getActiveKey());
        assertTrue(dialog.isFinishing());

        // Once offered, the next tick inside the same window stays quiet.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertNull(offer());
        ModeActions.disable(); // as the battery tab's end does: no tick receiver of this app into the next test
    }

    @Test
    public void aWheelGivenAnEmptyListDrawsAndDragsWithoutFailing() {
        PickerView hours = (PickerView) ((ViewGroup) open(1).findViewById(R.id.start_time)).getChildAt(0);
        hours.setList(new ArrayList());
        hours.draw(new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)));
        hours.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        hours.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 250, 0));
        hours.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 250, 0));
    }

    @Test
    public void powerScheduleSwitchesWhileLockedAndTellsOnUnlockThenSwitchesBackAbove() throws Exception {
        SmartModeSettingActivity settings = open(0);
        SeekBar percent = (SeekBar) settings.findViewById(R.id.power_percent_seekbar);
        for (int i = 0; i < 100; i++) {
            percent.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(100, SmartModeUtils.getPowerThreshold()); // the bar's right end
        for (int i = 0; i < 20; i++) {
            percent.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        int threshold = percent.getProgress() + 10;
        assertEquals(threshold, SmartModeUtils.getPowerThreshold());
        ModeActivityTest.tap(settings.findViewById(R.id.custom_button_text));
        assertTrue(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER));
        String before = ModeManager.getInstance(app).getActiveKey();

        // Below the threshold with the screen locked: the mode is applied at once, told later.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        int toasts = ShadowToast.shownToastCount();
        SmartModeUtils.onBatteryLevelChanged(threshold - 1);
        assertNull(offer());
        ModeActivityTest.settle(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("mode.prolong", ModeManager.getInstance(app).getActiveKey());
        SmartModeUtils.showLockSwitchDialog();
        Intent notice = offer();
        ModeDialogActivity dialog = Robolectric.buildActivity(ModeDialogActivity.class, notice).setup().get();
        assertEquals("By battery level", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_2).performClick();
        Intent details = shadowOf(dialog).getNextStartedActivity();
        assertEquals(SmartModeSettingActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(0, details.getIntExtra("Smart_Mode", -1));

        // Further drops stay quiet; back above, unlocked, it offers the mode bound above.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        SmartModeUtils.onBatteryLevelChanged(threshold - 2);
        assertNull(offer());
        SmartModeUtils.onBatteryLevelChanged(threshold + 1);
        Intent offer = offer();
        assertEquals(before, ((Mode) offer.getSerializableExtra("d_mode")).getKey());
        // Cancelled, the offer counts as done: the level rising further offers nothing.
        Robolectric.buildActivity(ModeDialogActivity.class, offer).setup().get().findViewById(R.id.dialog_btn_2).performClick();
        SmartModeUtils.onBatteryLevelChanged(threshold + 2);
        assertNull(offer());

        // Disabling from the same screen turns the schedule off.
        ModeActivityTest.tap(open(0).findViewById(R.id.custom_button_text));
        assertFalse(SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER));
    }

    /** A volume press leaves a mode dialog up; back closes it. */
    @Test
    public void aVolumeKeyLeavesTheDialogUp() {
        ModeDialogActivity dialog = Robolectric.buildActivity(ModeDialogActivity.class,
                new Intent(app, ModeDialogActivity.class).putExtra("d_type", 2)).setup().get();
        dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(dialog.isFinishing());
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isFinishing());
    }
}

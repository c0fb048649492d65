package com.qihoo.batterysaverplus.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.mode.ui.ModeActivity;
import com.qihoo.batterysaverplus.mode.ui.ModeEditActivity;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Power modes: the list, apply, compare, delete, add and edit, as the mode screen offers them. */
@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Another test's screens may have made the mode list on an earlier application. */
    @org.junit.Before
    public void freshModeManager() throws Exception {
        java.lang.reflect.Field instance = com.qihoo.batterysaverplus.mode.ModeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The data layer and the device writes run on worker threads and post back. */
    public static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** Taps are throttled on the wall clock (600 ms). */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(650);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A ripple button takes its click from the touch itself, after the ripple. */
    public static void touch(View view) throws InterruptedException {
        Thread.sleep(650);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The app's toast is one reused custom view. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (title.equals(((TextView) v.findViewById(R.id.mode_title_textView)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void seededModesApplyCompareDeleteAndAddCustom() throws Exception {
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ModeActivity activity = Robolectric.buildActivity(ModeActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.mode_list_view);
        settle(() -> list.getAdapter().getItemCount() == 4);

        // Prolong: Wi-Fi off, 15 s timeout, and it becomes the active mode.
        tap(row(list, "Prolong").findViewById(R.id.mode_is_check_radio));
        settle(() -> !wifi.isWifiEnabled() && Settings.System.getInt(app.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0) == 15000);
        assertEquals("mode.prolong", ModeManager.getInstance(app).getActiveKey());

        // "More" on My mode compares it with the device: Wi-Fi, now off, will be on.
        tap(row(list, "My mode").findViewById(R.id.mode_more_btn));
        View compare = ShadowDialog.getLatestDialog().findViewById(R.id.mode_field_WiFi);
        assertTrue(((TextView) compare.findViewById(R.id.rj)).getText().toString().contains("Will be on"));
        ShadowDialog.getLatestDialog().dismiss();

        // The active mode cannot be deleted.
        tap(row(list, "Prolong").findViewById(R.id.mode_del_btn));
        assertEquals("The mode in use cannot be deleted", toast());

        // Add: the editor opens for a new mode; an empty or taken name is refused, a new one saved.
        Thread.sleep(650);
        shadowOf(activity).clickMenuItem(R.id.menu_item_add_mode);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModeEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("key_is_add", false));
        ModeEditActivity editor = Robolectric.buildActivity(ModeEditActivity.class, edit).setup().get();
        ModeFieldEditTextView name = (ModeFieldEditTextView) editor.findViewById(R.id.mode_edit_field_name);
        name.setValue(" ");
        touch(editor.findViewById(R.id.custom_button_text));
        assertEquals("Enter a name", toast());
        name.setValue("Sleep");
        touch(editor.findViewById(R.id.custom_button_text));
        settle(() -> "A mode with this name exists".equals(toast()));
        assertFalse(editor.isFinishing());
        name.setValue("Work");
        touch(editor.findViewById(R.id.custom_button_text));
        settle(editor::isFinishing);
        assertEquals("Work", ModeManager.getInstance(app).getAllModes().get(4).mNAME);
    }

    /** The save tab's guide offers to keep the current settings as a mode, once. */
    @Test
    public void guideShowsOnceAndCreateSavesTheCurrentSettingsAsAMode() throws Exception {
        ModeManager modes = ModeManager.getInstance(app);
        settle(() -> modes.getAllModes().size() == 4);
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        ModeGuideDialog.showIfNeeded(host);
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        tap(guide.findViewById(R.id.mode_guide_create_button));
        assertFalse(guide.isShowing());
        settle(() -> modes.getAllModes().size() == 5);
        ShadowDialog.reset();
        ModeGuideDialog.showIfNeeded(host);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}

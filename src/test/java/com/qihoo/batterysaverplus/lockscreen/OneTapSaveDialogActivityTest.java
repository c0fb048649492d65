/*
 * Checks the one-tap save guide. LockScreenSDK is initialised with a host adapter whose int
 * storage goes through SharedPref, six fake running processes are given to the shadow
 * ActivityManager, and the dialog is opened from the intent UiHelper starts. The test reads the
 * app count in the message, the fourth icon's visibility and the shown-times counter. It then
 * sends a touch down and up to the save button and checks the ResultActivity intent and that the
 * dialog is finishing.
 */
package com.qihoo.batterysaverplus.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meldabex.lockscreen.impl.MyLockScreenAdapter;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneTapSaveDialogActivityTest {

    /**
     * Builds a process entry whose package list holds only its own name, with the uid also set on
     * the public field.
     */
    private static ActivityManager.RunningAppProcessInfo process(String pkg, int uid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, uid, new String[]{pkg});
        info.uid = uid;
        return info;
    }

    @Test
    public void guideListsRunningAppsCountsItsShowingAndSaveStartsTheOneTapOptimise() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores its values as the app's host does (SharedPref).
        MyLockScreenAdapter host = new MyLockScreenAdapter(app) {
            @Override
            public void setInt(Context context, String key, int value) {
                SharedPref.putInt(context, key, value);
            }

            @Override
            public int getInt(Context context, String key, int defValue) {
                return SharedPref.getInt(context, key, defValue);
            }
        };
        // The same adapter object fills all four host roles.
        LockScreenSDK.getInstance().init(app, host, host, host, host);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Six distinct packages with uids 10100 to 10105; six is the count expected in the
        // message, and there are enough of them for icon slot 4 to be visible.
        for (int i = 0; i < 6; i++) {
            processes.add(process("com.example.app" + i, 10100 + i));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        UiHelper.startOneTapSaveGuideActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        OneTapSaveDialogActivity dialog = Robolectric.buildActivity(OneTapSaveDialogActivity.class, started).setup().get();

        assertEquals(app.getString(R.string.one_tap_save_dialog_msg, 6),
                ((TextView) dialog.findViewById(R.id.save_dialog_msg)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.app_icon4).getVisibility());
        // The shown-times counter is read only after two seconds of looper time, so any delayed
        // work of the dialog has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, LockScreenSharedPref.getInt(app, "one_tap_save_guide_dialog_display_times", 0));

        View save = dialog.findViewById(R.id.save_button);
        // Sends the down and up sequence a finger would, at point (1, 1) in the button's
        // coordinates, with event times of 0.
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ResultFragment.OptimizeType.ONE_TAP_OPT, result.getSerializableExtra("result_type"));
        // The started result is expected to carry 2 as its fromvalue extra; the default 0 makes a
        // missing extra fail.
        assertEquals(2, result.getIntExtra("fromvalue", 0));
        assertEquals(true, dialog.isFinishing());
    }
}

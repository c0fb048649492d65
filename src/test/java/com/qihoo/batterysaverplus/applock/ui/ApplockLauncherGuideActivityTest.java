/*
 * Checks the launcher guide: with two apps installed and one already locked, the activity shows a
 * dialog that recommends only the unlocked app. The icons load in the background, so the test
 * polls until the first one shows. The dialog's first button then starts the lock guide and
 * finishes the activity.
 */
package com.qihoo.batterysaverplus.applock.ui;

import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.app;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.installApp;
import static com.qihoo.batterysaverplus.applock.AppLockTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplockLauncherGuideActivityTest {

    @Test
    public void recommendsUnlockedAppsAndLeadsToTheGuide() throws Exception {
        installApp("com.example.chat", "Chat");
        installApp("com.example.notes", "Notes");
        // The already-locked notes app must be left out of the recommendation.
        AppLockConfig.getInstance().lockPackage("com.example.notes");

        ApplockLauncherGuideActivity activity =
                Robolectric.buildActivity(ApplockLauncherGuideActivity.class).setup().get();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ViewGroup icons = (ViewGroup) dialog.findViewById(R.id.app_content_view);
        // Polls up to 500 rounds of 10 ms of real sleep plus 10 ms of main-looper time, about five
        // seconds, for the background load to post the icons.
        for (int i = 0; i < 500 && icons.getChildAt(0).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(View.VISIBLE, icons.getChildAt(0).getVisibility());
        // Only one app is unlocked, so the second icon slot stays hidden and the text counts one
        // app.
        assertEquals(View.GONE, icons.getChildAt(1).getVisibility());
        assertEquals("1 app holds private data",
                ((TextView) dialog.findViewById(R.id.applock_dialog_desc_textView)).getText().toString());

        dialog.getShownButtons()[0].performClick();
        assertEquals(AppLockGuideActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

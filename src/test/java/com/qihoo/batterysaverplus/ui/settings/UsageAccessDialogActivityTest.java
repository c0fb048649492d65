/*
 * Tests the activity that asks for usage-stats access. When some activity resolves the
 * usage-access settings intent, it opens it, and on return it posts a UsageAccessEvent on the
 * default EventBus; otherwise it explains in a dialog. The test instance registers itself on the
 * bus, so onEvent collects posts into a list. Access is switched off before each test through the
 * shadow AppOpsManager, then set to allowed or ignored to model the user's choice in settings.
 */
package com.qihoo.batterysaverplus.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.eventbus.UsageAccessEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class UsageAccessDialogActivityTest {

    /**
     * Events in the order they were posted; index 0 is the first return and index 1 the second.
     */
    private final List<UsageAccessEvent> posted = new ArrayList<>();
    private Context app;

    /**
     * EventBus finds this method by name and parameter type and calls it on the posting thread, so
     * assertions can follow a post directly.
     */
    public void onEvent(UsageAccessEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        setUsageAccess(AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() {
        // The default bus lives for the whole process, so unregistering stops this instance from
        // collecting events in later tests.
        EventBus.getDefault().unregister(this);
    }

    private void setUsageAccess(int mode) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        Shadows.shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private ActivityController<UsageAccessDialogActivity> start() {
        // Both tests launch with the same title resource and the app-lock type; that type is what
        // is posted back when access is granted.
        Intent intent = UsageAccessDialogActivity.createIntent(app, R.string.tp, UsageAccessEvent.USAGE_TYPE_ACTIVITY_APPLOCK);
        return Robolectric.buildActivity(UsageAccessDialogActivity.class, intent).setup();
    }

    @Test
    public void opensUsageSettingsAndPostsTheLaunchTypeOrFailedOnReturn() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registering a resolver for this exact intent is what makes the activity open settings;
        // the second test leaves it out and gets the dialog instead.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                UsageAccessDialogActivity.createUsageSettingsIntent(), settings);
        assertTrue(UsageAccessDialogActivity.shouldRequestAccess(app));

        ActivityController<UsageAccessDialogActivity> controller = start();
        Intent opened = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", opened.getAction());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Pause, stop, restart and start replay a return from the settings screen, after access
        // has been changed.
        controller.pause().stop().restart().start();
        assertEquals(UsageAccessEvent.USAGE_TYPE_ACTIVITY_APPLOCK, posted.get(0));
        assertTrue(controller.get().isFinishing());

        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<UsageAccessDialogActivity> refused = start();
        // A second launch whose return still finds access ignored posts FAILED, as the second
        // entry.
        refused.pause().stop().restart().start();
        assertEquals(UsageAccessEvent.FAILED, posted.get(1));
    }

    @Test
    public void explainsWhenThePhoneHasNoUsageSettings() {
        // No resolver is registered here, so the activity shows its explanation dialog.
        UsageAccessDialogActivity activity = start().get();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tp), dialog.getDialogTitle().getText().toString());
        assertEquals(app.getString(R.string.hx),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The first shown button closes the dialog; once the looper idles, the activity is
        // finishing and nothing has been posted.
        dialog.getShownButtons()[0].performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(posted.isEmpty());
    }
}

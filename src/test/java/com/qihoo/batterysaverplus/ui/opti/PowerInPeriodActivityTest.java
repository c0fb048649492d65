/*
 * Exercises the power ranking screen end to end. A shadow ActivityManager reports one running
 * process, the ranking binder comes from a real BatteryPlusService, and the list is read once it
 * becomes visible. One test taps a row and checks the detail intent; the other sends a
 * package-removed broadcast marked as replacing and checks that the row stays. Both tests first
 * call openListingHeavyApp, which builds all of this state.
 */
package com.qihoo.batterysaverplus.ui.opti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.meldabex.adv.AdsTestServer;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.service.BatteryPlusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PowerInPeriodActivityTest {

    /** Opens the ranking with one app running (the JVM running this test stands in for its process: its /proc stat is real) and waits for the list. */
    private static PowerInPeriodActivity openListingHeavyApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the package as installed, using ProcessClearManagerTest's helper.
        ProcessClearManagerTest.install("com.example.heavy");
        // A single process record whose name and one package match the installed app, so this app
        // alone takes the whole share checked below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.heavy", (int) ProcessHandle.current().pid(),
                        new String[]{"com.example.heavy"})));
        // The intent's action is part of the match: a bind with an intent equal to this one is
        // answered with the binder that the created service returns from onBind.
        Intent bind = new Intent(app, BatteryPlusService.class).setAction("PowerUsageInPeriodAction");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BatteryPlusService.class),
                Robolectric.buildService(BatteryPlusService.class, bind).create().get().onBind(bind));
        PowerInPeriodActivity activity = Robolectric.buildActivity(PowerInPeriodActivity.class).setup().get();
        final View list = activity.findViewById(R.id.auto_listview);
        // The list becoming visible is taken as the sign that the ranking has arrived; idleUntil
        // waits on that condition.
        AdsTestServer.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Apps are ranked from the service hub's power-usage binder; a row opens the app's detail. */
    @Test
    public void ranksAppsByPowerUseAndARowOpensTheirDetail() throws Exception {
        PowerInPeriodActivity activity = openListingHeavyApp();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.auto_listview);
        // Measuring and laying out by hand make the ExpandableListView create its rows, so
        // getChildAt(0) is the first group's view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("com.example.heavy", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // With one app listed, its share is 100%.
        assertEquals("Battery use: 100%", ((TextView) row.findViewById(R.id.app_des)).getText().toString());

        // The item click hands AppDetailActivity an AppUsageDetail whose pkg is the tapped app.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.heavy", ((AppUsageDetail) detail.getSerializableExtra("appUsageDetail")).pkg);
    }

    /** Updating a listed app (PACKAGE_REMOVED with EXTRA_REPLACING) keeps it in the list. */
    @Test
    public void anUpdatedAppStaysListed() throws Exception {
        PowerInPeriodActivity activity = openListingHeavyApp();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.auto_listview);

        // EXTRA_REPLACING marks the removal as part of an update, so the group count stays at 1
        // instead of dropping to 0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.heavy"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // Runs the receiver's delivery on the main looper before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}

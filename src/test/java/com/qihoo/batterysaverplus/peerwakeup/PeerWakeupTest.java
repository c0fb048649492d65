/*
 * Drives the peer wake-up screen under Robolectric along three paths: a device with no user app, a
 * two-app group stopped through app info screens until a result screen opens, and a screen-on
 * broadcast with no stop running. Each test starts by running AutorunTest.freshStatics and then
 * pointing the auto-start loader's private binder field at the process-clear service. freshStatics
 * runs again after each test. Waits use ModeActivityTest.settle on a condition,
 * AutorunTest.frames, or an idle of the main looper.
 */
package com.qihoo.batterysaverplus.peerwakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.autorun.AutorunListLoader;
import com.qihoo.batterysaverplus.autorun.AutorunTest;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.mode.ModeActivityTest;
import com.qihoo.batterysaverplus.service.ProcessClearService;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Peer wake-up: apps that wake each other through one broadcast, stopped together. */
@RunWith(RobolectricTestRunner.class)
public class PeerWakeupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        AutorunTest.freshStatics();
        loaderOnServiceHub();
    }

    /**
     * The auto-start list loader binds the service hub once per process; it gets the binder the
     * hub hands out for it (not the whole hub, whose delayed daily scan would outlive the test).
     */
    public static void loaderOnServiceHub() throws Exception {
        // The field is private, so it is reached through reflection and made accessible before it
        // is written.
        java.lang.reflect.Field binder = AutorunListLoader.class.getDeclaredField("binder");
        binder.setAccessible(true);
        AutorunListLoader.getInstance();
        // Idling the main looper runs whatever the first getInstance call posted, so the write
        // below comes after that work rather than before it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The field is set on the object getInstance returns, and it gets the service's own
        // instance built with the application as context.
        binder.set(AutorunListLoader.getInstance(), ProcessClearService.getInstance(RuntimeEnvironment.getApplication()));
    }

    @After
    public void leave() throws Exception {
        AutorunTest.freshStatics();
    }

    /** With no user app installed the loading ends in the empty state, nothing to stop stored. */
    @Test
    public void withNoUserAppTheEmptyStateShows() throws Exception {
        PeerWakeupActivity activity = Robolectric.buildActivity(PeerWakeupActivity.class).setup().visible().get();
        // settle waits for the loading view to go GONE, the sign that loading has ended.
        ModeActivityTest.settle(() -> activity.findViewById(R.id.loading_view).getVisibility() == android.view.View.GONE);
        TextView empty = (TextView) activity.findViewById(R.id.empty_view);
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        assertEquals("No apps wake each other up", empty.getText().toString());
        // With no group found, the suggestion shows a gain of 0min.
        assertEquals("Extend battery time by 0min", ((TextView) activity.findViewById(R.id.suggested_desc)).getText().toString());
        // The default of -1 tells a missing key from a stored zero, so this shows that a count of
        // 0 was written.
        assertEquals(0, SharedPref.getInt(app, "peer_group_count", -1));
    }

    @Test
    public void aGroupWokenByOneBroadcastIsStoppedBySaveAndEndsInResult() throws Exception {
        // The shipped list: these two wake each other with one broadcast.
        AutorunTest.install("com.facebook.katana", "Facebook", Intent.ACTION_BOOT_COMPLETED);
        // Both apps are installed with a boot-completed receiver, the one broadcast they share.
        AutorunTest.install("com.facebook.orca", "Messenger", Intent.ACTION_BOOT_COMPLETED);
        AutorunTest.serveProxy();
        AutorunTest.connectAccessibility();
        // The controller is kept so that a later intent for this same activity can reach it
        // through newIntent.
        ActivityController<PeerWakeupActivity> controller = Robolectric.buildActivity(PeerWakeupActivity.class).setup().visible();
        PeerWakeupActivity activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.peer_wakeup_list_view);
        // The list is ready once the adapter holds exactly the two installed apps.
        ModeActivityTest.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Save: the accessibility service stops each app on its info screen.
        AutorunTest.frames(3000);
        // frames(3000) lets the screen settle before Save is clicked, and the first stop opens the
        // first app's info screen.
        activity.findViewById(R.id.custom_button_text).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.facebook.katana", details.getDataString());
        // A package-restarted broadcast for that package's URI signals that the app was stopped,
        // which lets the run go on to the next app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, details.getData()));
        Intent result = null;
        // This loop runs at most 200 rounds of 100 frames. Each started activity is handled by its
        // kind until one appears that is neither an info screen nor this activity.
        for (int i = 0; i < 200 && result == null; i++) {
            AutorunTest.frames(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
                // Another info screen means the next app in the group, and it is stopped the same
                // way.
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, next.getData()));
            } else if (next.getComponent().getClassName().equals(PeerWakeupActivity.class.getName())) {
                // A restart of this activity is delivered to the existing instance instead of
                // building a new one.
                controller.newIntent(next);
            } else {
                result = next;
            }
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ResultFragment.OptimizeType.PEER_WAKE_OPT, result.getSerializableExtra("result_type"));
        // A positive last_protect_time shows that the save was recorded, and settle then waits for
        // exactly one history record.
        assertTrue(SharedPref.getLong(app, "last_protect_time", 0) > 0);
        ModeActivityTest.settle(() -> HistoryStore.loadRecords(app, 1).size() == 1);
    }

    /** The screen coming on while no stop runs leaves the list where it is. */
    @Test
    public void screenOnWithNoStopRunningOpensNothing() throws Exception {
        PeerWakeupActivity activity = Robolectric.buildActivity(PeerWakeupActivity.class).setup().visible().get();
        ModeActivityTest.settle(() -> activity.findViewById(R.id.loading_view).getVisibility() == android.view.View.GONE);
        // Drains every activity already started, so the check below sees only what the broadcast
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling delivers the broadcast, and anything it posts, before the check runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

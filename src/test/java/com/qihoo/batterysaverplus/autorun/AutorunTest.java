/*
 * Tests the auto-start manager: the list that preselects apps starting at boot, one app's details
 * page, and the accessibility service that clicks through Settings windows. Public static helpers
 * reset process-wide statics and fix the memory and battery readings around each test. They also
 * install fake apps with a receiver, serve the proxy service's binder for both bind actions, and
 * advance time in drawn frames. The stop flows poll the started activities: an app-info intent
 * gets a package-restarted broadcast, an intent back to the list is redelivered with newIntent,
 * and the first other intent is taken as the result. settingsWindow fakes the system side of
 * accessibility with a dynamic proxy.
 */
package com.qihoo.batterysaverplus.autorun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.autorun.service.AutorunManagerProxyService;
import com.qihoo.batterysaverplus.autorun.service.AutorunManagerService;
import com.qihoo.batterysaverplus.autorun.service.IAutorunManager;
import com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity;
import com.qihoo.batterysaverplus.autorun.ui.AutorunDetailsActivity;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.mode.ModeActivityTest;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The auto-start manager: the list, one app's details, and the accessibility clicks. */
@RunWith(RobolectricTestRunner.class)
public class AutorunTest {
    /**
     * These are the two bind actions the proxy service answers; serveProxy registers the same
     * binder for both.
     */
    private static final String SERVER = "com.qihoo.security.autorun.ACTION_SERVER_BINDER";
    private static final String PROXY = "com.qihoo.security.autorun.ACTION_PROXY_BINDER";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unbound() throws Exception {
        // The reset runs before each test as well as after, so statics left earlier in the same
        // process cannot reach this one.
        freshStatics();
        memoryHalfUsed();
    }

    /**
     * The time estimates read the memory in use at each step; left unset, Robolectric's answer
     * falls back to this machine's /proc/meminfo, which other processes move between two reads.
     */
    public static void memoryHalfUsed() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 and 2048 shifted left by 20 bits are 4 GiB total and 2 GiB available in bytes, so
        // half the memory is in use and stays so between reads.
        memory.totalMem = 4096L << 20;
        memory.availMem = 2048L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * The helper's proxy link, the app-stats connector and both animation libraries' running lists
     * are statics an earlier test may have left (a stale link, an endless animator that stalls the
     * next ones). The battery is at 60 %.
     */
    public static void freshStatics() throws Exception {
        freshAnimators();
        // The field is private and static, so it is nulled through reflection, with null as the
        // receiver.
        java.lang.reflect.Field proxy = AutorunHelper.class.getDeclaredField("serviceProxy");
        proxy.setAccessible(true);
        proxy.set(null, null);
        // The connector's singleton is dropped the same way, so the next use makes a new one.
        java.lang.reflect.Field connector = com.qihoo.batterysaverplus.app.BatteryServiceConnector.class.getDeclaredField("instance");
        connector.setAccessible(true);
        connector.set(null, null);
        // A sticky broadcast is kept, so receivers registered later still read level 60 of scale
        // 100.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 60).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
    }

    /** An endless animator another test left running (both animation libraries keep thread-wide lists) stalls the next ones. */
    public static void freshAnimators() throws Exception {
        // Empties the framework's per-thread animation handler.
        android.animation.AnimationHandler.sAnimatorHandler.set(null);
        // The older library's running lists are found by their ThreadLocal type and cleared, for
        // the current thread only.
        for (java.lang.reflect.Field f : com.nineoldandroids.animation.ValueAnimator.class.getDeclaredFields()) {
            if (f.getType() == ThreadLocal.class) {
                f.setAccessible(true);
                ((ThreadLocal<?>) f.get(null)).remove();
            }
        }
    }

    /** Later tests must not find this test's proxy link (accessibility on) nor its endless shake animation. */
    @org.junit.After
    public void unbindHelper() throws Exception {
        freshStatics();
    }

    /** A user app with a receiver for the given broadcast. */
    public static void install(String pkg, String label, String action) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        // The fake package needs only a label, a source file and one receiver whose filter names
        // the given action, so a receiver query for that action finds it.
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Both source paths point at a real package file, so loading labels and resources from it
        // can open it.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The receiver's class name only has to form a component the package manager knows; no
        // such class exists.
        ComponentName receiver = new ComponentName(pkg, pkg + ".Receiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(action));
    }

    /** A package file on this machine: the Settings labels' (an app's icon in it is missing, so it gets the default). */
    private static String apk() {
        Application app = RuntimeEnvironment.getApplication();
        java.io.File apk = new java.io.File(app.getCacheDir(), "settings.apk");
        try {
            // Copied from the test resources on each call, replacing any earlier copy in the cache
            // directory.
            java.nio.file.Files.copy(AutorunTest.class.getResourceAsStream("settings.apk"), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            // A missing or unreadable resource fails the test at once.
            throw new AssertionError(e);
        }
        return apk.getPath();
    }

    /** Binding the proxy service with either action connects to its own binder for it. */
    public static AutorunManagerProxyService serveProxy() {
        Application app = RuntimeEnvironment.getApplication();
        // One service instance answers both actions: its binder is registered for each intent, so
        // bindService with either action connects to it.
        AutorunManagerProxyService proxy = Robolectric.setupService(AutorunManagerProxyService.class);
        for (String action : new String[]{SERVER, PROXY}) {
            Intent bind = new Intent(app, AutorunManagerProxyService.class).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(app, AutorunManagerProxyService.class), proxy.onBind(bind));
        }
        return proxy;
    }

    /** Time passes in frames: the windows are drawn, so their scroller animations advance. */
    public static void frames(long millis) {
        // Each step idles the main looper 50 ms, then draws every window that has a size onto a
        // throwaway bitmap; frames(3000) runs 60 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                // A bitmap needs a positive width and height, so windows not yet laid out are
                // skipped.
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    @Test
    public void listPreselectsAutoStartAppsAndStopEndsInResult() throws Exception {
        // A receiver for the boot broadcast is what makes the chat app an auto-start app.
        install("com.example.chat", "Chat", Intent.ACTION_BOOT_COMPLETED);
        ActivityController<AutorunAppListActivity> controller = Robolectric.buildActivity(AutorunAppListActivity.class).setup().visible();
        AutorunAppListActivity activity = controller.get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.eg);
        // The adapter is filled in the background, so the test waits with the mode tests' settle
        // helper until the list shows at least one group.
        ModeActivityTest.settle(() -> list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter().getGroupCount() > 0);
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("Auto-start apps", ((TextView) group.findViewById(R.id.et)).getText().toString());
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Chat", ((TextView) row.findViewById(R.id.g0)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.gf)).isChecked());

        // Accessibility is off: Stop offers the guide; "Stop now" runs the stop with animations only.
        frames(3000);
        // The gain for stopping one app is estimated before the stop and compared later with the
        // result's extend_time, within 2.
        int gained = com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity.getInstance().getAutorunStopTime(1);
        activity.findViewById(R.id.kp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_2).performClick();
        Intent result = null;
        // Polls up to 100 rounds of 100 ms of frames. An intent back to the list is redelivered to
        // the same activity, and the first intent for any other activity ends the loop as the
        // result.
        for (int i = 0; i < 100 && result == null; i++) {
            frames(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(AutorunAppListActivity.class.getName())) {
                controller.newIntent(next);
            } else if (next != null) {
                result = next;
            }
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ResultFragment.OptimizeType.AUTO_RUN_OPT, result.getSerializableExtra("result_type"));
        assertTrue(gained > 0);
        assertTrue(Math.abs(gained - result.getIntExtra("extend_time", 0)) <= 2);
        // The stored count must read 0 after the only app is stopped; the -1 default shows up only
        // if the count was never written.
        assertEquals(0, SharedPref.getInt(app, "sp_key_autorun_app_count", -1));
        // The history record may be written after the result starts, so it is waited for, and
        // exactly one is expected.
        ModeActivityTest.settle(() -> HistoryStore.loadRecords(app, 1).size() == 1);
    }

    /**
     * With accessibility on, Stop opens each app's info screen and each confirmed stop takes the
     * app off the list; the finish counts each stopped app once (none left, the gain as estimated).
     */
    @Test
    public void accessibilityStopCountsEachStoppedAppOnce() throws Exception {
        serveProxy();
        install("com.example.chat", "Chat", Intent.ACTION_BOOT_COMPLETED);
        install("com.example.mail", "Mail", Intent.ACTION_BOOT_COMPLETED);
        connectAccessibility();
        ActivityController<AutorunAppListActivity> controller = Robolectric.buildActivity(AutorunAppListActivity.class).setup().visible();
        final ExpandableListView list = (ExpandableListView) controller.get().findViewById(R.id.eg);
        ModeActivityTest.settle(() -> list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter().getGroupCount() > 0);
        frames(3000);
        // This time the estimate is for two apps, the number that will be stopped.
        int gained = com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity.getInstance().getAutorunStopTime(2);
        controller.get().findViewById(R.id.kp).performClick();
        Intent result = null;
        // Up to 200 rounds are allowed, as each app makes its own trip through its info screen.
        for (int i = 0; i < 200 && result == null; i++) {
            frames(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
                // Answers each info-screen intent as if the user had force-stopped that app, with
                // a package-restarted broadcast for the intent's own package URI.
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, next.getData()));
            } else if (next != null && next.getComponent().getClassName().equals(AutorunAppListActivity.class.getName())) {
                controller.newIntent(next);
            } else if (next != null) {
                result = next;
            }
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Math.abs(gained - result.getIntExtra("extend_time", 0)) <= 2);
        assertEquals(0, SharedPref.getInt(app, "sp_key_autorun_app_count", -1));
    }

    @Test
    public void anAppUncheckedIsNotPreselectedNextTime() throws Exception {
        install("com.example.chat", "Chat", Intent.ACTION_BOOT_COMPLETED);
        ActivityController<AutorunAppListActivity> first = Robolectric.buildActivity(AutorunAppListActivity.class).setup().visible();
        final ExpandableListView list = (ExpandableListView) first.get().findViewById(R.id.eg);
        ModeActivityTest.settle(() -> list.getVisibility() == View.VISIBLE && list.getExpandableListAdapter().getGroupCount() > 0);
        // Clicks the first row's checkbox, taking the only app out of the selection before the
        // activity is destroyed.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.gf).performClick();
        first.pause().stop().destroy();

        // Statics are reset so the second list starts fresh, and its unchecked row can only come
        // from what the first visit stored.
        freshStatics();
        AutorunAppListActivity second = Robolectric.buildActivity(AutorunAppListActivity.class).setup().visible().get();
        final ExpandableListView again = (ExpandableListView) second.findViewById(R.id.eg);
        ModeActivityTest.settle(() -> again.getVisibility() == View.VISIBLE && again.getExpandableListAdapter().getGroupCount() > 0);
        assertFalse(((CheckBox) again.getExpandableListAdapter().getChildView(0, 0, true, null, again).findViewById(R.id.gf)).isChecked());
    }

    @Test
    public void detailsListWakeUpsStopOpensAppInfoAndRestartShowsDone() throws Exception {
        install("com.example.chat", "Chat", Intent.ACTION_BOOT_COMPLETED);
        Intent open = new Intent(app, AutorunDetailsActivity.class).putExtra("detail_page_status", 0)
                .putExtra("app_name", "Chat").putExtra("pkg_name", "com.example.chat").putExtra("app_memory", "12MB");
        AutorunDetailsActivity activity = Robolectric.buildActivity(AutorunDetailsActivity.class, open).setup().visible().get();
        android.widget.ListView reasons = (android.widget.ListView) activity.findViewById(R.id.eb);
        // The first reason sits at adapter position 1; the boot receiver installed above makes it
        // "Phone boot".
        assertEquals("1.Phone boot", ((TextView) reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.e5)).getText().toString());

        // The button row: Cancel, and the Stop that stops.
        assertEquals("Cancel", ((TextView) activity.findViewById(R.id.e8)).getText().toString());
        assertEquals("Stop", ((TextView) activity.findViewById(R.id.e9)).getText().toString());
        // Without accessibility, Stop opens the app's own info screen, and the tip over it shows once.
        activity.findViewById(R.id.e9).performClick();
        // Without the accessibility service, the stop is left to the user on the system's info
        // screen for that package.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.chat", details.getDataString());
        // 1100 ms of frames pass before the shown-once flag is read.
        frames(1100);
        assertTrue(AutorunHelper.getPackageAutorun(app, "sp_key_show_setting_tip"));

        // The user force-stops it there: the screen shows it done.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.parse("package:com.example.chat")));
        frames(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e_).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.e7).getVisibility());
    }

    /**
     * The system's side of accessibility for one window: a text search over its buttons, as the
     * service's connection answers it. The window's labels are the Settings app's own strings
     * (settings.apk: force_stop, dlg_ok, yes), which the service reads by name.
     */
    private int windows;

    private AccessibilityEvent settingsWindow(String pkg, final AccessibilityNodeInfo... buttons) {
        // Each call takes a new connection id from the counter, so windows made earlier keep their
        // own connections.
        int connection = ++windows;
        PackageInfo info = new PackageInfo();
        // The Settings package is installed with the real package file, so the service can look up
        // the Settings strings by name.
        info.packageName = "com.android.settings";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk();
        shadowOf(app.getPackageManager()).installPackage(info);
        android.view.accessibility.AccessibilityInteractionClient.addConnection(connection, (android.accessibilityservice.IAccessibilityServiceConnection)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{android.accessibilityservice.IAccessibilityServiceConnection.class},
                (proxy, method, args) -> {
                    // asBinder needs a real binder when the connection is registered; every other
                    // call except the text search returns null.
                    if (method.getName().equals("asBinder")) {
                        return new android.os.Binder();
                    }
                    if (!method.getName().equals("findAccessibilityNodeInfosByText")) {
                        return null;
                    }
                    java.util.List<AccessibilityNodeInfo> found = new java.util.ArrayList<>();
                    for (AccessibilityNodeInfo b : buttons) {
                        // Matching is a case-insensitive substring test, so a search for "stop"
                        // finds "Force stop"; args[2] is the searched text.
                        if (b.getText().toString().toLowerCase().contains(((String) args[2]).toLowerCase())) {
                            found.add(b);
                        }
                    }
                    ((android.view.accessibility.IAccessibilityInteractionConnectionCallback) args[4])
                            .setFindAccessibilityNodeInfosResult(found, (Integer) args[3]);
                    return new String[]{pkg};
                }), false);
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        window.setConnectionId(connection);
        // The window's root becomes a node on the fake connection; it is sealed because node
        // searches are refused on unsealed nodes.
        window.setSourceNodeId(AccessibilityNodeInfo.makeNodeId(1, -1), 1);
        window.setSealed(true);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        shadowOf(event).setSourceNode(window);
        return event;
    }

    /** The user turns the accessibility service on: the system connects it. */
    public static AutorunManagerService connectAccessibility() throws Exception {
        AutorunManagerService service = Robolectric.setupService(AutorunManagerService.class);
        // The looper is idled first, so work posted while the service was created runs before the
        // connect callback. That callback is not public, so it is called by reflection, as the
        // system would call it.
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Method connected = AutorunManagerService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        return service;
    }

    private static AccessibilityNodeInfo button(String text) {
        // An enabled node of the Button class; the fake search matches it on its text alone.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName("android.widget.Button");
        node.setText(text);
        node.setEnabled(true);
        return node;
    }

    @Test
    public void accessibilityClicksForceStopThenOkInSettingsOnlyWhileAStopIsPending() throws Exception {
        AutorunManagerProxyService proxy = serveProxy();
        AccessibilityNodeInfo forceStop = button("Force stop");
        AccessibilityNodeInfo uninstall = button("Uninstall");
        AccessibilityEvent details = settingsWindow("com.android.settings", forceStop, uninstall);
        AutorunManagerService service = connectAccessibility();

        // With the service on, a stop runs in accessibility mode.
        AutorunHelper.getUserStatus(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutorunStatus.UserStatus.ACCESSIBILITY, AutorunHelper.getUserStatus(app));

        service.onAccessibilityEvent(details);
        // No stop is pending yet, so a Settings window with a matching button gets no click.
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());

        IAutorunManager manager = IAutorunManager.AutorunManagerStub.asInterface(
                proxy.onBind(new Intent(app, AutorunManagerProxyService.class).setAction(SERVER)));
        // Turning auto-run on through the server binder sets up the pending stop.
        manager.setAutorunEnabled(true);
        AccessibilityNodeInfo elsewhere = button("Force stop");
        service.onAccessibilityEvent(settingsWindow("com.example.chat", elsewhere));
        // A window from any package other than Settings gets no click, even with a matching
        // button.
        assertTrue(shadowOf(elsewhere).getPerformedActions().isEmpty());
        service.onAccessibilityEvent(details);
        // Only Force stop is clicked, exactly once, and Uninstall is left alone.
        assertEquals(java.util.Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertTrue(shadowOf(uninstall).getPerformedActions().isEmpty());

        // The confirmation that follows gets its OK.
        AccessibilityNodeInfo ok = button("OK");
        service.onAccessibilityEvent(settingsWindow("com.android.settings", ok, button("Cancel")));
        // In the confirmation window OK is clicked once and Cancel is not.
        assertEquals(java.util.Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
    }

    @Test
    public void guideSendsToAccessibilitySettingsAndTheServiceComingOnReturnsToTheList() throws Exception {
        serveProxy();
        install("com.example.chat", "Chat", Intent.ACTION_BOOT_COMPLETED);
        AutorunAppListActivity activity = Robolectric.buildActivity(AutorunAppListActivity.class).setup().visible().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.eg);
        ModeActivityTest.settle(() -> list.getVisibility() == View.VISIBLE);
        frames(3000);
        activity.findViewById(R.id.kp).performClick();
        // Unlike "Stop now" in the first test, the first dialog button sends the user to the
        // system's accessibility settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Connecting the service while the list waits starts the list again from the application,
        // which is how the user comes back to it.
        AutorunManagerService service = connectAccessibility();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(AutorunAppListActivity.class.getName(), back.getComponent().getClassName());
    }
}

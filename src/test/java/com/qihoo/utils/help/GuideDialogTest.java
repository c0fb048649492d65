/*
 * Checks the help guides under Robolectric: each guide activity opens a CommonDialog listing an
 * app, and pressing its first shown button ends that app through ActivityManager and finishes the
 * activity. The memory guide works from a cached process set up by ProcessClearManagerTest and
 * shows its dialog only after some wait, so that test polls. The power guide gets its usage
 * through a bound BatteryPlusService. Other tests check that a destroyed memory guide leaves
 * AppConfig's finishListeners and that RateToast shows its two strings.
 */
package com.qihoo.utils.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.mobilesafe.util.RateToast;

import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {

    /** The memory-usage guide lists the background app recommended to stop; Save ends it and closes the guide. */
    @Test
    public void memoryGuideSaveEndsTheListedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = ProcessClearManagerTest.runCachedApp();

        MemroyUsageDeteGuideActivity activity = Robolectric.buildActivity(MemroyUsageDeteGuideActivity.class).setup().get();
        CommonDialog dialog = null;
        // Up to 300 rounds of idling the looper and sleeping 10 ms, about 3 s, since the dialog
        // needs time outside the looper to appear.
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only a showing CommonDialog counts; another dialog or a dismissed one keeps the loop
            // going.
            if (ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (CommonDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(10);
        }
        TextView desc = (TextView) dialog.findViewById(R.id.applock_dialog_desc_textView);
        assertEquals("1 app is using memory in the background", desc.getText().toString());

        dialog.getShownButtons()[0].performClick();
        // Polls until the shadow ActivityManager records a package passed to
        // killBackgroundProcesses.
        for (int i = 0; i < 300 && shadowOf(am).getBackgroundPackage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        assertTrue(activity.isFinishing());
    }

    /** A closed memory guide no longer hears that a clear is done, so the clear keeps no hold on it. */
    @Test
    public void memoryGuideStopsHearingClearsWhenDestroyed() throws Exception {
        ActivityController<MemroyUsageDeteGuideActivity> guide = Robolectric.buildActivity(MemroyUsageDeteGuideActivity.class).setup();
        guide.destroy();
        // finishListeners is private, so it is read by reflection from the AppConfig singleton.
        Field listeners = AppConfig.class.getDeclaredField("finishListeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(AppConfig.getInstance(RuntimeEnvironment.getApplication()))).contains(guide.get()));
    }

    /** The power-usage ranking guide lists the app whose process used the CPU (the JVM's own /proc stat stands in); Save ends it and closes. */
    @Test
    public void powerGuideListsTheTopAppAndSaveCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.heavy";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Heavy";
        // Installed with the label Heavy, the name the dialog should show for the package.
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process takes this JVM's pid, cast to int, so a /proc stat file exists for it.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(info.packageName,
                (int) ProcessHandle.current().pid(), new String[]{info.packageName})));
        Intent bind = new Intent(app, BatteryPlusService.class).setAction("PowerUsageInPeriodAction");
        // Binds made with this action are answered by the binder that a set-up BatteryPlusService
        // returns for the same intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BatteryPlusService.class),
                Robolectric.setupService(BatteryPlusService.class).onBind(bind));

        PowerUsageRankingGuideActivity activity = Robolectric.buildActivity(PowerUsageRankingGuideActivity.class).setup().get();
        // The dialog is already shown once setup returns, unlike the memory guide's.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // The app name is the second child of the linear1 row; the loop below waits for it to turn
        // to Heavy.
        TextView name = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.linear1)).getChildAt(1);
        for (int i = 0; i < 300 && !"Heavy".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Heavy", name.getText().toString());

        dialog.getShownButtons()[0].performClick();
        // No wait here: the package is ended by the time the click returns.
        assertEquals("com.example.heavy", shadowOf(am).getBackgroundPackage());
        assertTrue(activity.isFinishing());
    }

    /** The rate toast shows its title and tip lines. */
    @Test
    public void rateToastShowsTitleAndTip() {
        // Title and tip come as string resource ids and show in the toast's rate_this_app and
        // rate_tip views.
        RateToast.getInstance().showText(RuntimeEnvironment.getApplication(), R.string.memroy_usage_alert_title, R.string.main_save);
        android.view.View view = ShadowToast.getLatestToast().getView();
        assertEquals("High memory usage", ((TextView) view.findViewById(R.id.rate_this_app)).getText().toString());
        assertEquals("Save", ((TextView) view.findViewById(R.id.rate_tip)).getText().toString());
    }
}

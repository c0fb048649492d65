package com.qihoo.utils.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo360.mobilesafe.util.RateToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {

    /** The memory-usage guide lists the background app recommended to stop; Save ends it and closes the guide. */
    @Test
    public void memoryGuideSaveEndsTheListedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(info.packageName, 101, new String[]{info.packageName});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(process));

        MemroyUsageDeteGuideActivity activity = Robolectric.buildActivity(MemroyUsageDeteGuideActivity.class).setup().get();
        CommonDialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (CommonDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(10);
        }
        TextView desc = (TextView) dialog.findViewById(R.id.applock_dialog_desc_textView);
        assertEquals("1 app is using memory in the background", desc.getText().toString());

        dialog.getShownButtons()[0].performClick();
        for (int i = 0; i < 300 && shadowOf(am).getBackgroundPackage() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());
        assertTrue(activity.isFinishing());
    }

    /** The rate toast shows its title and tip lines. */
    @Test
    public void rateToastShowsTitleAndTip() {
        RateToast.getInstance().showText(RuntimeEnvironment.getApplication(), R.string.memroy_usage_alert_title, R.string.main_save);
        android.view.View view = ShadowToast.getLatestToast().getView();
        assertEquals("High memory usage", ((TextView) view.findViewById(R.id.rate_this_app)).getText().toString());
        assertEquals("Save", ((TextView) view.findViewById(R.id.rate_tip)).getText().toString());
    }
}

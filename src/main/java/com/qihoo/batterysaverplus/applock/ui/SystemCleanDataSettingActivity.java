package com.qihoo.batterysaverplus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reached once the passcode was entered to clear data: opens the system page of this app, where
 * its data can be cleared, and closes.
 */
public class SystemCleanDataSettingActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SystemCleanDataSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException ignored) {
        }
        finish();
    }
}

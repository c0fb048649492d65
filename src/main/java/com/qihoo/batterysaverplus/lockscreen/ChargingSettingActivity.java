/*
 * Shows three charging toggles and saves each change. Fast charge and smart boost go through
 * SmartLockManager, and the full-charge notification flag is kept in SharedPref under
 * "chargefull_notification". onCreate reads the current values into the boolean fields and checks
 * the widgets before it attaches the listeners, so those first setChecked calls report nothing.
 * Each listener compares the new value with its field and returns if nothing changed; otherwise it
 * updates the field, saves the value and records a stat. onPause closes the screen when the
 * foreground package is this app's own.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.widget.Switch;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.widget.CheckBoxPreference;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;
import com.qihoo360.mobilesafe.share.SharedPref;

public class ChargingSettingActivity extends BaseActivity {
    /**
     * Created in onCreate and read only in onPause, which runs after it, to get the foreground
     * package name.
     */
    private SafeCoreHelper packageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_setting_activity);
        packageWatcher = new SafeCoreHelper(context);
        Switch fastChargeSwitch = (Switch) findViewById(R.id.smart_lock_switch);
        // Cached so that the listeners can tell a real change from a repeated callback with the
        // same value.
        fastChargeOn = SmartLockManager.getInstance().isFastChargeEnabled();
        smartBoostOn = SmartLockManager.getInstance().isSmartBoostEnabled();
        fastChargeSwitch.setChecked(fastChargeOn);

        fastChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // A callback with an unchanged value returns here, so the setting is not written
                // again and the stat is not recorded twice.
                if (fastChargeOn == checked) {
                    return;
                }
                fastChargeOn = checked;
                SmartLockManager.getInstance().setFastChargeEnabled(checked, 4, true);
                // Off and on are both reported under one stat id, as 0 and 1. ScreenChargingHelper
                // is also told which way the user switched it.
                if (!checked) {
                    StatsReporter.recordValue(13405, 0L);
                    ScreenChargingHelper.getInstance().setUserCloseFastChargeFunc(true);
                } else {
                    StatsReporter.recordValue(13405, 1L);
                    ScreenChargingHelper.getInstance().setUserOpenFastChargeFunc(true);
                }
            }
        });

        CheckBoxPreference prefSmartBoost = (CheckBoxPreference) findViewById(R.id.checkbox_smartboost);
        prefSmartBoost.setChecked(smartBoostOn);
        prefSmartBoost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (smartBoostOn == checked) {
                    return;
                }
                smartBoostOn = checked;
                SmartLockManager.getInstance().setSmartBoost(smartBoostOn, true);
                if (!checked) {
                    StatsReporter.recordValue(13406, 0L);
                } else {
                    StatsReporter.recordValue(13406, 1L);
                }
            }
        });

        Switch fullChargeNotificationSwitch = (Switch) findViewById(R.id.full_charge_switch);
        // Defaults to true when the key has never been written, so the notification starts
        // enabled.
        fullChargeNotify = SharedPref.getBoolean(context, "chargefull_notification", true);
        fullChargeNotificationSwitch.setChecked(fullChargeNotify);
        fullChargeNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (fullChargeNotify == checked) {
                    return;
                }
                fullChargeNotify = checked;

                // Unlike the other two toggles, on and off are counted under two separate stat ids
                // rather than as a 0/1 value under one id.
                if (checked) {
                    StatsReporter.recordCount(13321);
                } else {
                    StatsReporter.recordCount(13322);
                }
                SharedPref.setBoolean(context, "chargefull_notification", checked);
            }
        });
    }

    @Override
    protected void setupActionBar() {

        super.setupActionBar();
        setActionBarTitle(R.string.settigs);
        setActionBarBackground(new ColorDrawable(getResources().getColor(R.color.tx_e)));
    }

    private boolean fastChargeOn;
    private boolean smartBoostOn;
    private boolean fullChargeNotify;

    @Override
    protected void onPause() {
        super.onPause();
        // Close the settings screen when our own app is in the foreground while leaving it
        String topPkg = packageWatcher.getTopPackageName();
        if (topPkg.equals(context.getPackageName())) {
            // The isFinishing check stops finish from being called again on an activity that is
            // already closing.
            if (!isFinishing()) {
                finish();
            }
        }
    }
}

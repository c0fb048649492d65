/*
 * Shows how many charges ChargeManager counted as sped up, cooled and healthy. Each count goes
 * into a localized format string and is set once in onCreate, so the figures stay as they were
 * while the screen is open. The toolbar title comes from the app's strings.
 */
package com.qihoo.batterysaverplus.ui.main;

import android.os.Bundle;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

/**
 * The charge tab's maintenance status card opened: what charging maintenance has done so far, the
 * sped-up, cooled and healthy charges that ChargeManager counts.
 */
public class ChargingMaintenanceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the three text views.
        setContentView(R.layout.charging_maintenance_detail);
        ChargeManager manager = ChargeManager.getInstance();
        ((LocaleTextView) findViewById(R.id.boost_time)).setLocalText(
                localeManager.getString(R.string.charging_maintenance_boost_count, manager.getBoostCount()));
        ((LocaleTextView) findViewById(R.id.cool_time)).setLocalText(
                localeManager.getString(R.string.charging_maintenance_cool_count, manager.getCoolCount()));
        ((LocaleTextView) findViewById(R.id.healthy_time)).setLocalText(
                localeManager.getString(R.string.charging_maintenance_healthy_count, manager.getHealthyCount()));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Runs after the base toolbar setup, then puts this screen's title on it.
        setToolbarTitle(localeManager.getString(R.string.charge_maintenance));
    }
}

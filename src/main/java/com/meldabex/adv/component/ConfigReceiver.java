package com.meldabex.adv.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.sdk.advdata.TimeRegionSync;
import com.prirara.module.sdk.core.config.AdConfigManager;

/**
 * Takes the SDK's init broadcast (com.meldabex.adv.ACTION_INIT): syncs the server time and
 * region, and asks for the ad config.
 */
public class ConfigReceiver extends BroadcastReceiver {
    public static final String ACTION_INIT = "com.meldabex.adv.ACTION_INIT";

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION_INIT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_INIT.equals(intent.getAction())) return;
        TimeRegionSync.syncTimeOffset(context);
        TimeRegionSync.syncRegion(context);
        AdConfigManager.getInstance().update(true);
    }
}

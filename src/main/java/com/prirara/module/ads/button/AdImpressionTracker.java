/*
 * A single app-wide receiver holds at most one pending ad with its card and click views. setAd
 * replaces whatever was pending. The first setAd with a non-null card registers for the unlock
 * broadcast. On the next unlock, onReceive passes the pending ad to AdViewHelper.handleAdClick
 * once and clears all three fields. Later unlocks then do nothing until setAd stores another ad.
 */
package com.prirara.module.ads.button;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.meldabex.adv.help.entity.AdvData;

/**
 * Holds an ad clicked on the lock screen and opens it once the user has unlocked.
 */
public class AdImpressionTracker extends BroadcastReceiver {
    private static final AdImpressionTracker INSTANCE = new AdImpressionTracker();
    private AdvData pending;
    private View cardLayout;
    private View clickView;
    private boolean registered;

    public static AdImpressionTracker getInstance() {
        return INSTANCE;
    }

    public void setAd(AdvData data, View cardLayout, View clickView) {
        this.pending = data;
        this.cardLayout = cardLayout;
        this.clickView = clickView;
        // Registers once per process. A null cardLayout stores the ad but registers nothing.
        if (!registered && cardLayout != null) {
            // The application context keeps the registration from being tied to the card's
            // activity.
            cardLayout.getContext().getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_USER_PRESENT));
            registered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AdvData data = pending;
        // Cleared before handling, so a second broadcast cannot open the same ad again.
        pending = null;
        if (data != null) AdViewHelper.handleAdClick(context, data, cardLayout, clickView);
        cardLayout = null;
        clickView = null;
    }
}

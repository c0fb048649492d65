/*
 * show only reports onAdOpened when loaded; nothing is drawn, the ad stays loaded, and onAdClosed
 * never follows.
 */
package com.google.android.gms.ads;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for Google Mobile Ads (InterstitialAd): fills from the stand-in setting, else NO_FILL; show opens it. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = AdFill.first(adUnitId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (listener == null) return;
                if (filled) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && listener != null) listener.onAdOpened();
    }
}

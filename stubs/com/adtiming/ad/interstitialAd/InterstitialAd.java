package com.adtiming.ad.interstitialAd;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the AdTiming SDK (InterstitialAd): fills from the stand-in setting, else onADFail. */
public class InterstitialAd {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        final boolean filled = AdFill.first(placementId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ready = filled;
                if (listener == null) return;
                if (filled) listener.onADReady();
                else listener.onADFail("no fill");
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * show only clears ready here; unlike AdTiming, which displays the interstitial, nothing
     * appears and onADClick or onADClose never come.
     */
    public void show(Context context) {
        ready = false;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}

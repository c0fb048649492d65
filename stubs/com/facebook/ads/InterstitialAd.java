package com.facebook.ads;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the Facebook Audience Network SDK (InterstitialAd): fills from the stand-in setting, else no-fill; show reports the display. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdFill.Ad ad = AdFill.first(placementId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                loaded = ad != null;
                if (listener == null) return;
                if (ad == null) listener.onError(InterstitialAd.this, AdError.NO_FILL);
                else listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * show only calls onInterstitialDisplayed; unlike Audience Network, which opens the ad,
     * nothing appears and no dismissal, click or impression is reported.
     */
    public boolean show() {
        if (!loaded) return false;
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}

package com.mobi.sdk;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the Mobi ad SDK (InterstitialAd): fills from the stand-in setting, else NO_FILL; show reports it shown. */
public class InterstitialAd {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdFill.Ad fill = AdFill.first(placementId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill != null;
                if (listener == null) return;
                if (fill != null) listener.onLoaded(new AD(fill), placementId);
                else listener.onError(new ADError(ADError.NO_FILL), "no fill");
            }
        });
    }

    public void show() {
        if (loaded && listener != null) listener.onShowed();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}

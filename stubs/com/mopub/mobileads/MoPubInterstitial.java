/*
 * Unlike MoPub, which loads interstitials over the network, this stub fills only when AdFill holds
 * an ad for the unit.
 */
package com.mopub.mobileads;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the MoPub SDK (MoPubInterstitial): fills from the stand-in setting, else NO_FILL; show reports it shown. */
public class MoPubInterstitial {

    /** Interstitial callbacks. */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean filled = AdFill.first(adUnitId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ready = filled;
                if (listener == null) return;
                if (filled) listener.onInterstitialLoaded(MoPubInterstitial.this);
                else listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike MoPub, which opens a full-screen ad, this stub shows nothing and only calls
     * onInterstitialShown; it never calls onInterstitialClicked or onInterstitialDismissed.
     */
    public boolean show() {
        if (!ready) return false;
        if (listener != null) listener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}

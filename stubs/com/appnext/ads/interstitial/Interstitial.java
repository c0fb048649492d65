package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import standin.ads.AdFill;

/** STAND-IN for the Appnext SDK (Interstitial): fills from the stand-in setting, else adError(NO_ADS); showAd opens it. */
public class Interstitial {
    private final String placementId;
    private OnAdLoaded onLoaded;
    private OnAdError onError;
    private OnAdOpened onOpened;
    private OnAdClosed onClosed;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onError = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onClosed = callback;
    }

    public void loadAd() {
        final boolean filled = AdFill.first(placementId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled && onLoaded != null) onLoaded.adLoaded(placementId);
                if (!filled && onError != null) onError.adError(AppnextError.NO_ADS);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * showAd here only calls adOpened when loaded; unlike Appnext, which displays the
     * interstitial, nothing appears, the clicked callback is dropped by its setter and closed is
     * never called.
     */
    public void showAd() {
        if (loaded && onOpened != null) onOpened.adOpened();
    }

    public void destroy() {
        loaded = false;
        onLoaded = null;
        onError = null;
        onOpened = null;
        onClosed = null;
    }
}

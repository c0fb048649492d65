/*
 * One listener is made per interstitial request. Construction reports the request and starts the
 * clock. On load, this listener's MoPubNativeAd is filled with the interstitial and the key.
 * Shown, clicked and dismissed then go to onImpression, onClick and onClose with that same object.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.meldabex.adv.help.nativead.MoPubNativeAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

/**
 * Fills a MoPubNativeAd with a loaded MoPub interstitial and reports its events to the request's
 * callback.
 */
public final class MoPubInterstitialListener implements MoPubInterstitial.InterstitialAdListener, AdEventHost.AdEventListener {
    /**
     * Every event shares this object, so shown, click and close carry what was filled on load.
     * Before a load, its fields are unset.
     */
    private final MoPubNativeAd data = new MoPubNativeAd();
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;

    public MoPubInterstitialListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onRequest(context, callback);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.interstitialAd = interstitial;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // The error is the ordinal of MoPubErrorCode, and the time counts from construction.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, errorCode.ordinal(), System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        // Shown maps to onImpression directly, the handler that onAdShown and onShown also reach.
        if (callback.getListener() != null) callback.getListener().onImpression(context, callback, data);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        if (callback.getListener() != null) callback.getListener().onClick(context, callback, data);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Dismissal is reported as the close event.
        if (callback.getListener() != null) callback.getListener().onClose(context, callback, data);
    }
}

/*
 * Adapts Google callbacks for one NativeExpressAdView to the AdConfig's listener, following the
 * banner adapter's mapping. A load reports a GpNativeAd holding the key and the view, with the
 * elapsed milliseconds. A failure reports the SDK error code, open is reported as a click and
 * close as a close. Leaving the application is ignored.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.GpNativeAd;

public final class GoogleNativeExpressAdListener extends AdListener implements AdEventHost.AdEventListener {

    /**
     * Construction time; load and failure report the difference from this in milliseconds.
     */
    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private final Context context;
    private NativeExpressAdView nativeExpressAdView;
    private GpNativeAd adData = new GpNativeAd();

    public GoogleNativeExpressAdListener(Context context, NativeExpressAdView nativeExpressAdView, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.nativeExpressAdView = nativeExpressAdView;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    @Override
    public void onAdLoaded() {
        adData.responseTime = System.currentTimeMillis();
        adData.key = tracker.getKey();
        // The view is put on the holder only at load, so callers receive it together with the key.
        adData.nativeExpressAdView = nativeExpressAdView;

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, adData, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, errorCode, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Open maps to a click here, as in the banner adapter, not to a show.
     */
    @Override
    public void onAdOpened() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClicked(context, callback, adData);
        }
    }

    @Override
    public void onAdClosed() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClosed(context, callback, adData);
        }
    }

    /**
     * Not reported, so each tap counts once through onAdOpened.
     */
    @Override
    public void onAdLeftApplication() {
    }
}

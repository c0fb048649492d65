/*
 * Turns Google banner AdView callbacks into calls on the AdConfig's listener. The constructor
 * reports the request and starts the clock. A load fills one GpNativeAd with the key and view and
 * reports the elapsed milliseconds. Open and close report a click and a close with that same
 * object. Every callback checks the listener for null first, since the config may carry none.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.GpNativeAd;

public final class GoogleBannerAdListener extends AdListener implements AdEventHost.AdEventListener {

    /**
     * Wall-clock time taken at construction; load and failure report the current time minus this,
     * so a load 1200 ms after construction reports 1200.
     */
    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private final Context context;
    private AdView adView;
    /**
     * One holder per listener, so a click or close after load reports the same object that
     * onAdLoaded filled.
     */
    private GpNativeAd adData = new GpNativeAd();

    public GoogleBannerAdListener(Context context, AdView banner, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.adView = banner;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    @Override
    public void onAdLoaded() {
        adData.responseTime = System.currentTimeMillis();
        adData.key = tracker.getKey();
        adData.adView = adView;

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
     * The SDK's open event is forwarded as a click, not as a show.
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
     * Leaving the application is not reported; the open event already counts as the click.
     */
    @Override
    public void onAdLeftApplication() {
    }
}

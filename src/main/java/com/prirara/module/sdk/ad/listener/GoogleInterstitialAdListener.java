/*
 * Bridges a Google InterstitialAd's callbacks to the AdConfig's listener, with the same request,
 * load and failure timing as the banner adapter. Here opening the ad is reported as a show and
 * leaving the app as a click. Close passes the same GpNativeAd that the load filled. The holder
 * carries the InterstitialAd itself, so the receiver of onAdLoaded gets the ad object along with
 * its key.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.GpNativeAd;

public final class GoogleInterstitialAdListener extends AdListener implements AdEventHost.AdEventListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private final Context context;
    private InterstitialAd interstitialAd;
    private GpNativeAd adData = new GpNativeAd();

    public GoogleInterstitialAdListener(Context context, InterstitialAd interstitialAd, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        // Taken before onAdRequest runs, so the time spent in that listener call counts toward the
        // elapsed load time.
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    @Override
    public void onAdLoaded() {
        adData.responseTime = System.currentTimeMillis();
        adData.key = tracker.getKey();
        adData.interstitialAd = interstitialAd;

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
     * Open maps to onAdShown here, while the banner and native express adapters map it to a click.
     */
    @Override
    public void onAdOpened() {
        if (callback.getListener() != null) {
            callback.getListener().onAdShown(context, callback, adData);
        }
    }

    /**
     * Leaving the application is the only click signal this adapter sends.
     */
    @Override
    public void onAdLeftApplication() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClicked(context, callback, adData);
        }
    }

    /**
     * Close reuses the holder from onAdLoaded; if the SDK closes an ad that never loaded, the
     * holder has not been filled here.
     */
    @Override
    public void onAdClosed() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClosed(context, callback, adData);
        }
    }
}

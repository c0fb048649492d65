/*
 * Relays a Mobi interstitial's lifecycle to the shared listener. Load stores the interstitial in a
 * MobiAd holder and reports latency from construction. Showing becomes an impression and dismissal
 * a close, while clicks and errors pass through. onRequest fires when the adapter is built.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.MobiAd;
import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.InterstitialAd;
import com.mobi.sdk.InterstitialAdListener;

public class MobiInterstitialAdapter implements AdEventHost.AdEventListener, InterstitialAdListener {

    private final AdConfig<AdDataBase> callback;
    private final AdKeyProvider placement;
    private final long requestTime;
    private final InterstitialAd ad;
    private MobiAd data = new MobiAd();
    private final Context context;

    public MobiInterstitialAdapter(Context context, InterstitialAd ad, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.ad = ad;
        this.callback = callback;
        this.placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
    }

    @Override
    public void onLoaded(AD ad, String placementId) {
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        // this.ad is the interstitial from the constructor. The AD argument and placementId are
        // not used.
        data.interstitial = this.ad;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);


    }

    @Override
    public void onError(ADError adError, String errorMsg) {
        // Only the numeric errorCode is forwarded.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, adError.errorCode,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onClick() {
        if (callback.getListener() != null) {
            callback.getListener().onClick(context, callback, data);
        }
    }

    @Override
    public void onShowed() {
        // Showing the interstitial counts as the impression.
        if (callback.getListener() != null) {
            callback.getListener().onImpression(context, callback, data);
        }
    }

    @Override
    public void onDismissed() {

        // Dismissal is reported as a close with the same holder.
        if (callback.getListener() != null) {
            callback.getListener().onClose(context, callback, data);
        }
    }
}

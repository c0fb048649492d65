/*
 * Relays a Facebook interstitial's callbacks to the shared listener. Load stores the interstitial
 * in an FbNativeAd holder and reports latency from construction. Display is reported as an
 * impression and dismissal as a close, while clicks and errors pass straight through.
 * onLoggingImpression is empty, so impressions come only from onInterstitialDisplayed.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.FbNativeAd;

public class FacebookInterstitialAdapter implements AdEventHost.AdEventListener, InterstitialAdListener {

    private final AdConfig<AdDataBase> callback;
    private final AdKeyProvider placement;
    private final long requestTime;
    private final InterstitialAd ad;
    private FbNativeAd data = new FbNativeAd() ;
    private final Context context;

    public FacebookInterstitialAdapter(Context context, InterstitialAd ad, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.ad = ad ;
        this.callback = callback;
        this.placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        // this.ad is the interstitial given to the constructor. The parameter named ad shadows
        // that field inside this method.
        data.interstitialAd = this.ad;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);


    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The SDK's AdError code is forwarded unchanged.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, adError.getErrorCode(),
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (callback.getListener() != null) {
            callback.getListener().onClick(context, callback, data);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (callback.getListener() != null) {
            callback.getListener().onImpression(context, callback, data);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        // Dismissing the interstitial is reported as a close with the same holder.
        if (callback.getListener() != null) {
            callback.getListener().onClose(context, callback, data);
        }
    }

    /**
     * Empty, so onInterstitialDisplayed is the only producer of an impression.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

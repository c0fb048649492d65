/*
 * Relays a Facebook AdView banner's load, error, click and impression callbacks to the shared
 * listener. Once loaded, the banner view is attached to an FbNativeAd holder. The request time is
 * stamped and onRequest fired when the adapter is built, so reported latency runs from
 * construction to onAdLoaded.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.FbNativeAd;

public class FacebookBannerAdapter implements AdListener, AdEventHost.AdEventListener {

    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;
    private FbNativeAd data = new FbNativeAd();
    private AdView adView;

    public FacebookBannerAdapter(Context context, AdView av, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.adView = av;
        this.callback = callback;
        placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        // The view stored is the one given to the constructor, not the Ad argument.
        data.adView = adView;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Facebook's AdError code is passed through.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, adError.getErrorCode(),
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (callback.getListener() != null)
            callback.getListener().onClick(context, callback, data);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // For banners, Facebook's impression logging is the only source of onImpression.
        if (callback.getListener() != null)
            callback.getListener().onImpression(context, callback, data);
    }
}

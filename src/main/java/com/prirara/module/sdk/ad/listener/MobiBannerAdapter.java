/*
 * Relays a Mobi BannerView's load and error callbacks to the shared listener, storing the banner
 * view in a MobiAd holder on load. Construction stamps the request time and fires onRequest, so
 * latency runs from construction. This adapter reports no click or impression events.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.MobiAd;
import com.mobi.sdk.ADError;
import com.mobi.sdk.BannerAdListener;
import com.mobi.sdk.BannerView;

public final class MobiBannerAdapter implements AdEventHost.AdEventListener, BannerAdListener {

    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private BannerView bannerView;
    private final Context context;
    private final long requestTime;
    private MobiAd data = new MobiAd() ;

    public MobiBannerAdapter(Context context, BannerView av, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.bannerView = av;
        this.callback = callback;
        placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }

    }

    @Override
    public void onLoaded() {
        data.responseTime = System.currentTimeMillis() ;
        data.key = placement.getKey() ;
        // The stored banner is the view passed at construction.
        data.banner = bannerView;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);

    }

    @Override
    public void onError(ADError adError, String errorMsg) {

        // The ADError's errorCode field is forwarded, and errorMsg is dropped.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, adError.errorCode,
                    System.currentTimeMillis() - requestTime);
    }
}

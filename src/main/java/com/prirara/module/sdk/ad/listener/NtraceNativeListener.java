/*
 * One listener is made per Ntrace native request; construction reports the request and starts the
 * clock. A load copies the ad's title, description, button text and image URLs into this
 * listener's NtraceAd and reports it with the elapsed time. A failure passes the network's own
 * error code, and a click reports onClick with the same data.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.ntracecloud.multi.enter.PNativeAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.ad.holder.NtraceAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

/**
 * Fills an NtraceAd from an Ntrace native load and reports it to the request's callback.
 */
public final class NtraceNativeListener implements PNativeAd.AdEventListener, AdEventHost.AdEventListener {
    /**
     * Filled on load and reused for clicks, so a click before any load carries unset fields.
     */
    private final NtraceAd data = new NtraceAd();
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;

    public NtraceNativeListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onRequest(context, callback);
    }

    @Override
    public void onAdLoaded(PNativeAd ad) {
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        // The PNativeAd itself is kept alongside the copied texts.
        data.nativeAd = ad;
        data.title = ad.getTitle();
        data.desc = ad.getDesc();
        data.btnName = ad.getCallToAction();
        data.icon = ad.getIconUrl();
        data.creatives = ad.getImageUrl();
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdFailed(PNativeAd ad, int errorCode) {
        // The network's own int code is passed through unchanged, not mapped from an enum.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, errorCode, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdClicked(PNativeAd ad) {
        if (callback.getListener() != null) callback.getListener().onClick(context, callback, data);
    }
}

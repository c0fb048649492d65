/*
 * One listener is made per request. The constructor stamps the request time and reports the
 * request; the network then calls back with success or failure. On success, this listener's single
 * MelroniaNativeAd gets the key, the native view, its texts and its image URLs, and is passed on
 * with the elapsed time.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.meldabex.adv.help.nativead.MelroniaNativeAd;
import com.melronia.ads.core.AdCallback;
import com.melronia.ads.core.CTAdvanceNative;
import com.melronia.ads.core.NativeAdView;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

/**
 * Fills a MelroniaNativeAd from a Melronia advanced native load and reports it to the request's
 * callback.
 */
public final class MelroniaNativeListener extends AdCallback implements AdEventHost.AdEventListener {
    /**
     * There is one data object per listener, so a second success would overwrite the fields of the
     * ad already delivered.
     */
    private final MelroniaNativeAd data = new MelroniaNativeAd();
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;

    public MelroniaNativeListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onRequest(context, callback);
    }

    @Override
    public void onAdviewGotAdSucceed(NativeAdView adView) {
        // The cast requires the view to be a CTAdvanceNative; any other NativeAdView throws
        // ClassCastException here.
        CTAdvanceNative ad = (CTAdvanceNative) adView;
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.nativeAd = ad;
        data.title = ad.getTitle();
        data.desc = ad.getDesc();
        data.btnName = ad.getButtonStr();
        data.icon = ad.getIconUrl();
        data.creatives = ad.getImageUrl();
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdviewGotAdFail(NativeAdView adView) {
        // The network's failure callback carries no code, so 0 is reported.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, 0, System.currentTimeMillis() - requestTime);
    }
}

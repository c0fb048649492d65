/*
 * One listener is made per native request; the constructor records the time and reports the
 * request. On load, it copies the static ad's texts, image URLs, rating and click URL into this
 * listener's MoPubNativeAd, keeps both the NativeAd and its base, and reports the load with the
 * elapsed time. A failure reports the error enum's ordinal.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.meldabex.adv.help.nativead.MoPubNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

/**
 * Fills a MoPubNativeAd from a MoPub native load and reports it to the request's callback.
 */
public final class MoPubNativeListener implements MoPubNative.MoPubNativeNetworkListener, AdEventHost.AdEventListener {
    private final MoPubNativeAd data = new MoPubNativeAd();
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;

    public MoPubNativeListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onRequest(context, callback);
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        StaticNativeAd ad = nativeAd.getBaseNativeAd();
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        // Both the wrapper and its base ad are stored, since the copied fields come from the base
        // while the wrapper is the loaded ad.
        data.nativeAd = nativeAd;
        data.baseNativeAd = ad;
        data.title = ad.getTitle();
        data.desc = ad.getText();
        data.btnName = ad.getCallToAction();
        data.icon = ad.getIconImageUrl();
        data.creatives = ad.getMainImageUrl();
        // Star rating is optional; when it is absent, rating is left unset.
        if (ad.getStarRating() != null) data.rating = ad.getStarRating().floatValue();
        // The click destination is copied onto the data along with the display fields.
        data.openUrl = ad.getClickDestinationUrl();
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // The error is the ordinal of NativeErrorCode, and the time counts from construction.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, errorCode.ordinal(), System.currentTimeMillis() - requestTime);
    }
}

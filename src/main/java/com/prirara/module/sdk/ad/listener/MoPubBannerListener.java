/*
 * One listener is made per banner request; the constructor records the request time and reports
 * the request. A loaded banner is stored with the placement key in this listener's MoPubNativeAd
 * and reported with the elapsed time. A failure is reported as the error enum's ordinal, and a
 * click as onClick with the same data object.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.meldabex.adv.help.nativead.MoPubNativeAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

/**
 * Fills a MoPubNativeAd with a loaded MoPub banner and reports it to the request's callback.
 */
public final class MoPubBannerListener implements MoPubView.BannerAdListener, AdEventHost.AdEventListener {
    private final MoPubNativeAd data = new MoPubNativeAd();
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;

    public MoPubBannerListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onRequest(context, callback);
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        // The loaded view itself is kept as the ad.
        data.moPubView = banner;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // ordinal() is the code's position in MoPubErrorCode, so the reported number depends on
        // the enum's order.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, errorCode.ordinal(), System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        if (callback.getListener() != null) callback.getListener().onClick(context, callback, data);
    }

    /**
     * Expand and collapse are not forwarded; the callback sees no event for them.
     */
    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}

/*
 * One listener is made per Mobvista native request; the constructor reports the request and starts
 * the clock. A load takes the first campaign and fills this listener's MobNativeAd with it, the
 * handler, a media view bound to it, and its texts. An empty load and a load error both report
 * failure with code 0, and a click reports onClick with the same data.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.meldabex.adv.help.nativead.MobNativeAd;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

import java.util.List;

/**
 * Fills a MobNativeAd from a Mobvista native load and reports it to the request's callback.
 */
public final class MobvistaNativeListener implements MvNativeHandler.NativeAdListener, AdEventHost.AdEventListener {
    private final MobNativeAd data = new MobNativeAd();
    private final MvNativeHandler handler;
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;

    public MobvistaNativeListener(Context context, MvNativeHandler handler, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onRequest(context, callback);
    }

    @Override
    public void onAdLoaded(List<Campaign> campaigns, int template) {
        // A null or empty list becomes a failure, so the callback never gets a load without a
        // campaign.
        if (campaigns == null || campaigns.isEmpty()) {
            onAdLoadError("empty");
            return;
        }
        // Only the first campaign is used; any others in the list are dropped.
        Campaign campaign = campaigns.get(0);
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.nativeHandle = handler;
        data.nativeAd = campaign;
        // A new media view is created on each load, with this listener's context, and bound to the
        // campaign.
        data.mediaView = new MVMediaView(context);
        data.mediaView.setNativeAd(campaign);
        data.title = campaign.getAppName();
        data.desc = campaign.getAppDesc();
        data.btnName = campaign.getAdCall();
        data.icon = campaign.getIconUrl();
        data.creatives = campaign.getImageUrl();
        // getRating is narrowed to float to fit the shared rating field.
        data.rating = (float) campaign.getRating();
        data.pkg = campaign.getPackageName();
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdLoadError(String message) {
        // The message is not passed on. Every failure here reports code 0, including the "empty"
        // case from onAdLoaded.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, 0, System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onAdClick(Campaign campaign) {
        // The campaign argument is ignored; the click carries the data filled on load.
        if (callback.getListener() != null) callback.getListener().onClick(context, callback, data);
    }
}

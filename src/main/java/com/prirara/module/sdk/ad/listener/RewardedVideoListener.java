/*
 * Forwards a Google RewardedVideoAd's lifecycle to the AdConfig's listener, using one GpNativeAd
 * for every event. Load stores the ad object and key on the holder and reports the elapsed time.
 * Open maps to a show, leaving the application to a click and close to a close, while a reward
 * passes the item's type and amount. Video start is ignored, and a failure reports the SDK error
 * code with the elapsed time.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.GpNativeAd;

public class RewardedVideoListener implements RewardedVideoAdListener, AdEventHost.AdEventListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private final Context context;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Shared by all callbacks, so show, click, close and reward events carry the fields set at
     * load.
     */
    private GpNativeAd adData = new GpNativeAd();

    public RewardedVideoListener(Context context, RewardedVideoAd rewardedVideoAd, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.rewardedVideoAd = rewardedVideoAd;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adData.responseTime = System.currentTimeMillis();
        adData.key = tracker.getKey();
        adData.rewardedVideoAd = rewardedVideoAd;

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, adData, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (callback.getListener() != null) {
            callback.getListener().onAdShown(context, callback, adData);
        }
    }

    /**
     * Gives no separate event; the open callback has already reported the show.
     */
    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClosed(context, callback, adData);
        }
    }

    /**
     * A null reward item is skipped, so nothing is reported for it. onAdRewarded receives only the
     * holder, not the context or config.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (callback.getListener() != null && rewardItem != null) {
            callback.getListener().onAdRewarded(adData, rewardItem.getType(), rewardItem.getAmount());
        }
    }

    /**
     * Leaving the application is the click signal for this format.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClicked(context, callback, adData);
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, errorCode, System.currentTimeMillis() - startTime);
        }
    }
}

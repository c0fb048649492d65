/*
 * Turns the result of one native ad load into a filled MntAd holder and relays later show, click
 * and close events through the config's callback. Only the first ad of a native result is used.
 * Its text, icon, first 1200x627 creative and rating are copied into the holder before the load is
 * reported with the time since construction.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.MntAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntNative;

import java.util.List;

public final class MntListener implements AdEventHost.AdEventListener, IAdListener {
    private final MntAd holder = new MntAd();
    private final AdKeyProvider keyProvider;
    private final long startTime;
    private final Context context;
    private final AdConfig<AdDataBase> config;

    public MntListener(Context context, AdConfig<AdDataBase> config) {
        this.context = context;
        this.config = config;
        this.keyProvider = config.getKeyProvider();

        this.startTime = System.currentTimeMillis();

        if (config.getCallback() != null) {
            config.getCallback().onAdRequested(context, config);
        }
    }

    @Override
    public void onAdLoadFinish(Object result) {
        // A null result, or one that is not the native type, is dropped silently, so the callback
        // hears neither a load nor a failure.
        if (result == null) {
            return;
        }

        if (result instanceof MntNative) {
            MntNative nativeNew = (MntNative) result;
            List<Ad> list = nativeNew.getAds();

            // An empty or null ad list is handled the same way: nothing is reported.
            if (list != null && list.size() > 0) {
                Ad ad = list.get(0);

                holder.mntNative = nativeNew;
                holder.pkg = ad.getPackageName();

                holder.responseTime = System.currentTimeMillis();
                holder.key = keyProvider.getKey();
                holder.ad = ad;

                holder.title = ad.getName();
                holder.desc = ad.getDescription();
                holder.btnName = ad.getAdCallToAction();

                holder.icon = ad.getIcon();

                // Only the first URL of this size is kept; if there is none, creatives keeps
                // whatever it held.
                List<String> images = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                if (images != null && images.size() > 0) {
                    holder.creatives = images.get(0);
                }

                holder.rating = ad.getRate();

                if (config.getCallback() != null) {
                    config.getCallback().onAdLoaded(context, config, holder, System.currentTimeMillis() - startTime);
                }
            }
        }
    }

    @Override
    public void onAdError(AdError adError) {
        if (config.getCallback() != null) {
            config.getCallback().onAdFailed(context, config, adError.getErrorCode(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdShowed() {
        if (config.getCallback() != null) {
            // Show, click and close pass the same holder, which is still empty if these events
            // come before a load.
            config.getCallback().onAdShown(context, config, holder);
        }
    }

    @Override
    public void onAdClicked() {
        if (config.getCallback() != null) {
            config.getCallback().onAdClicked(context, config, holder);
        }
    }

    @Override
    public void onAdClosed() {
        if (config.getCallback() != null) {
            config.getCallback().onAdClosed(context, config, holder);
        }
    }
}

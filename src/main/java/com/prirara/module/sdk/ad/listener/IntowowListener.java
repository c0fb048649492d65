/*
 * Relays the events of one display ad request to the config's callback. The display ad is passed
 * in at construction and attached to the holder only when the SDK reports a load. Impression,
 * click and error events reuse that holder. The start time taken at construction gives the load
 * and error timings.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.DisplayAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.IntowowAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;

public class IntowowListener implements AdListener, AdEventHost.AdEventListener {
    private IntowowAd holder = new IntowowAd();
    private Context   context;
    private final AdConfig<AdDataBase> config;
    private final AdKeyProvider keyProvider;
    private final long         startTime;

    /**
     * The ad object the request loads into; the holder receives this reference, not the Ad
     * argument of the callbacks.
     */
    private        DisplayAd displayAd;

    public IntowowListener(Context context, DisplayAd ad, AdConfig<AdDataBase> config) {
        this.context = context;
        this.config = config;
        this.keyProvider = config.getKeyProvider();

        this.startTime = System.currentTimeMillis();

        this.displayAd = ad;

        if (config.getCallback() != null) {
            config.getCallback().onAdRequested(context, config);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        holder.responseTime = System.currentTimeMillis();
        holder.key = keyProvider.getKey();
        holder.displayAd = displayAd;

        if (config.getCallback() != null) {
            config.getCallback().onAdLoaded(context, config, holder, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Mute, unmute and video events are not forwarded to the callback.
     */
    @Override
    public void onAdMute(Ad ad) {

    }

    @Override
    public void onAdUnmute(Ad ad) {

    }

    @Override
    public void onVideoStart(Ad ad) {

    }

    @Override
    public void onVideoProgress(Ad ad, int totalDuration, int currentPosition) {

    }

    @Override
    public void onVideoEnd(Ad ad) {

    }

    @Override
    public void onAdImpression(Ad ad) {
        if (config.getCallback() != null) {
            config.getCallback().onAdShown(context, config, holder);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (config.getCallback() != null) {
            config.getCallback().onAdClicked(context, config, holder);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (config.getCallback() != null) {
            // The SDK error code is passed on as it is, together with the time elapsed since
            // construction.
            config.getCallback().onAdFailed(context, config, adError.getErrorCode(), System.currentTimeMillis() - startTime);
        }
    }
}

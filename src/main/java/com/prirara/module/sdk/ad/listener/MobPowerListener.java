/*
 * Fills a MobPowerAd holder from the first ad of one native load, and reports it and later clicks
 * through the config's callback. The NativeAds loader is passed in at construction and stored into
 * the holder only on a load, because the holder needs it to register views.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.MobPowerAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.mobpower.api.Ad;
import com.mobpower.api.AdError;
import com.mobpower.api.AdListener;
import com.mobpower.nativeads.api.NativeAds;

import java.util.List;

public final class MobPowerListener implements AdEventHost.AdEventListener, AdListener {
    private final MobPowerAd holder = new MobPowerAd();
    private final AdKeyProvider keyProvider;
    private final long startTime;
    private final Context context;
    private final NativeAds nativeAds;
    private final AdConfig<AdDataBase> config;

    public MobPowerListener(Context context, NativeAds nativeAds, AdConfig<AdDataBase> config) {
        this.context = context;
        this.nativeAds = nativeAds;
        this.config = config;
        this.keyProvider = config.getKeyProvider();

        this.startTime = System.currentTimeMillis();

        if (config.getCallback() != null) {
            config.getCallback().onAdRequested(context, config);
        }
    }

    @Override
    public void onAdLoaded(List<Ad> list) {
        // A null or empty list reports nothing, neither a load nor a failure.
        if (list != null && list.size() > 0) {
            Ad ad = list.get(0);

            holder.nativeAds = nativeAds;

            holder.responseTime = System.currentTimeMillis();
            holder.key = keyProvider.getKey();
            holder.ad = ad;

            holder.title = ad.getTitle();
            holder.desc = ad.getBody();
            holder.btnName = ad.getCta();

            holder.icon = ad.getIconUrl();
            holder.creatives = ad.getImageUrl();

            // The SDK rating is narrowed to float for the holder.
            holder.rating = (float) ad.getRating();

            holder.pkg = ad.getPackageName();

            if (config.getCallback() != null) {
                config.getCallback().onAdLoaded(context, config, holder, System.currentTimeMillis() - startTime);
            }
        }
    }

    /**
     * Click start, click end and fill events are not forwarded; only onAdClicked reports a click.
     */
    @Override
    public void onAdClickStart(Ad ad) {

    }

    @Override
    public void onAdClickEnd(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        if (config.getCallback() != null) {
            config.getCallback().onAdClicked(context, config, holder);
        }
    }

    @Override
    public void onAdfilled() {

    }

    @Override
    public void onLoadError(AdError adError) {
        if (config.getCallback() != null) {
            // The SDK error code goes out with the time since construction, as on a load.
            config.getCallback().onAdFailed(context, config, adError.getCode(), System.currentTimeMillis() - startTime);
        }
    }
}

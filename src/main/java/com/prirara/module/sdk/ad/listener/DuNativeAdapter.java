/*
 * Turns DuAd native SDK callbacks into shared-listener events. On load it copies the ad's title,
 * description, call to action, icon, image and rating into a DuAd holder. The request time is
 * stamped and onRequest fired on construction. Load, error and click reports all use that start
 * time and the same holder.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.DuAd;

public class DuNativeAdapter implements DuAdListener, AdEventHost.AdEventListener {

    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private Context context;
    private final long requestTime;
    private DuAd data = new DuAd();

    public DuNativeAdapter(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
    }

    @Override
    public void onAdLoaded(DuNativeAd duNativeAd) {
        // Fields are copied exactly as the SDK returns them; none are null-checked here.
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.nativeAd = duNativeAd;
        data.title = duNativeAd.getTitle();
        data.desc = duNativeAd.getShortDesc();
        data.btnName = duNativeAd.getCallToAction();
        data.icon = duNativeAd.getIconUrl();
        data.creatives = duNativeAd.getImageUrl();
        data.rating = duNativeAd.getRatings();
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);

    }

    @Override
    public void onError(DuNativeAd duNativeAd, AdError adError) {

        // The SDK's error code is forwarded, and the DuNativeAd argument is ignored.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, adError.getErrorCode(),
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onClick(DuNativeAd duNativeAd) {
        // Clicks report the same holder that was filled at load.
        if (callback.getListener() != null) {
            callback.getListener().onClick(context, callback, data);
        }
    }
}

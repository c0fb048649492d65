/*
 * Adapts AdTiming interstitial SDK callbacks to the shared listener taken from the AdConfig,
 * filling one AdTimingAd holder with the ad and its timing. Building the adapter stamps the
 * request time and fires onRequest at once, so create it when the load is issued. Later load,
 * failure, click and close events all report against that same holder and start time.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.adtiming.ad.interstitialAd.InterstitialAd;
import com.adtiming.ad.interstitialAd.InterstitialAdListener;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.AdTimingAd;

public class AdtimingInterstitialAdapter implements InterstitialAdListener, AdEventHost.AdEventListener {

    private final AdConfig<AdDataBase> callback;
    private final AdKeyProvider placement;
    private final long requestTime;
    private final InterstitialAd ad;
    private AdTimingAd data;
    private final Context context;

    /**
     * The callback must be non-null because its placement is read here. The listener itself is
     * optional and is fetched again on every event.
     */
    public AdtimingInterstitialAdapter(Context context, InterstitialAd ad, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.ad = ad ;
        this.callback = callback;
        this.placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
        data = new AdTimingAd(context,callback);
    }

    @Override
    public void onADReady() {
        // Load latency is now minus requestTime. For example, an adapter built at 1000 ms that
        // becomes ready at 1750 ms reports 750.
        data.responseTime = System.currentTimeMillis() ;
        data.key = placement.getKey() ;
        data.interstitialAd = ad ;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);

    }

    @Override
    public void onADFail(String errorMsg) {
        // Failures always report code 0, and errorMsg is not passed on.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, 0,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onADClick() {
        if (callback.getListener() != null) {
            callback.getListener().onClick(context, callback, data);
        }
    }

    @Override
    public void onADClose() {

        if (callback.getListener() != null) {
            callback.getListener().onClose(context, callback, data);
        }
    }
}

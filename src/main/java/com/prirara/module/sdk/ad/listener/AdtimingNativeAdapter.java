/*
 * Adapts AdTiming native ads to the shared listener in two stages. onADReady copies the creative's
 * text, icon, rating and first image into the AdTimingAd holder and asks the loader to show the
 * placement. Only the following onADShow, which supplies the rendered view, reports the ad as
 * loaded. Request, failure and click events go straight to the optional listener, all timed from
 * construction.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.adtiming.ad.nativead.NativeAdListener;
import com.adtiming.ad.nativead.NativeAdLoader;
import com.adtiming.ad.nativead.NativeAdView;
import com.adtiming.bean.AdInfo;
import com.adtiming.bean.Img;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.AdTimingAd;

import java.util.List;

public class AdtimingNativeAdapter implements NativeAdListener, AdEventHost.AdEventListener {

    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private Context context;
    private final long requestTime;
    private AdTimingAd data;
    private NativeAdLoader loader;

    public AdtimingNativeAdapter(Context context, NativeAdLoader loader, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        this.loader = loader;
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
        data = new AdTimingAd(context, callback);
    }

    @Override
    public void onADReady(AdInfo info) {
        // A null info ends the request without any load or failure report.
        if (info == null || data == null) return;
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.title = info.getTitle();
        data.desc = info.getDesc();
        data.btnName = info.getCallToActionText();
        data.icon = info.getIconUrl();
        data.rating = (float) info.getStarRating();
        List<Img> imgList = info.getImgs();
        // Only the first image URL is used. An empty or null list leaves creatives unset.
        if (imgList != null && imgList.size() > 0) {
            data.creatives = imgList.get(0).getUrl();
        }
        // The listener hears nothing yet: onLoaded waits for onADShow, so the holder already
        // carries a view when it is reported.
        loader.show(context, placement.getKey());
    }

    @Override
    public void onADFail(String errorMsg) {
        // Failures report a fixed code of -1 and drop errorMsg.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, -1,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onADShow(NativeAdView nativeAdView, AdInfo adInfo) {
        data.nativeAdView = nativeAdView;
        // Latency is measured at show time, so it includes the show step that follows onADReady.
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onADClick(AdInfo adInfo) {
        if (callback.getListener() != null)
            callback.getListener().onClick(context, callback, data);
    }
}

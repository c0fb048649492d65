/*
 * Receives the outcome of one native ad request and turns it into calls on the config's callback.
 * The constructor records the start time and reports the request, so the listener must be built at
 * the moment the request is made. onFetched fills the holder and reports the load with the elapsed
 * time, and onError reports a failure with the same timing. Both paths call
 * FlurryAgent.onEndSession first. A click is reported at most once through AdvReportHelper.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.FlurryAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

public final class FlurryNativeListener implements FlurryAdNativeListener, AdEventHost.AdEventListener {
    /**
     * There is one holder per listener, so each request needs a new listener. The holder is filled
     * in onFetched, and its click flag guards onClicked.
     */
    private final FlurryAd holder = new FlurryAd();
    private final AdKeyProvider keyProvider;
    private final long startTime;
    private final Context context;
    private final AdConfig<AdDataBase> config;

    public FlurryNativeListener(Context context, AdConfig<AdDataBase> config) {
        this.context = context;
        this.config = config;
        this.keyProvider = config.getKeyProvider();
        // Load and failure callbacks report the time since this moment; for example, a fetch 350
        // ms after construction is reported as 350.
        this.startTime = System.currentTimeMillis();

        if (config.getCallback() != null) {
            config.getCallback().onAdRequested(context, config);
        }
    }

    @Override
    public void onFetched(FlurryAdNative flurryAdNative) {
        // A null fetch is ignored, so neither a load nor a failure is reported for it.
        if (flurryAdNative == null) {
            return;
        }

        holder.responseTime = System.currentTimeMillis();
        holder.key = keyProvider.getKey();
        holder.nativeAd = flurryAdNative;

        // The value of the "headline" asset is what is stored as the title.
        FlurryAdNativeAsset asset = flurryAdNative.getAsset("headline");
        holder.title = asset.getValue();

        // The session is ended on both success and error, before the callback runs.
        FlurryAgent.onEndSession(context);

        if (config.getCallback() != null) {
            config.getCallback().onAdLoaded(context, config, holder, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onError(com.flurry.android.ads.FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        FlurryAgent.onEndSession(context);

        if (config.getCallback() != null) {
            // The error type's ordinal is sent as the failure code; the numeric errorCode argument
            // is not used.
            config.getCallback().onAdFailed(context, config, flurryAdErrorType.ordinal(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onImpressionLogged(FlurryAdNative flurryAdNative) {

    }

    @Override
    public void onClicked(com.flurry.android.ads.FlurryAdNative flurryAdNative) {
        // Once isAdClicked is set, later clicks do nothing, so at most one click report goes out
        // per listener.
        if (!holder.isAdClicked) {
            List<AdvData> listAdvData = new ArrayList<>();
            AdvData data = new AdvData();
            data.sid = 8;
            data.mid = config.getMid();
            data.pid = config.getPid();
            // adid carries the same value as sid, as text.
            data.adid = String.valueOf(data.sid);

            listAdvData.add(data);

            AdvReportHelper.reportAdvClick(context, listAdvData);

            holder.isAdClicked = true;
        }
    }

    @Override
    public void onAppExit(FlurryAdNative flurryAdNative) {
    }

    @Override
    public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
    }

    @Override
    public void onCollapsed(FlurryAdNative flurryAdNative) {
    }

    @Override
    public void onExpanded(FlurryAdNative flurryAdNative) {
    }

    @Override
    public void onShowFullscreen(FlurryAdNative flurryAdNative) {
    }

}

/*
 * Bridges AppLovin's separate load, display, click and video-playback listener interfaces into one
 * shared listener for an interstitial dialog. The constructor stamps the request time and fires
 * onRequest. adReceived stores the dialog and the received ad in the holder and reports load
 * latency. Display, hide and click map to impression, close and click. The single AppLovinDialogAd
 * created with the instance is passed to every event.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.AppLovinDialogAd;

public class AppLovinInterstitialAdapter implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AdEventHost.AdEventListener {

    private final AppLovinInterstitialAdDialog dialog;
    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private final Context context;
    private final long requestTime;
    /**
     * Created eagerly so that display, click and hide events never receive null, even before
     * adReceived fills it.
     */
    private AppLovinDialogAd data = new AppLovinDialogAd();

    public AppLovinInterstitialAdapter(Context context, AppLovinInterstitialAdDialog ad, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.dialog = ad;
        this.callback = callback;
        placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
    }

    /**
     * A displayed dialog is reported as an impression.
     */
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if (callback.getListener() != null) {
            callback.getListener().onImpression(context, callback, data);
        }
    }

    /**
     * Hiding the dialog is reported as a close.
     */
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if (callback.getListener() != null) {
            callback.getListener().onClose(context, callback, data);
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        if (callback.getListener() != null) {
            callback.getListener().onClick(context, callback, data);
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The holder gets both the dialog passed at construction and the AppLovinAd delivered to
        // this callback.
        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.dialog = dialog;
        data.ad = appLovinAd;
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // AppLovin's own errorCode is forwarded unchanged.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, errorCode,
                    System.currentTimeMillis() - requestTime);
    }

    /**
     * Video playback events are accepted but not reported to the listener.
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

    }
}

/*
 * Turns the events of one ad spot request into calls on the config's callback, filling an
 * InneractiveAd holder on success. Construction marks the start time and reports the request, and
 * load and failure report the elapsed time. Impression, click and dismiss events pass on the same
 * holder, so they refer to the ad loaded earlier. Video and browser events are received but
 * ignored.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.InneractiveAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;

public class InneractiveListener
        implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, VideoContentListener, AdEventHost.AdEventListener {
    /**
     * Created empty with the listener and filled in on success; events that arrive before that
     * still pass this holder, with no spot set.
     */
    private InneractiveAd holder = new InneractiveAd();
    private Context   context;
    private final AdConfig<AdDataBase> config;
    private final AdKeyProvider keyProvider;
    private final long         startTime;

    public InneractiveListener(Context context, AdConfig<AdDataBase> config) {
        this.context = context;
        this.config = config;
        this.keyProvider = config.getKeyProvider();

        this.startTime = System.currentTimeMillis();

        if (config.getCallback() != null) {
            config.getCallback().onAdRequested(context, config);
        }
    }

    /**
     * Request Listener Methods
     **/
    @Override
    public void onInneractiveSuccessfulAdRequest(final InneractiveAdSpot adSpot) {
        holder.responseTime = System.currentTimeMillis();
        // The key is read from the provider at load time, not at construction.
        holder.key = keyProvider.getKey();
        holder.spot = adSpot;

        if (config.getCallback() != null) {
            config.getCallback().onAdLoaded(context, config, holder, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onInneractiveFailedAdRequest(final InneractiveAdSpot adSpot, final InneractiveErrorCode errorCode) {
        if (config.getCallback() != null) {
            // The error code's ordinal is sent as the failure code, together with the time since
            // construction.
            config.getCallback().onAdFailed(context, config, errorCode.ordinal(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdImpression(final InneractiveAdSpot adSpot) {
        if (config.getCallback() != null) {
            // The shown event comes from the SDK's impression callback; InneractiveAd.showAd does
            // not call onAdShown itself.
            config.getCallback().onAdShown(context, config, holder);
        }
    }

    @Override
    public void onAdClicked(final InneractiveAdSpot adSpot) {
        if (config.getCallback() != null) {
            config.getCallback().onAdClicked(context, config, holder);
        }
    }

    @Override
    public void onAdDismissed(final InneractiveAdSpot adSpot) {
        if (config.getCallback() != null) {
            config.getCallback().onAdClosed(context, config, holder);
        }
    }

    @Override
    public void onAdWillCloseInternalBrowser(final InneractiveAdSpot adSpot) {

    }

    @Override
    public void onAdWillOpenExternalApp(final InneractiveAdSpot adSpot) {

    }

    @Override
    public void onProgress(int currentPosition, int totalDuration) {

    }

    @Override
    public void onPlayerError() {

    }

    @Override
    public void onCompleted() {

    }
}

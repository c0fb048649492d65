/*
 * Passes Appnext interstitial callbacks for one load attempt to the AdConfig listener. Building
 * the object reports onStart and records the start time, so it should be created just before
 * loading begins; the load result carries the milliseconds elapsed since then. On success it fills
 * a private AppnextAdData with the response time, the source key and the interstitial. That same
 * object is passed to the later click, open and close reports.
 */
package com.prirara.module.sdk.ad.listener

import android.content.Context
import com.appnext.ads.interstitial.Interstitial
import com.appnext.core.callbacks.OnAdClicked
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened
import com.prirara.module.sdk.AdEventHost
import com.prirara.module.sdk.ad.holder.AppnextAdData
import com.prirara.module.sdk.config.placement.AdKeyProvider
import com.prirara.module.sdk.data.AdDataBase

class AppnextInterstitialListener(private val context: Context,
                                  private val interstitialAd: Interstitial,
                                  private val info: AdConfig<AdDataBase>
) : OnAdClicked, OnAdClosed, OnAdError, OnAdLoaded, OnAdOpened, AdEventHost.AdEventListener {

    private val adData: AppnextAdData = AppnextAdData(context)
    private val source: AdKeyProvider = info.source
    /**
     * Set once at construction, and both loaded and failed results measure their duration from
     * here.
     */
    private val startTime = System.currentTimeMillis()

    init {
        info.listener?.onStart(context, info)
    }

    override fun adLoaded(bannerId: String) {
        adData.responseTime = System.currentTimeMillis()
        adData.key = source.key
        // The interstitial is stored so that AppnextAdData.showAd can display it later.
        adData.setInterstitial(interstitialAd)
        info.listener?.onLoaded(context, info, adData, System.currentTimeMillis() - startTime)
    }

    override fun adError(error: String) {
        // The error text is not forwarded. The failure is reported with code 0 and the time
        // elapsed since construction.
        info.listener?.onLoadFailed(context, info, 0, System.currentTimeMillis() - startTime)
    }

    override fun adClicked() {
        info.listener?.onClicked(context, info, adData)
    }

    /**
     * An Appnext open event is reported to the listener as the ad being shown.
     */
    override fun adOpened() {
        info.listener?.onShown(context, info, adData)
    }

    override fun onAdClosed() {
        info.listener?.onClosed(context, info, adData)
    }
}

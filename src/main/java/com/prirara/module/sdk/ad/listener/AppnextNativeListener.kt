/*
 * Passes Appnext native ad callbacks for one load attempt to the AdConfig listener. Building the
 * object reports onStart, and the load result carries the time elapsed since then. A loaded ad is
 * copied into a private AppnextAdData: the NativeAd itself plus its title, description, icon and
 * wide-image URLs and call-to-action text. Clicks and impressions go only to the superclass and
 * are not sent to the listener.
 */
package com.prirara.module.sdk.ad.listener

import android.content.Context
import com.appnext.core.AppnextError
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.prirara.module.sdk.AdEventHost
import com.prirara.module.sdk.ad.holder.AppnextAdData
import com.prirara.module.sdk.config.placement.AdKeyProvider
import com.prirara.module.sdk.data.AdDataBase

class AppnextNativeListener(private val context: Context,
                            private val info: AdConfig<AdDataBase>) : NativeAdListener(), AdEventHost.AdEventListener {

    private val adData: AppnextAdData = AppnextAdData(context)
    private val source: AdKeyProvider = info.source
    private val startTime: Long = System.currentTimeMillis()


    init {
        info.listener?.onStart(context, info)
    }

    override fun onAdLoaded(ad: NativeAd?) {
        // A null ad is ignored, so neither onLoaded nor onLoadFailed is reported for this
        // callback.
        if (ad == null) return
        adData.responseTime = System.currentTimeMillis()
        adData.key = source.key
        adData.setNativeAd(ad)
        adData.title = ad.adTitle
        adData.desc = ad.adDescription
        adData.icon = ad.iconURL
        adData.creatives = ad.wideImageURL
        adData.btnName = ad.ctaText

        info.listener?.onLoaded(context, info, adData, System.currentTimeMillis() - startTime)
    }

    override fun onAdClicked(ad: NativeAd?) {
        super.onAdClicked(ad)
    }

    override fun onError(ad: NativeAd?, error: AppnextError?) {
        super.onError(ad, error)
        // The AppnextError is not passed on, and failures are always reported with code 0.
        info.listener?.onLoadFailed(context, info, 0, System.currentTimeMillis() - startTime)
    }

    override fun adImpression(ad: NativeAd?) {
        super.adImpression(ad)
    }
}

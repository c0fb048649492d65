/*
 * Sends display.io SDK events for one AdConfig to its listener and records each placement's
 * readiness in DisplayAdHelper. DisplayAdHelper keeps one instance of this class as the
 * Controller's event listener. Before showing an ad it swaps in the SelfManagedAd to show through
 * setNativeAd, so shown, click and close reports carry that object. Load results are timed from
 * construction, and a no-ads report restarts the timer. The remaining overrides only call the
 * superclass.
 */
package com.prirara.module.sdk.ad.listener

import android.content.Context
import com.prirara.module.sdk.AdEventHost
import com.prirara.module.sdk.ad.holder.SelfManagedAd
import com.prirara.module.sdk.config.placement.AdKeyProvider
import com.prirara.module.sdk.data.AdDataBase
import com.prirara.module.sdk.keep.DisplayAdHelper
import io.display.sdk.EventListener
import io.display.sdk.ads.supers.RewardedVideoAd

class DisplayEventListener(private val context: Context,
                           private val info: AdConfig<AdDataBase>
) : EventListener(), AdEventHost.AdEventListener {

    private val source: AdKeyProvider = info.source
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Starts as an empty SelfManagedAd, so callbacks that arrive before any setNativeAd still have
     * an object to fill and report.
     */
    private var nativeAd: SelfManagedAd = SelfManagedAd()


    init {
        info.listener?.onStart(context, info)
    }

    fun setNativeAd(adData: SelfManagedAd) {
        nativeAd = adData
    }

    override fun onInit() {
        super.onInit()
    }

    override fun onInitError(message: String?) {
        super.onInitError(message)
    }

    override fun onNoAds(placementId: String?) {
        super.onNoAds(placementId)
        info.listener?.onLoadFailed(context, info, 0, System.currentTimeMillis() - startTime)
        startTime = System.currentTimeMillis()
        // Marking the placement not ready makes DisplayAdHelper.resolveAdData return null for it.
        DisplayAdHelper.instance.setAdStatus(placementId, false)
    }

    override fun onAdReady(placementId: String?) {
        super.onAdReady(placementId)
        // The same nativeAd object is filled for every ready placement. The key comes from this
        // listener's source, not from placementId.
        nativeAd.responseTime = System.currentTimeMillis()
        nativeAd.key = source.key
        info.listener?.onLoaded(context, info, nativeAd, System.currentTimeMillis() - startTime)
        // After this, resolveAdData can return data for a source whose key equals this
        // placementId.
        DisplayAdHelper.instance.setAdStatus(placementId, true)
    }

    override fun onAdShown(placementId: String?) {
        super.onAdShown(placementId)
        info.listener?.onShown(context, info, nativeAd)
    }

    override fun onAdClick(placementId: String?) {
        super.onAdClick(placementId)
        info.listener?.onClicked(context, info, nativeAd)
    }

    override fun onAdClose(placementId: String?) {
        super.onAdClose(placementId)
        info.listener?.onClosed(context, info, nativeAd)
    }

    override fun onAdCompleted(placementId: String?) {
        super.onAdCompleted(placementId)
    }

    override fun onRewardedVideoCompleted(placementId: String?, reward: RewardedVideoAd.Reward?) {
        super.onRewardedVideoCompleted(placementId, reward)
    }

    override fun inactivate() {
        super.inactivate()
    }

    override fun activate() {
        super.activate()
    }

    override fun isActive(): Boolean? {
        return super.isActive()
    }
}

package com.prirara.module.sdk.ad.listener

import android.content.Context
import com.prirara.module.sdk.AdEventHost
import com.prirara.module.sdk.ad.holder.SelfManagedAd
import com.prirara.module.sdk.config.placement.AdKeyProvider
import com.prirara.module.sdk.data.AdDataBase
import com.prirara.module.sdk.keep.DisplayAdHelper
import io.display.sdk.EventListener
import io.display.sdk.ads.supers.RewardedVideoAd

/**
 * DisplayAdHelper creates only one of these and reuses it, so events for every placement go to the
 * same info listener and the current nativeAd.
 */
class DisplayEventListener(private val context: Context,
                           private val info: AdConfig<AdDataBase>
) : EventListener(), AdEventHost.AdEventListener {

    private val source: AdKeyProvider = info.source
    /**
     * This is a var because onNoAds restarts the timer. onAdReady does not restart it.
     */
    private var startTime: Long = System.currentTimeMillis()
    private var nativeAd: SelfManagedAd = SelfManagedAd()


    init {
        info.listener?.onStart(context, info)
    }

    /**
     * DisplayAdHelper swaps in the ad about to be shown, so shown, click and close events report
     * that ad.
     */
    fun setNativeAd(adData: SelfManagedAd) {
        nativeAd = adData
    }

    override fun onInit() {
        super.onInit()
    }

    override fun onInitError(s: String?) {
        super.onInitError(s)
    }

    override fun onNoAds(s: String?) {
        super.onNoAds(s)
        info.listener?.onLoadFailed(context, info, 0, System.currentTimeMillis() - startTime)
        // The timer restarts so that the next load's duration counts from this failure, not from
        // construction.
        startTime = System.currentTimeMillis()
        // Marking the placement not ready makes DisplayAdHelper.resolveAdData return null for its
        // key.
        DisplayAdHelper.instance.setAdStatus(s, false)
    }

    override fun onAdReady(s: String?) {
        super.onAdReady(s)
        nativeAd.responseTime = System.currentTimeMillis()
        nativeAd.key = source.key
        info.listener?.onLoaded(context, info, nativeAd, System.currentTimeMillis() - startTime)
        // Marking the placement ready is what lets resolveAdData hand out data for this key.
        DisplayAdHelper.instance.setAdStatus(s, true)
    }

    override fun onAdShown(s: String?) {
        super.onAdShown(s)
        info.listener?.onShown(context, info, nativeAd)
    }

    override fun onAdClick(s: String?) {
        super.onAdClick(s)
        info.listener?.onClicked(context, info, nativeAd)
    }

    override fun onAdClose(s: String?) {
        super.onAdClose(s)
        info.listener?.onClosed(context, info, nativeAd)
    }

    override fun onAdCompleted(s: String?) {
        super.onAdCompleted(s)
    }

    override fun onRewardedVideoCompleted(s: String?, reward: RewardedVideoAd.Reward?) {
        super.onRewardedVideoCompleted(s, reward)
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

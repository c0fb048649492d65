/*
 * A process-wide singleton that drives the display.io Controller. It initializes the SDK, installs
 * one shared DisplayEventListener, and shows ads by key, while keeping a map of which placement
 * keys are ready. attach must run before initialize or showAd, because both read the stored
 * context and AdConfig with non-null assertions. resolveAdData checks the readiness map to decide
 * whether data can be handed out for a source.
 */
package com.prirara.module.sdk.keep

import android.app.Application
import android.content.Context
import android.support.v4.util.ArrayMap
import com.prirara.module.sdk.AdEventHost
import com.prirara.module.sdk.R
import com.prirara.module.sdk.ad.holder.SelfManagedAd
import com.prirara.module.sdk.ad.listener.AdConfig
import com.prirara.module.sdk.ad.listener.DisplayEventListener
import com.prirara.module.sdk.config.placement.AdKeyProvider
import com.prirara.module.sdk.data.AdDataBase
import io.display.sdk.Controller

class DisplayAdHelper private constructor(){
    private var context: Context? = null
    private var info: AdConfig<AdDataBase>? = null
    private var eventListener: DisplayEventListener? = null
    private val appId = AdEventHost.AdEventListener.APP_ID
    // Ad readiness per placement key, as reported by the display.io callbacks
    private val adStatus: ArrayMap<String?, Boolean> = ArrayMap()

    companion object {
        @JvmStatic
        val instance: DisplayAdHelper by lazy {
            DisplayAdHelper()
        }
    }


    fun attach(context: Context, adConfig: AdConfig<AdDataBase>){
        this.context = context
        this.info = adConfig
    }

    /**
     * Initializes the Controller with the attached context and the app id string resource, then
     * installs the listener without a SelfManagedAd.
     */
    fun initialize(application: Application) {
        val displayAppId = context!!.getString(R.string.display_io_appid)
        Controller.getInstance().init(context, displayAppId)
        attachListener(null)
    }

    fun showAd(position: Int, adData: SelfManagedAd?) {
        attachListener(adData)
        adData?.let {
            // A false return from Controller.showAd marks the key not ready, so resolveAdData
            // returns null for it until onAdReady reports true again.
            if (!Controller.getInstance().showAd(context, it.key)) {
                adStatus[it.key] = false
            }
        }
    }

    private fun attachListener(adData: SelfManagedAd?) {
        // Only the first call creates the listener, using the AdConfig attached at that moment.
        // Later attach calls do not replace it.
        if (null == eventListener) {
            eventListener = DisplayEventListener(context!!, info!!)
        }

        adData?.let {
            eventListener?.setNativeAd(it)
        }

        // Assigned on every call, so the Controller keeps pointing at the single shared listener.
        Controller.getInstance().eventListener = eventListener
    }

    fun setAdStatus(key: String?, status: Boolean) {
        adStatus[key] = status
    }

    /**
     * Returns data only when the source key is marked ready. The given adData is kept, or a new
     * SelfManagedAd with the source key is created if adData is null. For example, key "a" marked
     * true with adData null gives a new SelfManagedAd keyed "a". An unknown key, or one marked
     * false, gives null even when adData was passed in.
     */
    fun resolveAdData(position: Int, source: AdKeyProvider, adData: AdDataBase?): AdDataBase? {
        var data: AdDataBase? = adData
        val sts = adStatus[source.key]
        if (sts != null && sts) {
            if (null == data) {
                data = SelfManagedAd()
                data.key = source.key
            }
        } else {
            data = null
        }
        return data
    }
}

/*
 * Wraps one Appnext result, either a native ad or an interstitial, so shared ad code can register
 * views, show, click and destroy it. A listener sets the ad after it loads. getAdView builds a
 * MediaView only when a native ad is present, and isNativeAd becomes true only after that view
 * exists. destroyAd releases both ads and drops the MediaView, so later calls fall back to the
 * base behaviour.
 */
package com.prirara.module.sdk.ad.holder

import android.content.Context
import android.view.View
import com.appnext.ads.interstitial.Interstitial
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.prirara.module.sdk.data.AdDataBase

class AppnextAdData(private val context: Context) : AdDataBase() {

    private var nativeAd: NativeAd? = null
    private var mediaView: MediaView? = null
    private var interstitial: Interstitial? = null


    fun setInterstitial(interstitial: Interstitial?) {
        this.interstitial = interstitial
    }

    fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    /**
     * Clickable views go to the native ad only when both the ad and the list are non-null, and the
     * base registration runs afterwards either way.
     */
    override fun registerView(adContainer: View, clickableViews: List<View>?) {
        nativeAd?.let { nad ->
            clickableViews?.let {
                nad.registerClickableViews(it)
            }
        }
        super.registerView(adContainer, clickableViews)
    }

    /**
     * The native ad takes precedence, so if both were set the interstitial is not returned.
     */
    override fun getNativeAd(): Any? {
        if (nativeAd != null) {
            return nativeAd
        }
        if (interstitial != null) {
            return interstitial
        }
        return null
    }

    /**
     * The MediaView is created on the first call and reused after that. Without a native ad, no
     * MediaView is made and the base view is returned.
     */
    override fun getAdView(): View? {
        nativeAd?.let {
            if (mediaView == null) {
                mediaView = MediaView(context)
            }
            return mediaView
        }
        return super.getAdView()
    }

    override fun isNativeAd(): Boolean {
        return nativeAd != null && mediaView != null
    }

    /**
     * An interstitial that has not finished loading is skipped without any report, but the base
     * showAd still runs.
     */
    override fun showAd(position: Int) {
        interstitial?.let {
            if (it.isAdLoaded) {
                it.showAd()
            }
        }
        super.showAd(position)
    }

    override fun destroyAd(position: Int) {
        nativeAd?.let {
            it.destroy()
            nativeAd = null
        }
        // This is cleared even when no native ad was set, so the next native ad gets a fresh view
        // from getAdView.
        mediaView = null

        interstitial?.let {
            it.destroy()
            interstitial = null
        }
        super.destroyAd(position)
    }

    override fun handleClick(clickView: View) {
        mediaView?.let {
            it.performClick()
        }
        super.handleClick(clickView)
    }
}

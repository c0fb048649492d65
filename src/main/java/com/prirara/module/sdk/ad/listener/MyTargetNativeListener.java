/*
 * Bridges a myTarget NativeAd's load, no-ad and click callbacks to the AdConfig's listener. It
 * copies title, description, call-to-action, image URLs and an open URL into one VkNativeAd. The
 * three SDK callbacks cast their argument to NativeAd and delegate to public handlers, which can
 * also be called directly. A load is handled only when it comes from the NativeAd given to the
 * constructor, and a click on that ad is recorded once.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.VkNativeAd;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

public final class MyTargetNativeListener implements AdEventHost.AdEventListener, NativeAd.NativeAdListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final NativeAd nativeAd;
    private final Context context;
    private final AdConfig<AdDataBase> callback;
    private final VkNativeAd vkAd = new VkNativeAd();

    /**
     * The cast throws ClassCastException if the argument is not a NativeAd.
     */
    @Override
    public void onClick(com.my.target.core.facades.b ad) {
        handleClick((NativeAd) ad);
    }

    @Override
    public void onLoad(com.my.target.core.facades.b ad) {
        fillResponse((NativeAd) ad);
    }

    @Override
    public void onNoAd(String reason, com.my.target.core.facades.b ad) {
        handleNoAd(reason, (NativeAd) ad);
    }

    public MyTargetNativeListener(Context context, NativeAd nativeAd, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    public void fillResponse(NativeAd ad) {
        // Compares by reference, so a load from any other NativeAd instance is dropped with no
        // report at all.
        if (nativeAd != ad) return;

        vkAd.responseTime = System.currentTimeMillis();
        vkAd.key = tracker.getKey();

        vkAd.nativeAd = ad;
        vkAd.openUrl = extractOpenUrl(ad);

        NativePromoBanner banner = ad.getBanner();
        if (banner != null) {
            vkAd.title = banner.getTitle();
            vkAd.desc = banner.getDescription();
            vkAd.btnName = banner.getCtaText();

            if (banner.getIcon() != null) vkAd.icon = banner.getIcon().getUrl();
            if (banner.getImage() != null) vkAd.creatives = banner.getImage().getUrl();
            // The rating is copied only when the advertising label is exactly "store"; otherwise
            // it keeps its default.
            if (TextUtils.equals(banner.getAdvertisingLabel(), "store")) vkAd.rating = banner.getRating();
        }

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, vkAd, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * The reason text is dropped, and the failure is reported with code 0.
     */
    public void handleNoAd(String reason, NativeAd nativeAd) {
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, 0, System.currentTimeMillis() - startTime);
        }
    }

    public void handleClick(NativeAd nativeAd) {
        // The first click on the constructor's ad sets isAdClicked and calls recordClick. A repeat
        // click on it returns before the listener is told. Clicks from another NativeAd skip this
        // check and are forwarded every time.
        if (this.nativeAd == nativeAd && vkAd != null) {
            if (vkAd.isAdClicked) return;
            vkAd.isAdClicked = true;
            recordClick();
        }

        if (callback.getListener() != null) {
            callback.getListener().onAdClicked(context, callback, vkAd);
        }
    }

    /**
     * Casts the banner to a model class and calls one of its methods; any cast or call failure
     * leaves "".
     */
    private static String extractOpenUrl(NativeAd nativeAd) {
        String openUrl = "";
        try {
            com.my.target.core.models.banners.f banner = (com.my.target.core.models.banners.f) nativeAd.getBanner();
            openUrl = banner.e();
        } catch (Throwable ignore) {
        }
        return openUrl;
    }

    private void recordClick() {
    }
}

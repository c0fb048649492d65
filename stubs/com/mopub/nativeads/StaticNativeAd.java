package com.mopub.nativeads;

import android.view.View;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;

import standin.ads.AdFill;

/** STAND-IN for the MoPub SDK (StaticNativeAd): one native ad's assets; a click follows its click-through URL. */
public class StaticNativeAd {
    private final AdFill.Ad ad;
    private boolean impressionRecorded;

    StaticNativeAd(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getText() {
        return ad.body;
    }

    public String getCallToAction() {
        return ad.cta;
    }

    public String getIconImageUrl() {
        return ad.iconUrl;
    }

    public String getMainImageUrl() {
        return ad.imageUrl;
    }

    /**
     * This is never null here, even for an ad with no rating, whereas MoPub gives null when an ad
     * carries none.
     */
    public Double getStarRating() {
        return (double) ad.rating;
    }

    public String getClickDestinationUrl() {
        return ad.clickUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return ad.clickUrl;
    }

    public void recordImpression(View view) {
        impressionRecorded = true;
    }

    public void handleClick(View view) {
        if (view == null) return;
        new UrlHandler.Builder().withSupportedUrlActions(UrlAction.OPEN_NATIVE_BROWSER).build()
                .handleUrl(view.getContext(), ad.clickUrl);
    }
}

package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

import standin.ads.AdFill;

/** STAND-IN for the myTarget SDK (NativePromoBanner): one native ad's assets. */
public class NativePromoBanner {
    protected final AdFill.Ad ad;

    protected NativePromoBanner(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescription() {
        return ad.body;
    }

    public String getCtaText() {
        return ad.cta;
    }

    public ImageData getIcon() {
        return ad.iconUrl == null ? null : new ImageData(ad.iconUrl);
    }

    public ImageData getImage() {
        return ad.imageUrl == null ? null : new ImageData(ad.imageUrl);
    }

    /**
     * Gives a navigation kind, store or web, where myTarget gives the ad's label text.
     */
    public String getAdvertisingLabel() {
        return ad.pkg != null ? "store" : "web";
    }

    public float getRating() {
        return ad.rating;
    }
}

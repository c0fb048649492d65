package com.mobvista.msdk.out;

import standin.ads.AdFill;

/** STAND-IN for the Mobvista SDK (Campaign): one native ad's assets. */
public class Campaign {
    private final AdFill.Ad ad;

    Campaign(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getAppName() {
        return ad.title;
    }

    public String getAppDesc() {
        return ad.body;
    }

    public String getAdCall() {
        return ad.cta;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public String getImageUrl() {
        return ad.imageUrl;
    }

    public double getRating() {
        return ad.rating;
    }

    public String getPackageName() {
        return ad.pkg;
    }
}

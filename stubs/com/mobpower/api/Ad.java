package com.mobpower.api;

import standin.ads.AdFill;

/** STAND-IN for the MobPower SDK (Ad): one native ad's assets. */
public class Ad {
    private final AdFill.Ad ad;

    public Ad(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getBody() {
        return ad.body;
    }

    public String getCta() {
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

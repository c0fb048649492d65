package com.mobi.sdk;

import standin.ads.AdFill;

/** STAND-IN for the Mobi ad SDK (AD): one native ad's assets. */
public class AD {
    private final AdFill.Ad ad;

    AD(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDesc() {
        return ad.body;
    }

    public String getAdAction() {
        return ad.cta;
    }

    public String getIcon_url() {
        return ad.iconUrl;
    }

    public String getCover_url() {
        return ad.imageUrl;
    }

    public String getRating() {
        return String.valueOf(ad.rating);
    }

    public String getPackage_name() {
        return ad.pkg;
    }
}

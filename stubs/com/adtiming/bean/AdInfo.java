package com.adtiming.bean;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the AdTiming SDK (bean.AdInfo): one native ad's assets. */
public class AdInfo {
    private final AdFill.Ad ad;

    public AdInfo(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDesc() {
        return ad.body;
    }

    public String getCallToActionText() {
        return ad.cta;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public double getStarRating() {
        return ad.rating;
    }

    public List<Img> getImgs() {
        List<Img> imgs = new ArrayList<>();
        if (ad.imageUrl != null) imgs.add(new Img(ad.imageUrl));
        return imgs;
    }
}

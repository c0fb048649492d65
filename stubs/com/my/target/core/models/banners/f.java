package com.my.target.core.models.banners;

import com.my.target.nativeads.banners.NativePromoBanner;

import standin.ads.AdFill;

/** STAND-IN for the myTarget SDK (core.models.banners.f, the SDK'"'"'s obfuscated banner model named so by the code): e() is the
 * click-through URL. */
public class f extends NativePromoBanner {
    public f(AdFill.Ad ad) {
        super(ad);
    }

    public String e() {
        return ad.clickUrl;
    }
}

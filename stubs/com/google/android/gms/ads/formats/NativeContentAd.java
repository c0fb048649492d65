package com.google.android.gms.ads.formats;

import standin.ads.AdFill;

/** STAND-IN for Google Mobile Ads (NativeContentAd). */
public class NativeContentAd extends NativeAd {

    /** Receives a loaded content ad. */
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(AdFill.Ad ad) {
        super(ad);
    }

    public Image getLogo() {
        return icon();
    }
}

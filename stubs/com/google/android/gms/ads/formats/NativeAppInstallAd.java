package com.google.android.gms.ads.formats;

import standin.ads.AdFill;

/** STAND-IN for Google Mobile Ads (NativeAppInstallAd). */
public class NativeAppInstallAd extends NativeAd {

    /** Receives a loaded app-install ad. */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(AdFill.Ad ad) {
        super(ad);
    }

    public Image getIcon() {
        return icon();
    }
}

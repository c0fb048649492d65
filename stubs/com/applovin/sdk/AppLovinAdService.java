package com.applovin.sdk;

import standin.ads.AdFill;

/** STAND-IN for the AppLovin SDK (AppLovinAdService): loads the next ad of a size from the stand-in setting (unit = the size's
 * label), else NO_FILL. */
public class AppLovinAdService {
    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final boolean filled = AdFill.first(size.getLabel()) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!filled) {
                    listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                    return;
                }
                listener.adReceived(new AppLovinAd() {
                    @Override
                    public AppLovinAdSize getSize() {
                        return size;
                    }
                });
            }
        });
    }
}

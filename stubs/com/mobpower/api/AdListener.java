package com.mobpower.api;

import java.util.List;

/** STAND-IN for the MobPower SDK (AdListener). */
public interface AdListener {
    void onAdLoaded(List<Ad> ads);

    void onAdClickStart(Ad ad);

    void onAdClickEnd(Ad ad);

    void onAdClicked(Ad ad);

    void onAdfilled();

    void onLoadError(AdError error);
}

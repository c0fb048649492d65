package com.mobi.sdk;

import java.util.List;

/** STAND-IN for the Mobi ad SDK (NativedADListener). */
public interface NativedADListener {
    void onLoaded(List<AD> ads, String placementId);

    void onError(ADError error, String message);

    void onClick(AD ad, String placementId);

    void onShowed(AD ad, String placementId);
}

package com.fyber.inneractive.sdk.external;

import android.content.Context;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveFullscreenUnitController): shows a ready spot full screen and reports the impression. */
public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    private InneractiveFullscreenAdEventsListener listener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        if (spot != null && spot.isReady() && listener != null) listener.onAdImpression(spot);
    }
}

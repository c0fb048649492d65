package io.display.sdk;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the display.io SDK (Controller): init reports ready for the placement the stand-in setting fills (unit = the
 * app id) and no-ads otherwise; showAd shows a placement that is filled. */
public class Controller {
    private static final Controller INSTANCE = new Controller();
    private EventListener eventListener;

    public static Controller getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final String appId) {
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener == null) return;
                eventListener.onInit();
                if (AdFill.first(appId) != null) eventListener.onAdReady(appId);
                else eventListener.onNoAds(appId);
            }
        });
    }

    public boolean showAd(Context context, String placementId) {
        if (AdFill.first(placementId) == null) return false;
        if (eventListener != null) eventListener.onAdShown(placementId);
        return true;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }
}

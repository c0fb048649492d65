package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.ads.AdFill;

/** STAND-IN for the Facebook Audience Network SDK (AdView): a banner; fills from the stand-in setting, else no-fill. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * A fill only calls onAdLoaded; unlike Audience Network, no banner is drawn and no impression
     * or click is reported.
     */
    public void loadAd() {
        final AdFill.Ad ad = AdFill.first(placementId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ad == null) listener.onError(AdView.this, AdError.NO_FILL);
                else listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}

package com.mobi.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.ads.AdFill;

/** STAND-IN for the Mobi ad SDK (BannerView): a banner; fills from the stand-in setting, else NO_FILL. */
public class BannerView extends FrameLayout {
    private String unitId;
    private BannerAdListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnidId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean filled = AdFill.first(unitId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (filled) listener.onLoaded();
                else listener.onError(new ADError(ADError.NO_FILL), "no fill");
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}

package com.ntracecloud.multi.enter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdFill;

/** STAND-IN for the Ntrace native ad SDK (PNativeAd, a view that holds the ad): loads one ad of
 * a unit from the stand-in setting, else onAdFailed; a registered view reports clicks. */
public class PNativeAd extends FrameLayout {

    /** Load and click callbacks. */
    public interface AdEventListener {
        void onAdLoaded(PNativeAd ad);

        void onAdFailed(PNativeAd ad, int errorCode);

        void onAdClicked(PNativeAd ad);
    }

    public static final int ERROR_NO_FILL = 1001;

    private AdEventListener listener;
    private AdFill.Ad ad;

    public PNativeAd(Context context, int timeoutSeconds) {
        super(context);
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadData(String unitId, String appId) {
        final AdFill.Ad fill = AdFill.first(unitId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ad = fill;
                if (listener == null) return;
                if (fill != null) listener.onAdLoaded(PNativeAd.this);
                else listener.onAdFailed(PNativeAd.this, ERROR_NO_FILL);
            }
        });
    }

    public String getTitle() {
        return ad == null ? null : ad.title;
    }

    public String getDesc() {
        return ad == null ? null : ad.body;
    }

    public String getCallToAction() {
        return ad == null ? null : ad.cta;
    }

    public String getIconUrl() {
        return ad == null ? null : ad.iconUrl;
    }

    public String getImageUrl() {
        return ad == null ? null : ad.imageUrl;
    }

    public void registerViewForADClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(PNativeAd.this);
            }
        });
    }

    public void addAdView(View view) {
        if (view != null && view.getParent() == null) addView(view);
    }
}

package com.adtiming.ad.nativead;

import android.content.Context;
import android.view.View;

import com.adtiming.bean.AdInfo;

import standin.ads.AdFill;

/** STAND-IN for the AdTiming SDK (NativeAdLoader): loads one ad of a placement from the stand-in setting, else onADFail;
 * show hands out its view, which reports clicks. */
public class NativeAdLoader {
    private NativeAdListener listener;
    private AdInfo info;

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context, String placementId, int timeoutSeconds) {
        final AdFill.Ad ad = AdFill.first(placementId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                info = ad == null ? null : new AdInfo(ad);
                if (listener == null) return;
                if (ad != null) listener.onADReady(info);
                else listener.onADFail("no fill");
            }
        });
    }

    public void show(Context context, String placementId) {
        if (info == null || listener == null) return;
        NativeAdView view = new NativeAdView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onADClick(info);
            }
        });
        listener.onADShow(view, info);
    }
}

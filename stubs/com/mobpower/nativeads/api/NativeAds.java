package com.mobpower.nativeads.api;

import android.content.Context;
import android.view.View;

import com.mobpower.api.Ad;
import com.mobpower.api.AdError;
import com.mobpower.api.AdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the MobPower SDK (NativeAds): loads up to N ads of a placement from the stand-in setting, else NO_FILL;
 * registered views report clicks. */
public class NativeAds {
    private final String placementId;
    private final int count;
    private AdListener listener;
    private List<View> registered = Collections.emptyList();

    public NativeAds(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final List<Ad> ads = new ArrayList<>();
        for (AdFill.Ad ad : AdFill.ads(placementId)) {
            if (ads.size() < count) ads.add(new Ad(ad));
        }
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ads.isEmpty()) listener.onLoadError(new AdError(AdError.NO_FILL));
                else listener.onAdLoaded(ads);
            }
        });
    }

    public void registerView(Ad ad, View view) {
        registerView(ad, view, Collections.singletonList(view));
    }

    public void registerView(final Ad ad, View view, List<View> clickViews) {
        unRegisterView();
        registered = clickViews;
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) listener.onAdClicked(ad);
                }
            });
        }
    }

    public void unRegisterView() {
        for (View v : registered) v.setOnClickListener(null);
        registered = Collections.emptyList();
    }
}

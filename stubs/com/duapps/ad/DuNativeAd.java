package com.duapps.ad;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the DU Ad Platform SDK (DuNativeAd): loads one ad of a pid from the stand-in setting, else NO_FILL; registered views
 * report clicks. */
public class DuNativeAd {
    private final int pid;
    private DuAdListener listener;
    private AdFill.Ad ad;
    private List<View> registered = Collections.emptyList();

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdFill.Ad fill = AdFill.first(String.valueOf(pid));
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ad = fill;
                if (listener == null) return;
                if (fill != null) listener.onAdLoaded(DuNativeAd.this);
                else listener.onError(DuNativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public String getTitle() {
        return ad.title;
    }

    public String getShortDesc() {
        return ad.body;
    }

    public String getCallToAction() {
        return ad.cta;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public String getImageUrl() {
        return ad.imageUrl;
    }

    public float getRatings() {
        return ad.rating;
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickViews) {
        unregisterView();
        registered = clickViews;
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) listener.onClick(DuNativeAd.this);
                }
            });
        }
    }

    public void unregisterView() {
        for (View v : registered) v.setOnClickListener(null);
        registered = Collections.emptyList();
    }

    public void destory() {
        unregisterView();
        listener = null;
        ad = null;
    }
}

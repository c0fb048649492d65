package com.mobi.sdk;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Mobi ad SDK (ADNatived): loads up to N ads of a placement from the stand-in setting, else NO_FILL;
 * registered views report the show and clicks. */
public class ADNatived {
    private final String placementId;
    private final int count;
    private NativedADListener listener;

    public ADNatived(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void loadAd(final NativedADListener l) {
        listener = l;
        final List<AD> ads = new ArrayList<>();
        for (AdFill.Ad ad : AdFill.ads(placementId)) {
            if (ads.size() < count) ads.add(new AD(ad));
        }
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) l.onError(new ADError(ADError.NO_FILL), "no fill");
                else l.onLoaded(ads, placementId);
            }
        });
    }

    public void registerViewForInteraction(final AD ad, List<View> clickViews) {
        if (clickViews == null) return;
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) listener.onClick(ad, placementId);
                }
            });
        }
        if (listener != null) listener.onShowed(ad, placementId);
    }
}

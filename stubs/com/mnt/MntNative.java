package com.mnt;

import android.view.View;

import java.util.List;

/** STAND-IN for the Mnt ad SDK (MntNative): the ads of one native load; a registered view reports clicks. */
public class MntNative {
    private final List<Ad> ads;
    private final IAdListener listener;

    MntNative(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        listener.onAdShowed();
    }
}

package com.my.target.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.core.facades.b;
import com.my.target.core.models.banners.f;
import com.my.target.nativeads.banners.NativePromoBanner;

import standin.ads.AdFill;

/** STAND-IN for the myTarget SDK (NativeAd): loads one ad of a slot from the stand-in setting, else onNoAd; a registered view
 * reports clicks. */
public class NativeAd extends b {

    /** Load and click callbacks. */
    public interface NativeAdListener {
        void onLoad(b ad);

        void onNoAd(String reason, b ad);

        void onClick(b ad);
    }

    private final int slotId;
    private NativeAdListener listener;
    private NativePromoBanner banner;
    private View registered;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdFill.Ad ad = AdFill.first(String.valueOf(slotId));
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                banner = ad == null ? null : new f(ad);
                if (listener == null) return;
                if (ad != null) listener.onLoad(NativeAd.this);
                else listener.onNoAd("No ad", NativeAd.this);
            }
        });
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void registerView(View view) {
        unregisterView();
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registered != null) registered.setOnClickListener(null);
        registered = null;
    }
}

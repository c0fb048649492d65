package com.melronia.ads.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import standin.ads.AdFill;

/** STAND-IN for the Melronia ad SDK (NativeAdViewImpl): one loaded ad and the view that shows it; a registered view opens the
 * ad's click-through URL. */
public class NativeAdViewImpl extends NativeAdView {
    final AdFill.Ad ad;
    private View contentView;

    public NativeAdViewImpl(Context context, AdFill.Ad ad) {
        super(context);
        this.ad = ad;
    }

    public void prepare() {
        registerClickView(this);
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDesc() {
        return ad.body;
    }

    public String getButtonStr() {
        return ad.cta;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public String getImageUrl() {
        return ad.imageUrl;
    }

    public String getRate() {
        return String.valueOf(ad.rating);
    }

    /** The SDK counts a shown ad on its server; the stand-in has none to tell. */
    public void recordImpression() {
    }

    public boolean hasContentView() {
        return contentView != null;
    }

    public void setContentView(View view) {
        removeAllViews();
        contentView = view;
        addView(view);
    }

    public void registerClickView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ad.clickUrl)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    v.getContext().startActivity(intent);
                } catch (RuntimeException ignored) {
                }
            }
        });
    }
}

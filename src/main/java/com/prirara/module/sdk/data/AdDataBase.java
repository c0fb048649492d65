package com.prirara.module.sdk.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.ads.AdContract;

import java.util.List;

/**
 * Base of every network's ad holder: the ad's texts and images as loaded, the view it shows in
 * and the card's listener. Subclasses hand the calls on to their network's ad object.
 */
public class AdDataBase implements AdContract.AdSource {
    /** Loaded ads are kept this long by default. */
    public static final long DEFAULT_CACHE_TIME = 60 * 60 * 1000L;

    public long responseTime;
    public String key;
    public String title;
    public String desc;
    public String btnName;
    public String btnDesc;
    public String icon;
    public String creatives;
    public String pkg;
    public String openUrl;
    public float rating;
    public int type;
    public boolean isAdClicked;

    protected View adView;
    protected AdListener adListener;

    public AdDataBase() {
    }

    @Override
    public Object getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void setAdView(View view) {
        adView = view;
    }

    public boolean isNativeAd() {
        return false;
    }

    @Override
    public boolean isBannerAd() {
        return false;
    }

    @Override
    public void showAd(int mid) {
    }

    @Override
    public void destroyAd(int mid) {
        adView = null;
    }

    @Override
    public void registerView(@NonNull View view, @Nullable List<View> clickViews) {
    }

    @Override
    public void unregisterView(@NonNull View view) {
    }

    @Override
    public void handleClick(View view) {
    }

    public long getCacheTime() {
        return DEFAULT_CACHE_TIME;
    }

    @Override
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Copies what was loaded into the app's ad record. */
    public void convert(AdvData data) {
        data.key = key;
        data.title = title;
        data.des = desc;
        data.btnName = btnName;
        data.btnDesc = btnDesc;
        data.icon = icon;
        data.creatives = creatives;
        data.pkg = pkg;
        if (openUrl != null) data.openUrl = openUrl;
        data.starLevel = rating;
        data.tp = type;
    }
}

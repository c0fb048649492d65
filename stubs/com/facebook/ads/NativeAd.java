/*
 * Hands out one native ad's texts and images straight from an AdFill entry given by the manager in
 * this package, rather than loading them for a placement; clicks are taken by overwriting each
 * registered view's own click listener, and a failure to open the link is swallowed.
 */
package com.facebook.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Collections;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Facebook Audience Network SDK (NativeAd): one native ad's assets; a tap on a registered view reports the click and
 * opens the ad's link. */
public class NativeAd implements Ad {

    /** An image asset. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** A star rating. */
    public static class Rating {
        private final double value;

        public Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    private final AdFill.Ad ad;
    private AdListener listener;
    private List<View> registered = Collections.emptyList();

    NativeAd(AdFill.Ad ad) {
        this.ad = ad;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdTitle() {
        return ad.title;
    }

    public String getAdBody() {
        return ad.body;
    }

    public String getAdCallToAction() {
        return ad.cta;
    }

    public String getAdSocialContext() {
        return ad.pkg;
    }

    public Image getAdIcon() {
        return ad.iconUrl == null ? null : new Image(ad.iconUrl);
    }

    public Image getAdCoverImage() {
        return ad.imageUrl == null ? null : new Image(ad.imageUrl);
    }

    public Rating getAdStarRating() {
        return new Rating(ad.rating);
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
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                    if (ad.clickUrl == null) return;
                    Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        clicked.getContext().startActivity(open);
                    } catch (RuntimeException ignored) {
                    }
                }
            });
        }
    }

    public void unregisterView() {
        for (View v : registered) v.setOnClickListener(null);
        registered = Collections.emptyList();
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }
}

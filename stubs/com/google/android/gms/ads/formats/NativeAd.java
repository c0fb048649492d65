/*
 * Reads assets straight from an AdFill entry; getImages lists at most one image, the entry's
 * cover.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for Google Mobile Ads (formats.NativeAd): the assets common to native ads. */
public abstract class NativeAd {

    /** An image asset. */
    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    final AdFill.Ad ad;

    NativeAd(AdFill.Ad ad) {
        this.ad = ad;
    }

    public CharSequence getHeadline() {
        return ad.title;
    }

    public CharSequence getBody() {
        return ad.body;
    }

    public CharSequence getCallToAction() {
        return ad.cta;
    }

    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        if (ad.imageUrl != null) images.add(new Image(Uri.parse(ad.imageUrl)));
        return images;
    }

    Image icon() {
        return ad.iconUrl == null ? null : new Image(Uri.parse(ad.iconUrl));
    }
}

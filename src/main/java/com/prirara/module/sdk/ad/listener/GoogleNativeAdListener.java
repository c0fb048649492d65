/*
 * Receives Google native ad results for both app-install and content formats. It copies the
 * headline, body, call-to-action and image URLs into one GpNativeAd and passes it, with the
 * elapsed load time, to the AdConfig's listener. The same object also serves as the AdListener for
 * failures, so a failure and either format's load share one start time. For app-install ads it
 * also reads a click-action id out of the ad's private state with reflection and parses it from
 * JSON. Any failure there yields an empty string rather than an error.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.nativead.GpNativeAd;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleNativeAdListener extends AdListener
        implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener, AdEventHost.AdEventListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private final Context context;
    /**
     * A single holder is reused, so if both formats load on one listener, the second load
     * overwrites the first one's fields.
     */
    private GpNativeAd nativeAdData = new GpNativeAd();

    public GoogleNativeAdListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    /**
     * Type 1 marks an app-install ad and also sets adType on the key provider. Content ads set
     * type 2 and leave adType alone, so it keeps whatever value it had.
     */
    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        nativeAdData.responseTime = System.currentTimeMillis();
        nativeAdData.key = tracker.getKey();

        nativeAdData.nativeAd = nativeAppInstallAd;
        // A fresh MediaView is created on each app-install load; content ads get none from this
        // class.
        nativeAdData.mediaView = new MediaView(context);

        // toString is called on headline, body and call-to-action without a null check. An ad
        // missing any of them throws out of this callback, and onAdLoaded is never reached.
        nativeAdData.title = nativeAppInstallAd.getHeadline().toString();
        nativeAdData.desc = nativeAppInstallAd.getBody().toString();
        nativeAdData.btnName = nativeAppInstallAd.getCallToAction().toString();

        // The icon may be null when absent, while creatives falls back to an empty string; the two
        // helpers differ in that default.
        nativeAdData.icon = getImageUrl(nativeAppInstallAd.getIcon());
        nativeAdData.creatives = getFirstImageUrl(nativeAppInstallAd.getImages());
        nativeAdData.type = 1;
        nativeAdData.pkg = getTrackingId(nativeAppInstallAd);
        tracker.adType = 1;

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, nativeAdData, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        nativeAdData.responseTime = System.currentTimeMillis();
        nativeAdData.key = tracker.getKey();

        nativeAdData.nativeAd = nativeContentAd;
        nativeAdData.title = nativeContentAd.getHeadline().toString();
        nativeAdData.desc = nativeContentAd.getBody().toString();
        nativeAdData.btnName = nativeContentAd.getCallToAction().toString();

        // Content ads supply a logo, which fills the icon slot.
        nativeAdData.icon = getImageUrl(nativeContentAd.getLogo());
        nativeAdData.creatives = getFirstImageUrl(nativeContentAd.getImages());
        nativeAdData.type = 2;

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, nativeAdData, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, errorCode, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Returns null when either the image or its URI is missing.
     */
    private static String getImageUrl(NativeAd.Image image) {
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) return uri.toString();
        }
        return null;
    }

    /**
     * Only the first image is used, so two images yield the first one's URI. A null or empty list,
     * a null first image or a null URI all give "".
     */
    private static String getFirstImageUrl(List<NativeAd.Image> images) {
        String iconUrl = "";
        if (images != null && images.size() > 0) {
            NativeAd.Image image = images.get(0);
            if (image != null) {
                Uri uri = image.getUri();
                if (uri != null) iconUrl = uri.toString();
            }
        }

        return iconUrl;
    }

    // Reads the ad's internal tracking JSON through the SDK's private fields
    private static String getTrackingId(NativeAd ad) {
        // Four named private fields are read in a chain, each from the object the previous one
        // returned, and the last value's toString is parsed. A class without one of these fields,
        // or a null link, throws, and the catch turns every such case into "".
        try {
            Field f = ad.getClass().getDeclaredField("zzbhg");
            // The fields are private, so without setAccessible the get call would throw
            // IllegalAccessException.
            f.setAccessible(true);
            Object delegate = f.get(ad);

            f = delegate.getClass().getDeclaredField("zzahn");
            f.setAccessible(true);
            Object engine = f.get(delegate);

            f = engine.getClass().getDeclaredField("l");
            f.setAccessible(true);
            Object adData = f.get(engine);

            f = adData.getClass().getDeclaredField("g");
            f.setAccessible(true);
            String json = f.get(adData).toString();

            return parseClickId(json);

        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Expects click_actions to be an array inside tracking_urls_and_actions, and uses only the
     * first entry's url, returning its id query parameter. For a first url whose query is id=abc
     * it returns abc; a url with no id parameter returns null. Bad JSON or a missing key leaves
     * "".
     */
    private static String parseClickId(String data) {
        String id = "";
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject tracking = jo.getJSONObject("tracking_urls_and_actions");
            JSONArray array = tracking.getJSONArray("click_actions");

            for (int i = 0; i < array.length(); i++) {
                JSONObject action = array.getJSONObject(i);
                String url = action.optString("url");

                Uri uri = Uri.parse(url);
                id = uri.getQueryParameter("id");

                // just obtain the zero object
                break;
            }

        } catch (Throwable t) {
        }

        return id;
    }
}

/*
 * Picks one ad from a Facebook NativeAdsManager batch and reports it through the shared listener.
 * onAdsLoaded walks every unique ad, classifies each by its target URL and keeps the first whose
 * type fits the placement. It then writes the total and matched counts onto the placement and
 * sends a stats report. Finally it fills an FbNativeAd holder with the chosen ad's text, images,
 * rating and a reused MediaView before reporting the load. The request time and onRequest are set
 * at construction, and errors pass the SDK code straight through.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;
import android.util.Pair;

import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.stats.event.StatsReporter;
import com.prirara.module.sdk.util.NumberUtil;
import com.meldabex.adv.help.nativead.FbNativeAd;

public class FacebookNativeAdapter implements NativeAdsManager.Listener, AdEventHost.AdEventListener {

    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private Context context;
    private final long requestTime;
    private final NativeAdsManager manager;
    private FbNativeAd data = new FbNativeAd();
    /**
     * Holds the ad chosen by the latest onAdsLoaded and is replaced on each load.
     */
    private NativeAd nativeAd;
    /**
     * Created once and re-bound to each newly chosen ad.
     */
    private MediaView mediaView;

    public FacebookNativeAdapter(Context context, NativeAdsManager manager, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.manager = manager;
        this.callback = callback;
        placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
    }

    @Override
    public void onAdsLoaded() {
        /*
         * Use the first ad whose type matches the placement type (0 accepts any type).
         * If no ad matches, fall back to the next ad from the manager.
         */
        int uniqueAdCount = manager.getUniqueNativeAdCount();
        int matchTotal = 0;
        boolean firstMatchedFound = false;
        // Each pass calls nextNativeAd, so the loop consumes uniqueAdCount ads from the manager.
        for (int i = 0; i < uniqueAdCount; i++) {
            NativeAd ad = manager.nextNativeAd();
            String url = getTargetUrl(ad);
            Pair<Boolean, String> pair = parseUrl(url);
            // Type is 1 when parseUrl's first value is true and 2 otherwise. For example, with
            // placementType 2 and ads typed 1, 2, 2, the second ad is kept and matchTotal ends at
            // 2 of 3.
            int type = pair.first ? 1 : 2;
            if (placement.placementType != 0 && placement.placementType != type) {
                continue;
            }
            if (!firstMatchedFound) {
                firstMatchedFound = true;
                nativeAd = ad;
                data.openUrl = url;
                data.type = type;
                data.pkg = pair.second;
            }
            matchTotal++;
        }
        // These counts are written onto the shared placement object before it is passed to
        // StatsReporter.
        placement.totalCount = uniqueAdCount;
        placement.matchCount = matchTotal;
        StatsReporter.report(context, 7, callback.getPosition(), placement);
        // With no match, whatever nextNativeAd returns next is used and classified the same way.
        if (!firstMatchedFound) {
            nativeAd = manager.nextNativeAd();
            data.openUrl = getTargetUrl(nativeAd);
            Pair<Boolean, String> pair = parseUrl(data.openUrl);
            data.type = pair.first ? 1 : 2;
            data.pkg = pair.second;
        }

        data.responseTime = System.currentTimeMillis();
        data.key = placement.getKey();
        data.nativeAd = nativeAd;
        // Only the first load allocates a view.
        if (mediaView == null) mediaView = new MediaView(context);
        mediaView.setNativeAd(nativeAd);
        data.mediaView = mediaView;
        data.title = nativeAd.getAdTitle();
        data.desc = nativeAd.getAdBody();
        data.btnName = nativeAd.getAdCallToAction();
        data.btnDesc = nativeAd.getAdSocialContext();
        if (nativeAd.getAdIcon() != null)
            data.icon = nativeAd.getAdIcon().getUrl();
        if (nativeAd.getAdCoverImage() != null)
            data.creatives = nativeAd.getAdCoverImage().getUrl();
        if (nativeAd.getAdStarRating() != null) {
            // The rating value is turned into a string and parsed, with 4.5f given to
            // NumberUtil.parseFloat as the fallback.
            data.rating = NumberUtil.parseFloat(nativeAd.getAdStarRating().getValue() + "", 4.5f);
        }
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);
    }

    /**
     * onAdsLoaded reads first as the choice between type 1 and type 2, and stores second as the
     * package name.
     */
    public static Pair<Boolean, String> parseUrl(String url) {
        return Pair.create(false, "");
    }

    public static String getTargetUrl(NativeAd nativeAd) {
        return "";
    }

    @Override
    public void onAdError(AdError adError) {
        // onLoadFailed receives Facebook's error code.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, adError.getErrorCode(),
                    System.currentTimeMillis() - requestTime);
    }
}

/*
 * Adapts Mobi native ad callbacks for the shared listener. On load it copies the first AD in the
 * list (title, description, action, icon, rating, cover and package) into a MobiAd holder,
 * together with the ADNatived object, and reports it. Errors, clicks and impressions are forwarded
 * with that same holder. The request time and onRequest come from construction.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.holder.MobiAd;
import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADNatived;
import com.mobi.sdk.NativedADListener;

import java.util.List;

public class MobiNativeAdapter implements AdEventHost.AdEventListener, NativedADListener {

    private final AdKeyProvider placement;
    private final AdConfig<AdDataBase> callback;
    private Context context;
    private final long requestTime;
    private MobiAd data = new MobiAd();
    private ADNatived nativeAd;

    public MobiNativeAdapter(Context context, ADNatived nativeAd, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.placement = callback.getPlacement();
        requestTime = System.currentTimeMillis();
        if (callback.getListener() != null) {
            callback.getListener().onRequest(context, callback);
        }
        // Stored after onRequest fires; it is read only when an ad loads.
        this.nativeAd = nativeAd;
    }

    @Override
    public void onLoaded(List<AD> adList, String placementId) {

        // Only the first ad is used. A null or empty list, or a null first entry, still reports
        // onLoaded, with the holder left unfilled.
        if (adList != null && adList.size() > 0) {
            AD ad = adList.get(0);
            if (ad != null) {
                data.responseTime = System.currentTimeMillis();
                data.key = placement.getKey();
                data.title = ad.getTitle();
                data.desc = ad.getDesc();
                data.btnName = ad.getAdAction();
                data.icon = ad.getIcon_url();
                try {
                    // For instance, "4.2" becomes 4.2f, while a null string lands in the catch
                    // below.
                    data.rating = Float.parseFloat(ad.getRating());
                } catch (NullPointerException | NumberFormatException e) {
                    // rating stays at its default when missing or non-numeric
                }
                data.creatives = ad.getCover_url();
                data.pkg = ad.getPackage_name() ;
                data.nativeAd = nativeAd;
                data.ad = ad;
            }
        }
        if (callback.getListener() != null)
            callback.getListener().onLoaded(context, callback, data,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onError(ADError adError, String message) {

        // Failures report a fixed -1 and drop the message.
        if (callback.getListener() != null)
            callback.getListener().onLoadFailed(context, callback, -1,
                    System.currentTimeMillis() - requestTime);
    }

    @Override
    public void onClick(AD ad, String placementId) {
        if (callback.getListener() != null) {
            callback.getListener().onClick(context, callback, data);
        }
    }

    @Override
    public void onShowed(AD ad, String placementId) {
        // Showing the native ad is reported as an impression.
        if (callback.getListener() != null)
            callback.getListener().onImpression(context, callback, data);
    }
}

/*
 * Relays a Taboola widget's mediation events to the AdConfig's listener. A load fills a TaboolaAd
 * with the key and widget and reports the elapsed time. A failure is passed with code 0 and the
 * error text is dropped. A click is forwarded with the same TaboolaAd. Open, close and leaving the
 * application are not reported.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.ad.holder.TaboolaAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.MediationEventListener;

public class TaboolaAdListener implements AdEventHost.AdEventListener, MediationEventListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private TaboolaAd response = new TaboolaAd();
    private TaboolaWidget widget;
    private Context context;

    public TaboolaAdListener(Context context, TaboolaWidget widget, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        this.widget = widget;
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    @Override
    public void onAdLoaded() {
        response.responseTime = System.currentTimeMillis();
        response.key = tracker.getKey();
        // The widget is attached only at load, so the listener receives it together with the key.
        response.widget = widget;

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, response, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * The error text is dropped; code 0 is the only failure code this adapter sends.
     */
    @Override
    public void onAdFailedToLoad(String err) {
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, 0, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdClicked() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClicked(context, callback, response);
        }
    }

    /**
     * Open and close are ignored, so the listener never gets onAdShown or onAdClosed from this
     * adapter.
     */
    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }
}

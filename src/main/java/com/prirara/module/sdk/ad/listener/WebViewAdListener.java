/*
 * Reports a WebView-based ad's lifecycle to the AdConfig's listener through one WebViewAd holder.
 * Its event methods are plain public ones with no SDK interface behind them, so the code that
 * loads the page must call onWebViewLoaded, onError, onShown and onClicked itself. The constructor
 * reports the request and starts the clock used for load and error timing.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;
import android.webkit.WebView;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.ad.holder.WebViewAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;

public class WebViewAdListener implements AdEventHost.AdEventListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private WebViewAd response = new WebViewAd();
    private Context context;

    public WebViewAdListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    public void onWebViewLoaded(WebView webView) {
        response.responseTime = System.currentTimeMillis();
        response.key = tracker.getKey();
        // The WebView is stored on the holder so the listener receives the loaded view along with
        // its key.
        response.webView = webView;

        if (callback.getListener() != null) {
            callback.getListener().onAdLoaded(context, callback, response, System.currentTimeMillis() - startTime);
        }
    }

    public void onError(int errCode, String errMsg) {
        if (callback.getListener() != null) {
            // The error message is dropped; only the error code is passed on.
            callback.getListener().onAdFailed(context, callback, errCode, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Show and click reuse the holder filled by onWebViewLoaded; if they are called before it, key
     * and webView have not been set by this class.
     */
    public void onShown() {
        if (callback.getListener() != null) {
            callback.getListener().onAdShown(context, callback, response);
        }
    }

    public void onClicked() {
        if (callback.getListener() != null) {
            callback.getListener().onAdClicked(context, callback, response);
        }
    }
}

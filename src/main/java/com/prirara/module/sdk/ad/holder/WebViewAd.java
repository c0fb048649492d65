/*
 * Holds a WebView that acts as the ad, as its view and as its native flag while set.
 */
package com.prirara.module.sdk.ad.holder;

import android.view.View;
import android.webkit.WebView;

import com.prirara.module.sdk.data.AdDataBase;

public final class WebViewAd extends AdDataBase {
    public WebView webView;

    @Override
    public Object getNativeAd() {
        if (webView != null) {
            return webView;
        }

        return null;
    }

    @Override
    public View getAdView() {
        if (webView != null) {
            return webView;
        }

        return super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        return webView != null;
    }

    @Override
    public void destroyAd(int type) {
        if (webView != null) {
            // Loading is stopped before destroy. The field is then cleared, so later calls fall
            // back to the base class and isNativeAd becomes false.
            webView.stopLoading();
            webView.destroy();

            webView = null;
        }

        super.destroyAd(type);
    }
}

/*
 * Receives ad results for one CategoryLoader. On success it stores the list as the loader's data,
 * and it decrements the loader's pending count, on failure only while that count is above zero;
 * reaching zero releases the polling loop in loadInBackground.
 */
package com.melronia.appwall;

import com.melronia.ads.core.AdCallback;
import com.melronia.ads.core.NativeAdView;
import com.melronia.ads.core.NativeAdViewImpl;
import com.melronia.ads.util.Logger;

import java.util.List;

class CategoryAdListener extends AdCallback {
	final CategoryLoader loader;
	CategoryAdListener(CategoryLoader loader){
		this.loader = loader;
	}
    @Override
    public void onAdsLoaded(List<NativeAdViewImpl> list) {
        loader.data = list;
        Logger.info("adCategory = " + loader.category + ":::onMultiNativeAdsSuccessful:::" + String.valueOf(System.currentTimeMillis()));
        loader.pendingRequests.decrementAndGet();
    }

    @Override
    public void onAdviewGotAdFail(NativeAdView adView) {
        Logger.info("adCategory = " + loader.category + ":::onAdviewGotAdFail:::" + adView.getErrorsMsg() + String.valueOf(System.currentTimeMillis()));
        // Guarded so a failure reported after the count has already reached zero never drives it
        // negative, which would keep the loader's wait loop from ending.
        if (loader.pendingRequests.get() > 0)
            loader.pendingRequests.decrementAndGet();
    }
}

/*
 * Loads up to 50 native ads for one category on the background thread, with one shared instance
 * per category index. loadInBackground raises a pending count and fires the ad request with a
 * CategoryAdListener. It then polls every 200 ms until that listener has brought the count back to
 * zero, and returns the loader's data field, which the listener sets on success.
 */
package com.melronia.appwall;

import com.melronia.ads.core.AdLauncher;
import com.melronia.ads.core.CTImageType;
import com.melronia.ads.core.NativeAdViewImpl;
import com.melronia.ads.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import support.ui.common.core.AsyncDataLoader;

public class CategoryLoader extends AsyncDataLoader<NativeAdViewImpl> {

    /**
     * Shared by all fragments: getInstance creates the loader for a category once and returns that
     * same loader on every later call.
     */
    public static Map<Integer, CategoryLoader> loaders = new HashMap<Integer, CategoryLoader>();
    public AtomicInteger pendingRequests = new AtomicInteger(0);
    private boolean firstLoad = true;
    
    int category = -1;

    private CategoryLoader(int category) {
        this.category = category;
    }

    public static synchronized CategoryLoader getInstance(int category) {
        if (!loaders.containsKey(category)) {
            loaders.put(category, new CategoryLoader(category));
        }
        CategoryLoader loader = loaders.get(category);
        return loader;
    }

    @Override
    protected List<NativeAdViewImpl> loadInBackground() {
        pendingRequests.incrementAndGet();
        if (firstLoad) {
            // Staggers only the first request, by category: index 2 waits 200 ms and index 0 does
            // not wait at all.
            sleep(category * 100);
            firstLoad = false;
        }

        Logger.info("adCategory = " + category + ":::backgroundLoadData:::" + String.valueOf(System.currentTimeMillis()));
        AdLauncher.loadNative(category, 50, AppwallConfig.adUnitId, AppwallConfig.context, CTImageType.TYPE_19_TO_10, new CategoryAdListener(this));
        
        // Wait until the ad callback has answered the request.
        do {
            sleep(200);
        }
        while (pendingRequests.get() != 0);
        return data;
    }

}

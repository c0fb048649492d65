/*
 * Starts the load for one config slot by calling the AdNetworkLoader method picked by the slot's
 * sid. The slot's unit provider (AdKeyProvider) and the caller's AdConfig go to that method. Sids
 * that AdNetworkLoader.isSpecialType accepts skip the switch and load through the slot's realtime
 * placement instead. Sid 69 goes to the shared DisplayAdHelper. The boolean only says whether a
 * load was handed off.
 */
package com.prirara.module.sdk.ad.loader;

import android.content.Context;

import com.prirara.module.sdk.ad.listener.AdConfig;
import com.prirara.module.sdk.bean.AdConfigItem;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.keep.DisplayAdHelper;

/**
 * Starts the load of one config slot with the network its sid names. Returns false when the sid
 * needs no network (direct and local ads) or names none that is loaded here; the caller builds
 * such slots at once.
 */
public class AdLoaderDispatcher {

    /**
     * The special-type check runs before the switch, so a sid it accepts never reaches its case
     * there, even if one exists.
     */
    public static boolean load(Context context, AdConfigItem item, AdConfig<AdDataBase> config) {
        AdKeyProvider key = item.getSource();
        int sid = item.getSid();
        if (AdNetworkLoader.isSpecialType(sid)) {
            // A special sid whose slot had no "realtime" object in the config (AdConfigManager
            // then leaves placement null) starts nothing and gives false, the same as an unknown
            // sid.
            if (item.placement == null) return false;
            AdNetworkLoader.loadThroughAdapter(context, item.placement, config);
            return true;
        }
        // Each case passes the unit provider, not the item, so a loader sees only the key, unit
        // id, type, size, padding and count fields, not the slot's display settings.
        switch (sid) {
            case 1: AdNetworkLoader.loadFacebookNative(context, key, config); return true;
            case 32: AdNetworkLoader.loadFacebookInterstitial(context, key, config); return true;
            case 62: AdNetworkLoader.loadFacebookBanner(context, key, config); return true;
            case 3: AdNetworkLoader.loadAdMobNative(context, key, config); return true;
            case 30: AdNetworkLoader.loadAdMobBanner(context, key, config); return true;
            case 31: AdNetworkLoader.loadAdMobInterstitial(context, key, config); return true;
            case 33: AdNetworkLoader.loadAdMobNativeExpress(context, key, config); return true;
            case 53: AdNetworkLoader.loadAdMobRewarded(context, key, config); return true;
            case 7: AdNetworkLoader.loadMyTargetNative(context, key, config); return true;
            case 8: AdNetworkLoader.loadFlurryNative(context, key, config); return true;
            case 16: AdNetworkLoader.loadMobvistaNative(context, key, config); return true;
            case 27: AdNetworkLoader.loadMoPubNative(context, key, config); return true;
            // Sids 47 and 59 fall through to the same banner loader.
            case 47:
            case 59: AdNetworkLoader.loadMoPubBanner(context, key, config); return true;
            case 56: AdNetworkLoader.loadMoPubInterstitial(context, key, config); return true;
            case 29: AdNetworkLoader.loadMelroniaNative(context, key, config); return true;
            case 34: AdNetworkLoader.loadNtraceNative(context, key, config); return true;
            case 40: AdNetworkLoader.loadDuNative(context, key, config); return true;
            case 41: AdNetworkLoader.loadAppnextNative(context, key, config); return true;
            case 57: AdNetworkLoader.loadAppnextInterstitial(context, key, config); return true;
            case 42: AdNetworkLoader.loadIntowowDisplay(context, key, config); return true;
            case 43: AdNetworkLoader.loadMntNative(context, key, config); return true;
            case 46: AdNetworkLoader.loadFyberInterstitial(context, key, config); return true;
            case 54: AdNetworkLoader.loadTaboolaWidget(context, key, config); return true;
            case 55: AdNetworkLoader.loadWebView(context, key, config); return true;
            // This case passes no unit provider, so that loader gets neither the slot's key nor
            // its unit id.
            case 58: AdNetworkLoader.loadAppLovinInterstitial(context, config); return true;
            case 60: AdNetworkLoader.loadMobPowerNative(context, key, config); return true;
            case 63: AdNetworkLoader.loadAdtimingInterstitial(context, key, config); return true;
            case 64: AdNetworkLoader.loadAdtimingNative(context, key, config); return true;
            case 66: AdNetworkLoader.loadMobiInterstitial(context, key, config); return true;
            case 67: AdNetworkLoader.loadMobiNative(context, key, config); return true;
            case 68: AdNetworkLoader.loadMobiBanner(context, key, config); return true;
            case 69:
                // The config is attached to the shared DisplayAdHelper before it is initialized.
                // The cast in the next line assumes the application context is an
                // android.app.Application; anything else throws ClassCastException.
                DisplayAdHelper.getInstance().attach(context, config);
                DisplayAdHelper.getInstance().initialize((android.app.Application) context.getApplicationContext());
                return true;
            // A sid with no case starts nothing, and the caller handles the slot itself.
            default:
                return false;
        }
    }
}

/*
 * Static loaders that start one ad request per ad network and format, plus helpers that decide
 * whether a provider's ad type fits a requested type. Each loader reads what it needs from an
 * AdKeyProvider, mostly the unit id and sometimes the size, padding, adFormat or numAds. It builds
 * that SDK's request object and wraps the shared AdConfig callback in an SDK-specific listener or
 * adapter. It then starts an asynchronous load, so results reach the caller only through that
 * adapter and never as a return value. Many loaders catch every Throwable, so a failure while
 * building or starting the request is dropped and the callback hears nothing from that call.
 */
package com.prirara.module.sdk.ad.loader;

import android.content.Context;

import com.adtiming.ad.nativead.NativeAdLoader;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.nativeads.NativeAdRequest;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdsManager;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.intowow.sdk.DisplayAd;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.R;
import com.prirara.module.sdk.ad.listener.AdConfig;
import com.prirara.module.sdk.ad.listener.AppLovinInterstitialAdapter;
import com.prirara.module.sdk.ad.listener.AppnextInterstitialListener;
import com.prirara.module.sdk.ad.listener.AppnextNativeListener;
import com.prirara.module.sdk.ad.listener.AdtimingInterstitialAdapter;
import com.prirara.module.sdk.ad.listener.AdtimingNativeAdapter;
import com.prirara.module.sdk.ad.listener.DuNativeAdapter;
import com.prirara.module.sdk.ad.listener.FacebookBannerAdapter;
import com.prirara.module.sdk.ad.listener.FacebookInterstitialAdapter;
import com.prirara.module.sdk.ad.listener.FacebookNativeAdapter;
import com.prirara.module.sdk.ad.listener.FlurryNativeListener;
import com.prirara.module.sdk.ad.listener.GoogleBannerAdListener;
import com.prirara.module.sdk.ad.listener.GoogleNativeAdListener;
import com.prirara.module.sdk.ad.listener.GoogleNativeExpressAdListener;
import com.prirara.module.sdk.ad.listener.HtmlAdLoader;
import com.prirara.module.sdk.ad.listener.HttpAdLoader;
import com.prirara.module.sdk.ad.listener.InneractiveListener;
import com.prirara.module.sdk.ad.listener.GoogleInterstitialAdListener;
import com.prirara.module.sdk.ad.listener.IntowowListener;
import com.prirara.module.sdk.ad.listener.MntListener;
import com.prirara.module.sdk.ad.listener.MobPowerListener;
import com.prirara.module.sdk.ad.listener.MobiBannerAdapter;
import com.prirara.module.sdk.ad.listener.MobiInterstitialAdapter;
import com.prirara.module.sdk.ad.listener.MobiNativeAdapter;
import com.prirara.module.sdk.ad.listener.MobvistaNativeListener;
import com.prirara.module.sdk.ad.listener.MoPubBannerListener;
import com.prirara.module.sdk.ad.listener.MoPubInterstitialListener;
import com.prirara.module.sdk.ad.listener.MoPubNativeListener;
import com.prirara.module.sdk.ad.listener.MyTargetNativeListener;
import com.prirara.module.sdk.ad.listener.NtraceNativeListener;
import com.prirara.module.sdk.ad.listener.MelroniaNativeListener;
import com.prirara.module.sdk.ad.listener.RewardedVideoListener;
import com.prirara.module.sdk.ad.listener.TaboolaAdListener;
import com.prirara.module.sdk.ad.listener.WebViewAdListener;
import com.prirara.module.sdk.config.placement.AdPlacement;
import com.prirara.module.sdk.config.type.AdTypeMatcher;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.config.unit.AdSizeResolver;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.data.AdLoadConfig;
import com.prirara.module.sdk.util.DensityUtil;
import com.prirara.module.sdk.util.ScreenUtil2;
import com.mnt.Ad;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mobi.sdk.ADNatived;
import com.mobi.sdk.BannerView;
import com.mobpower.nativeads.api.NativeAds;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.RequestParameters.NativeAdAsset;
import com.mopub.nativeads.ViewBinder;
import com.my.target.nativeads.NativeAd;
import com.ntracecloud.multi.enter.PNativeAd;
import com.melronia.ads.core.CTImageRatioType;
import com.melronia.ads.core.CTService;
import com.taboola.android.TaboolaWidget;

import java.util.EnumSet;
import java.util.Map;

/**
 * The loaders are static and package-private and keep no state between calls, so each request
 * builds fresh SDK objects apart from the SDK-wide singletons that some loaders touch.
 */
public class AdNetworkLoader implements AdEventHost.AdEventListener {

    /**
     * A provider that already holds a non-null cache counts as a match for any requested type. For
     * example, adType 3 against a cached provider of type 7 still returns true. Only a provider
     * without a cache is compared by type through isTypeMatched.
     */
    public static boolean isAdMatched(int adType, AdKeyProvider adKeyProvider) {
        if (adKeyProvider.cache != null) {
            return true;
        } else {
            return isTypeMatched(adType, adKeyProvider.getType());
        }
    }

    /**
     * The argument order matters to AdTypeMatcher.matches: the requested type comes first and the
     * cached provider's type second.
     */
    public static boolean isTypeMatched(int requestAdType, int cacheAdType) {
        return AdTypeMatcher.matches(requestAdType, cacheAdType);
    }

    /**
     * Builds the load config through AdConfigFactory.create().
     */
    public static AdLoadConfig createLoadConfig(AdKeyProvider adKeyProvider) {
        return AdConfigFactory.create();
    }

    /**
     * Requests numAds ads through a single manager. Auto refresh is turned off so the manager does
     * not swap the loaded set on its own. The listener is attached before loadAds so that no
     * result arrives without a listener.
     */
    static void loadFacebookNative(Context context, AdKeyProvider adKeyProvider,
                                          AdConfig<AdDataBase> callback) {
        NativeAdsManager nativeAdsManager = new NativeAdsManager(context, adKeyProvider.getAdUnitId(), adKeyProvider.numAds);
        nativeAdsManager.disableAutoRefresh();
        nativeAdsManager.setListener(new FacebookNativeAdapter(context, nativeAdsManager, callback));
        nativeAdsManager.loadAds();
    }

    /**
     * Any Throwable from building or loading the interstitial is swallowed. In that case this call
     * produces no callback at all.
     */
    static void loadFacebookInterstitial(Context context, AdKeyProvider adKeyProvider,
                                                AdConfig<AdDataBase> callback) {
        try {
            InterstitialAd facebookInterstitialAd = new InterstitialAd(context, adKeyProvider.getAdUnitId());
            facebookInterstitialAd.setAdListener(new FacebookInterstitialAdapter(context, facebookInterstitialAd, callback));
            facebookInterstitialAd.loadAd();
        } catch (Throwable ignored) {
        }
    }

    /**
     * AdSizeResolver maps the provider's size to a Facebook AdSize, and the banner view is created
     * with that size before its listener is attached.
     */
    static void loadFacebookBanner(Context context, AdKeyProvider adKeyProvider,
                                          AdConfig<AdDataBase> callback) {
        try {
            AdSize facebookSize = AdSizeResolver.toFacebookSize(adKeyProvider.getSize());
            AdView facebookBannerAdView = new AdView(context, adKeyProvider.getAdUnitId(), facebookSize);
            facebookBannerAdView.setAdListener(new FacebookBannerAdapter(context, facebookBannerAdView, callback));
            facebookBannerAdView.loadAd();
        } catch (Throwable ignored) {
        }
    }

    static void loadAdMobNative(Context context, AdKeyProvider adKeyProvider,
                                       AdConfig<AdDataBase> callback) {
        // One listener instance serves as the content-ad handler, the app-install handler and the
        // general AdListener, so loaded ads of either kind and load failures all reach the same
        // callback.
        GoogleNativeAdListener listener = new GoogleNativeAdListener(context, callback);
        AdLoader.Builder builder = new AdLoader.Builder(context, adKeyProvider.getAdUnitId());
        // Video in native ads is requested to start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // The second withNativeAdOptions call passes options built with defaults only, after the
        // muted-video options have been passed.
        adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);

        // adFormat 0 requests both kinds, 1 content ads only, 2 app-install ads only
        if (adKeyProvider.adFormat == 0 || adKeyProvider.adFormat == 1) {
            builder.forContentAd(listener);
        }
        // An adFormat other than 0, 1 or 2 registers neither format, and the builder gets only the
        // general AdListener.
        if (adKeyProvider.adFormat == 0 || adKeyProvider.adFormat == 2) {
            builder.forAppInstallAd(listener);
        }
        builder.withAdListener(listener);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }

    static void loadAdMobBanner(Context context, AdKeyProvider adKeyProvider,
                                       AdConfig<AdDataBase> callback) {
        try {
            // Screen width and padding are read but not used for the banner size
            ScreenUtil2.toDp(context, ScreenUtil2.getScreenWidth(context));
            adKeyProvider.getPadding();
            // The size comes only from AdSizeResolver.toGoogleSize applied to the provider's size.
            com.google.android.gms.ads.AdSize adSize = AdSizeResolver.toGoogleSize(adKeyProvider.getSize());
            com.google.android.gms.ads.AdView googleBannerAdView = new com.google.android.gms.ads.AdView(context);
            googleBannerAdView.setAdSize(adSize);
            googleBannerAdView.setAdUnitId(adKeyProvider.getAdUnitId());
            googleBannerAdView.setAdListener(new GoogleBannerAdListener(context, googleBannerAdView, callback));
            googleBannerAdView.loadAd(new AdRequest.Builder().build());
        } catch (Throwable ignored) {
        }
    }

    static void loadAdMobInterstitial(Context context, AdKeyProvider adKeyProvider,
                                             AdConfig<AdDataBase> callback) {
        // The SDK is initialised and its app volume set to 0 on every call, before the
        // interstitial is created, so ad audio plays at zero app volume.
        try {
            MobileAds.initialize(context);
            MobileAds.setAppVolume(0);
            com.google.android.gms.ads.InterstitialAd googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
            googleInterstitialAd.setAdUnitId(adKeyProvider.getAdUnitId());
            googleInterstitialAd.setAdListener(new GoogleInterstitialAdListener(context, googleInterstitialAd, callback));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Throwable ignored) {
        }
    }

    static void loadAdMobNativeExpress(Context context, AdKeyProvider adKeyProvider,
                                              AdConfig<AdDataBase> callback) {
        try {
            // The width in dp is the screen width in dp minus the provider's padding. For a 360 dp
            // screen with padding 16, the width is 344.
            int width = ScreenUtil2.toDp(context, ScreenUtil2.getScreenWidth(context)) - adKeyProvider.getPadding();
            NativeExpressAdView googleNativeExpressAdView = new NativeExpressAdView(context);
            // The height keeps a 360:320 ratio with integer division. For example, 344 * 320 / 360
            // = 110080 / 360, which truncates to 305.
            googleNativeExpressAdView.setAdSize(new com.google.android.gms.ads.AdSize(width, (width * 320 / 360)));
            googleNativeExpressAdView.setAdUnitId(adKeyProvider.getAdUnitId());
            googleNativeExpressAdView.setAdListener(new GoogleNativeExpressAdListener(context, googleNativeExpressAdView, callback));

            googleNativeExpressAdView.loadAd(new AdRequest.Builder().build());
        } catch (Throwable ignored) {
        }
    }

    static void loadAdMobRewarded(Context context, AdKeyProvider adKeyProvider,
                                         AdConfig<AdDataBase> callback) {
        try {
            MobileAds.initialize(context);
            MobileAds.setAppVolume(0);
            // MobileAds hands out one shared rewarded instance. Each call therefore re-points its
            // listener at the newest callback before loading.
            RewardedVideoAd googleRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            googleRewardedAd.setRewardedVideoAdListener(
                    new RewardedVideoListener(context, googleRewardedAd, callback)
            );
            // Unlike the other AdMob formats, the rewarded ad receives the unit id in loadAd
            // rather than through a setter.
            googleRewardedAd.loadAd(adKeyProvider.getAdUnitId(), new AdRequest.Builder().build());
        } catch (Throwable ignored) {
        }
    }

    static void loadMyTargetNative(Context context, AdKeyProvider adKeyProvider,
                                          AdConfig<AdDataBase> callback) {
        // myTarget needs an integer slot id. A unit id such as "12345" becomes slot 12345, while a
        // non-numeric id such as "abc" leaves slotId null.
        Integer slotId = null;
        try {
            slotId = Integer.parseInt(adKeyProvider.getAdUnitId());
        } catch (NumberFormatException ignored) {
        }
        // An unparseable id ends the call silently, so the callback is never invoked.
        if (slotId == null) {
            return;
        }
        NativeAd nativeAd = new NativeAd(slotId, context);
        nativeAd.setListener(new MyTargetNativeListener(context, nativeAd, callback));
        nativeAd.load();
    }

    static void loadFlurryNative(Context context, AdKeyProvider adKeyProvider,
                                        AdConfig<AdDataBase> callback) {
        // The SDK is initialised only when no session is active, but onStartSession runs on every
        // call.
        if (!FlurryAgent.isSessionActive()) {
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
        }
        FlurryAgent.onStartSession(context);
        FlurryAdNative nativeAd = new FlurryAdNative(context, adKeyProvider.getAdUnitId());
        nativeAd.setListener(new FlurryNativeListener(context, callback));
        nativeAd.fetchAd();
    }

    static void loadMobvistaNative(Context context, AdKeyProvider adKeyProvider,
                                          AdConfig<AdDataBase> callback) {
        // The request starts from the handler's default properties for this unit id and is then
        // adjusted in place.
        Map<String, Object> map = MvNativeHandler.getNativeProperties(adKeyProvider.getAdUnitId());
        // adFormat 1 adds the "catetory" key with value "1". Any other format leaves that key
        // unset.
        if (adKeyProvider.adFormat == 1) {
            map.put("catetory", "1");
        }
        map.put("native_video_width", 720);
        // The video width is fixed at 720, and the height is the value DensityUtil.dpToPx returns
        // for 180f. A single ad is requested.
        map.put("native_video_height", DensityUtil.dpToPx(context, 180f));
        map.put("videoSupport", true);
        map.put("ad_num", 1);
        MvNativeHandler mvHandler = new MvNativeHandler(map, context);
        mvHandler.setAdListener(new MobvistaNativeListener(context, mvHandler, callback));
        mvHandler.load();
    }

    static void loadMoPubNative(Context context, AdKeyProvider adKeyProvider,
                                       AdConfig<AdDataBase> callback) {
        // The ViewBinder is built with layout id 0. The renderer is still registered before the
        // request because MoPub requires a renderer to deliver a native ad.
        ViewBinder viewBinder = new ViewBinder
                .Builder(0)
                .build();
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        MoPubNative moPubNativeAd = new MoPubNative(context, adKeyProvider.getAdUnitId(), new MoPubNativeListener(context, callback));
        moPubNativeAd.registerAdRenderer(adRenderer);
        NativeAdAsset[] assets = {
                NativeAdAsset.TITLE,
                NativeAdAsset.TEXT,
                NativeAdAsset.CALL_TO_ACTION_TEXT,
                NativeAdAsset.MAIN_IMAGE,
                NativeAdAsset.ICON_IMAGE,
                NativeAdAsset.STAR_RATING
        };
        // EnumSet.of(first, rest) receives TITLE twice: once as the first argument and once inside
        // the array. An EnumSet holds each constant once, so the set contains six assets.
        EnumSet<NativeAdAsset> set = EnumSet.of(assets[0], assets);
        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .desiredAssets(set)
                .build();
        moPubNativeAd.makeRequest(requestParameters);
    }

    static void loadMoPubBanner(Context context, AdKeyProvider adKeyProvider,
                                       AdConfig<AdDataBase> callback) {
        try {
            // The banner view is created and given its unit id and listener before loadAd. Any
            // Throwable is swallowed, as in the other banner loaders.
            MoPubView moPubBannerView = new MoPubView(context);
            moPubBannerView.setAdUnitId(adKeyProvider.getAdUnitId());

            moPubBannerView.setBannerAdListener(new MoPubBannerListener(context, callback));
            moPubBannerView.loadAd();
        } catch (Throwable ignored) {
        }
    }

    static void loadMoPubInterstitial(Context context, AdKeyProvider adKeyProvider,
                                             AdConfig<AdDataBase> callback) {
        // This loader has no try block, so an exception from the constructor or load reaches the
        // caller.
        MoPubInterstitial mopubInterstitialAd = new MoPubInterstitial(context, adKeyProvider.getAdUnitId());
        mopubInterstitialAd.setInterstitialAdListener(new MoPubInterstitialListener(context, callback));
        mopubInterstitialAd.load();
    }

    static void loadMelroniaNative(Context context, AdKeyProvider adKeyProvider,
                                        AdConfig<AdDataBase> callback) {
        // A single advanced native ad is requested with a fixed 19:10 image ratio. The listener
        // passed here is the only path for the result.
        CTService.getAdvanceNative(adKeyProvider.getAdUnitId(), context, CTImageRatioType.RATIO_19_TO_10,
                new MelroniaNativeListener(context, callback));
    }

    static void loadNtraceNative(Context context, AdKeyProvider adKeyProvider,
                                        AdConfig<AdDataBase> callback) {
        PNativeAd nativeAd = new PNativeAd(context, 10);
        nativeAd.setAdEventListener(new NtraceNativeListener(context, callback));
        // The request pairs the provider's unit id with an app id read from the melronia_app_id
        // string resource.
        nativeAd.loadData(adKeyProvider.getAdUnitId(), context.getString(R.string.melronia_app_id));
    }

    static void loadDuNative(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        // DuAdNetwork is initialised before the ad object is built, with a JSON config naming this
        // unit as the native pid. For example, unit id "123" yields {"native":[{"pid": "123"}]}.
        DuAdNetwork.init(context, "{\"native\":[{\"pid\": \"" + adKeyProvider.getAdUnitId() + "\"}]}");
        // The unit id must also parse as an integer for Integer.valueOf. There is no try block
        // here, so a NumberFormatException reaches the caller.
        DuNativeAd nativeAd = new DuNativeAd(context, Integer.valueOf(adKeyProvider.getAdUnitId()));
        nativeAd.setMobulaAdListener(new DuNativeAdapter(context, callback));
        nativeAd.load();
    }

    static void loadAppnextNative(Context context, AdKeyProvider adKeyProvider,
                                         AdConfig<AdDataBase> callback) {
        com.appnext.nativeads.NativeAd appnextNativeAd = new com.appnext.nativeads.NativeAd(context, adKeyProvider.getAdUnitId());
        appnextNativeAd.setAdListener(new AppnextNativeListener(context, callback));
        NativeAdRequest nativeAdRequest = new NativeAdRequest();

        // The request is limited to static caching, allows every creative type, and asks for
        // short, low-quality video.
        nativeAdRequest.setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY);
        nativeAdRequest.setCreativeType(NativeAdRequest.CreativeType.ALL);
        nativeAdRequest.setVideoLength(NativeAdRequest.VideoLength.SHORT);
        nativeAdRequest.setVideoQuality(NativeAdRequest.VideoQuality.LOW);

        appnextNativeAd.loadAd(nativeAdRequest);
    }

    static void loadAppnextInterstitial(Context context, AdKeyProvider adKeyProvider,
                                               AdConfig<AdDataBase> callback) {
        Interstitial appnextInterstitialAd = new Interstitial(context, adKeyProvider.getAdUnitId());
        // One listener is registered for the loaded, error, opened, clicked and closed events, and
        // all of these registrations happen before loadAd.
        AppnextInterstitialListener listener = new AppnextInterstitialListener(context, appnextInterstitialAd, callback);
        appnextInterstitialAd.setOnAdLoadedCallback(listener);
        appnextInterstitialAd.setOnAdErrorCallback(listener);
        appnextInterstitialAd.setOnAdOpenedCallback(listener);
        appnextInterstitialAd.setOnAdClickedCallback(listener);
        appnextInterstitialAd.setOnAdClosedCallback(listener);
        appnextInterstitialAd.loadAd();
    }

    static void loadMntNative(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        MntBuild.Builder builder = new MntBuild.Builder(
                context, adKeyProvider.getAdUnitId(), MntAdType.NATIVE.getType(), new MntListener(context, callback));
        // One native ad is requested, restricted to the 1200x627 creative size.
        builder.setAdsNum(1);
        builder.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627});
        MntLib.load(builder.build());
    }

    static void loadMobPowerNative(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        // The listener is attached to the same NativeAds object before loadAd.
        NativeAds nativeAd = new NativeAds(context, adKeyProvider.getAdUnitId(), 1);
        nativeAd.setListener(new MobPowerListener(context, nativeAd, callback));
        nativeAd.loadAd();
    }

    static void loadFyberInterstitial(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        // The app id comes from the inneractivie_app_id string resource. The manager is destroyed
        // and re-initialised on every call, which resets any earlier SDK state before this
        // request.
        String appId = context.getString(R.string.inneractivie_app_id);
        InneractiveAdManager.destroy();
        InneractiveAdManager.initialize(context, appId);

        InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        InneractiveFullscreenVideoContentController contentController = new InneractiveFullscreenVideoContentController();
        InneractiveAdRequest request = new InneractiveAdRequest(adKeyProvider.getAdUnitId());
        // A single listener is wired as the content controller's events listener, the unit
        // controller's events listener and the spot's request listener. Video, fullscreen and
        // request events therefore all reach one callback.
        InneractiveListener listener = new InneractiveListener(context, callback);
        contentController.setEventsListener(listener);
        controller.addContentController(contentController);
        controller.setEventsListener(listener);
        // The controllers are attached to the spot before requestAd, so they are in place when the
        // request is made.
        spot.addUnitController(controller);
        spot.setRequestListener(listener);
        spot.requestAd(request);
    }

    static void loadTaboolaWidget(Context context, AdKeyProvider adKeyProvider,
                                         AdConfig<AdDataBase> callback) {
        try {
            TaboolaWidget taboolaWidget = new TaboolaWidget(context);
            // Publisher, mode, page URL, page type and target type come from string resources.
            // Only the placement comes from the provider's unit id.
            taboolaWidget
                    .setPublisher(context.getString(R.string.taboola_publisher))
                    .setMode(context.getString(R.string.taboola_mode))
                    .setPageUrl(context.getString(R.string.taboola_pageUrl))
                    .setPageType(context.getString(R.string.taboola_pageType))
                    .setTargetType(context.getString(R.string.taboola_targetType))
                    .setPlacement(adKeyProvider.getAdUnitId());

            // The mediation listener is set before fetchContent starts the request.
            taboolaWidget.setMediationEventListener(new TaboolaAdListener(context, taboolaWidget, callback));
            taboolaWidget.fetchContent();
        } catch (Throwable ignored) {
        }
    }

    static void loadIntowowDisplay(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        DisplayAd displayAd = new DisplayAd(context, adKeyProvider.getAdUnitId());

        // Video auto-repeat is switched off before the listener is attached and the load begins.
        displayAd.setIsVideoAutoRepeat(false);
        displayAd.setAdListener(new IntowowListener(context, displayAd, callback));
        displayAd.loadAd(1000L);
    }

    static void loadWebView(Context context, AdKeyProvider adKeyProvider,
                                   AdConfig<AdDataBase> callback) {
        try {
            // The listener is set before init, which receives the unit id and starts the load.
            HtmlAdLoader htmlLoader = new HtmlAdLoader();
            htmlLoader.setListener(new WebViewAdListener(context, callback));
            htmlLoader.init(context, adKeyProvider.getAdUnitId());
        } catch (Throwable ignored) {
        }
    }

    /**
     * No AdKeyProvider is taken, so the request asks the AppLovin ad service for its next
     * interstitial-sized ad.
     */
    static void loadAppLovinInterstitial(Context context, AdConfig<AdDataBase> callback) {
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        AppLovinInterstitialAdapter adapter = new AppLovinInterstitialAdapter(context, dialog, callback);
        // The adapter is the load listener and also, through the following lines, the dialog's
        // display, click and video-playback listener. These dialog listeners are attached only
        // after the load request has been issued.
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, adapter);
        dialog.setAdDisplayListener(adapter);
        dialog.setAdClickListener(adapter);
        dialog.setAdVideoPlaybackListener(adapter);
    }


    /**
     * Takes the whole AdPlacement rather than a key provider, and hands both the placement and the
     * callback to HttpAdLoader, which performs the load.
     */
    static void loadThroughAdapter(Context context, AdPlacement adPlacement,
                                          AdConfig<AdDataBase> callback) {
        HttpAdLoader adLoader = new HttpAdLoader(context, adPlacement, callback);
        adLoader.load();
    }

    static void loadAdtimingInterstitial(Context context, AdKeyProvider adKeyProvider,
                                                AdConfig<AdDataBase> callback) {
        try {
            // The Adtiming interstitial is built from the unit id alone, and the Context is
            // supplied later in loadAd.
            com.adtiming.ad.interstitialAd.InterstitialAd adtimingInterstitialAd = new com.adtiming.ad.interstitialAd.InterstitialAd(adKeyProvider.getAdUnitId());
            adtimingInterstitialAd.setInterstitialAdListener(new AdtimingInterstitialAdapter(context, adtimingInterstitialAd, callback));
            adtimingInterstitialAd.loadAd(context);
        } catch (Throwable ignored) {
        }
    }

    static void loadAdtimingNative(Context context, AdKeyProvider adKeyProvider,
                                          AdConfig<AdDataBase> callback) {
        try {
            NativeAdLoader adtimingNativeAd = new NativeAdLoader();
            // The adapter is set as the native listener before loadAd, which receives the context
            // and unit id together.
            adtimingNativeAd.setNativeAdListener(new AdtimingNativeAdapter(context, adtimingNativeAd, callback));
            adtimingNativeAd.loadAd(context, adKeyProvider.getAdUnitId(), 21);
        } catch (Throwable ignored) {
        }
    }

    static void loadMobiInterstitial(Context context, AdKeyProvider adKeyProvider,
                                            AdConfig<AdDataBase> callback) {
        com.mobi.sdk.InterstitialAd interstitialAd = new com.mobi.sdk.InterstitialAd(context, adKeyProvider.getAdUnitId());
        // The interstitial is set to full screen before its listener is attached and the load
        // starts.
        interstitialAd.setFullScreen(true);
        interstitialAd.setInterstitialAdListener(new MobiInterstitialAdapter(context, interstitialAd, callback));
        interstitialAd.loadAd();
    }

    static void loadMobiNative(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        ADNatived adNatived = new ADNatived(context, adKeyProvider.getAdUnitId(), 1);
        // The adapter is passed directly to loadAd instead of through a setter.
        adNatived.loadAd(new MobiNativeAdapter(context, adNatived, callback));
    }

    static void loadMobiBanner(Context context, AdKeyProvider adKeyProvider, AdConfig<AdDataBase> callback) {
        BannerView bannerView = new BannerView(context);
        // The unit id is set through setAdUnidId, and the listener is attached before loadAd.
        bannerView.setAdUnidId(adKeyProvider.getAdUnitId());
        bannerView.setBannerAdListener(new MobiBannerAdapter(context, bannerView, callback));
        bannerView.loadAd();
    }

    /**
     * Only the type values 20, 24, 25 and 28 return true. Every other int, including negative
     * values, returns false.
     */
    public static boolean isSpecialType(int adType) {
        switch (adType) {
            case 20:
            case 24:
            case 25:
            case 28:
                return true;
            default:
                return false;
        }
    }
}

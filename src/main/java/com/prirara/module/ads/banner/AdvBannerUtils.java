/*
 * Runs one rotating banner ad slot. It splits an ad key into primary and backup ad units and
 * requests the primary units one at a time, through Google Mobile Ads for units starting with
 * "ca-app-pub" and through MoPub for the rest. Each loaded view goes to AdvBannerViewHelper for
 * the container. A main-looper MessageHandler drives the cycle: a failure moves on to the next
 * unit, too many failures fall back to a cached backup view, and a delayed message 1 releases
 * everything and asks AdvDataHelper to begin a new group request. mHandler doubles as the live
 * flag: once resetBannerAdv, destroyBannerAdv or a screen-off check nulls it, callbacks stop
 * scheduling work until loadBanner runs resetState again.
 */
package com.prirara.module.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prirara.module.ads.R;
import com.prirara.module.ads.button.AdReporter;
import com.prirara.module.kit.tools.SystemKit;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.nativead.MoPubNativeAd;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdvBannerUtils {

    private static AdvBannerUtils sInstance;
    private static volatile Object sLock = new Object();

    private final int mMode = 1;

    private boolean mFirstShown = false;
    private int mRequestCount;
    /**
     * Number of primary-unit rotations allowed before message 2 falls back to the backups.
     * applyConfig overwrites it when banner config is present.
     */
    private int mRequestTimes = 5;
    private int mCurrentIndex = 0;
    private int mGroupId;
    /**
     * Cap on extra same-unit requests made through message 4 after the first show; mExtraShown
     * counts how many have been sent.
     */
    private int mExtraTimes;
    private int mExtraShown;
    /**
     * Allows at most one message-5 rotation after a failure that follows a successful show. It is
     * reset to 0 on the first success.
     */
    private int mRetryCount = 0;
    /**
     * Seconds from the first successful show until message 1 restarts the cycle. The default 30
     * gives a 30000 ms delay.
     */
    private int mRefreshInterval = 30;
    /**
     * Seconds to wait after message 3 shows a backup before message 1 restarts the cycle.
     */
    private int mPauseTime = 30;
    private int mWifiTimes;
    private int mNonWifiTimes;
    /**
     * Set by each requestBanner call and cleared by reportAdvShow, so at most one show report is
     * sent per request.
     */
    private boolean mNeedReport = false;
    /**
     * Cleared by releaseBanners so that late ad callbacks can no longer add views to the
     * container.
     */
    private boolean mActive = true;

    private MessageHandler mHandler;
    private AdvKeyHelper mKeyHelper;
    private AdvBannerViewHelper mViewHelper;
    /**
     * Maps a backup unit to its most recently loaded view. Entries are removed when that unit
     * fails, so message 3 only picks units that currently have a view.
     */
    private ConcurrentHashMap<String, View> mViewCache = new ConcurrentHashMap<>();
    private List<AdvMobpubBanner> mMopubBanners = new ArrayList<>();
    private List<AdvGoogleBanner> mGoogleBanners = new ArrayList<>();
    /**
     * Counts the backup keys skipped by message 3 before a cached one is found; it chooses report
     * sid 38 (none skipped) or 39.
     */
    private int mMissCount = 0;

    private Context mContext;
    private AdvData mAdvData;
    private AdvData mBackupData;
    private ViewGroup mContainer;
    private String mKeyConfig;
    private String[] mAdUnits;
    private String [] mBackupKeys;
    private String mAdUnit;
    private AdvBannerListener mListener;

    private List<MoPubView> mMopubViews = new ArrayList<>();
    private List<MoPubNativeAd> mNativeAds = new ArrayList<>();
    /**
     * A view equal to this one is skipped when releaseBanners destroys the collected MoPub views.
     */
    private MoPubView mPinnedView = null;
    /**
     * Last view handed back by the MoPub loader. Its autorefresh is switched back on after a later
     * failure.
     */
    MoPubView mMoPubView = null;
    /**
     * Backup unit chosen by message 3. While it is non-empty, primary loads no longer add their
     * views to the container.
     */
    private String mFirstKey = null;

    /**
     * The handler is bound to the main looper, so all queued steps of the cycle run on the UI
     * thread.
     */
    private AdvBannerUtils(Context context) {
        mContext = context;
        mHandler = new MessageHandler(Looper.getMainLooper());
        mKeyHelper = new AdvKeyHelper();
        mViewHelper = new AdvBannerViewHelper(context);
    }

    /**
     * Creates the instance lazily with a double check under sLock. The Context from the first call
     * is kept, and contexts passed later are ignored.
     */
    public static AdvBannerUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AdvBannerUtils(context);
                }
            }
        }
        return sInstance;
    }

    public void requestBannerView(int groupId, AdvData adv, AdvData backUpAdv, AdvBannerListener listener, ViewGroup container) {
        loadBanner(groupId, adv, backUpAdv, listener, container);
    }

    public void requestBannerView(int groupId, AdvData adv, AdvData backUpAdv, AdvBannerListener listener) {
        loadBanner(groupId, adv, backUpAdv, listener, null);
    }

    /**
     * Two entry paths. A pre-loaded Google banner (sid 30) only gets a click listener and is added
     * directly. Any other data runs the full rotation: parse units, reset state, request backups
     * and the first primary unit.
     */
    private void loadBanner(int groupId, final AdvData adv, final AdvData backUpAdv, final AdvBannerListener listener, ViewGroup container) {
        if (adv == null){
            return;
        }

        mContainer = container;
        mGroupId = groupId;
        mAdvData = adv;
        mBackupData = backUpAdv;

        // A null listener keeps the previously registered one, so clicks still reach the earlier
        // caller.
        if (listener != null) {
            mListener = listener;
        }

        // sid 30: an already loaded Google banner
        if (adv.sid == 30) {
            if( adv.googleAd != null && adv.googleAd.adView != null) {
                adv.googleAd.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if(listener != null) {
                            listener.bannerClick();
                        }
                        AdReporter.reportClick(mContext, adv);
                    }
                });
                addToContainer(adv.googleAd.adView);
            }
            // The sid 30 path never parses units, resets state or starts the handler cycle.
            return;
        }

        if(!checkAdUnits()) {
            return;
        }

        // resetState must run before any request so counters, caches and the handler are fresh.
        // Backups are requested before the primary so their views can already be cached when
        // message 3 looks for them.
        resetState();
        logRequest(1);
        requestBackupBanners(mBackupKeys);
        requestBanner();
        // No view yet: the helper receives the data, the backup data and the container before any
        // ad has loaded.
        addToContainer(null);
    }

    private boolean checkAdUnits() {
        if(TextUtils.isEmpty(mAdvData.key)) {
            return false;
        }

        if (mKeyHelper != null) {
            // The key config actually used depends on the raw key and on whether the screen is on.
            // A null result aborts the load.
            mKeyConfig = mKeyHelper.checkKeyByScreen(mAdvData.key, SystemKit.isScreenOn(mContext));
        }

        if (mKeyConfig == null) {
            return false;
        }

        // main units before "___", backup units after it; units are separated by "__"
        String[] tmps = mKeyConfig.split("___");
        // For "a__b___c__d" this yields primary units [a, b] and backups [c, d]. Without "___",
        // the backups become null.
        if( tmps != null && tmps.length > 0) {
            mAdUnits = tmps[0].split("__");
            if(mAdUnits == null || mAdUnits.length <=0) {
                return false;
            }

            if(mKeyConfig.contains("___") && tmps.length >1) {
                mBackupKeys = tmps[1].split("__");
            } else {
                mBackupKeys = null;
            }

            // A run starts at the first unit (resetState() sets mCurrentIndex to 0 after this).
            mAdUnit = mAdUnits[0];
            return  true;
        }

        return false;
    }

    /**
     * Keeps the previous limits when banner config is absent. It always clears the per-cycle
     * counters, so rotation and extra requests start over.
     */
    private void applyConfig() {
        if(mAdvData.banner != null) {
            mRequestTimes = mAdvData.banner.getRequestTimes();
            mPauseTime = mAdvData.banner.getPauseTime();
            mRefreshInterval = mAdvData.banner.getRefreshInterval();
            mExtraTimes = mAdvData.banner.getExtraTimes();
            mNonWifiTimes = mAdvData.banner.getNonWifiTimes();
            mWifiTimes = mAdvData.banner.getWifiTimes();
        }

        mExtraShown = 0;
        mRequestCount = 0;
        mFirstShown = false;
    }

    private void resetState() {
        applyConfig();
        mCurrentIndex = 0;
        mMissCount = 0;
        // The handler may have been nulled by resetBannerAdv, destroyBannerAdv or a screen-off
        // check. It is recreated here so the cycle can run again.
        if (mHandler == null) {
            mHandler = new MessageHandler(Looper.getMainLooper());
        }

        mViewCache.clear();
        mActive = true;
        mMopubBanners.clear();
        mGoogleBanners.clear();
        mMopubViews.clear();
        mNativeAds.clear();
    }

    private void requestBanner() {
        mNeedReport = true;
        if (!TextUtils.isEmpty(mAdUnit)) {
            // The "ca-app-pub" prefix decides the SDK here and in every sid choice below. An empty
            // unit sends no request.
            if (mAdUnit.startsWith("ca-app-pub")) {
                requestGoogleBannerAd();
            } else {
                requestMopubBanner();
            }
        }
    }

    private void requestMopubBanner() {
        AdvMopubBannerUtils.getInstance().requestMopubBannerAd(mContext, mAdUnit, new AdvMopubBannerUtils.BannerAdvListener() {
            @Override
            public void onBannerLoaded(MoPubView view) {
                if(view != null) {
                    // Checks that the returned view belongs to a unit in the current key config. A
                    // view for any other unit has its refresh stopped and the current unit is
                    // re-requested one second later through message 6.
                    String adUnit = view.getAdUnitId();
                    boolean isKeyExist = !TextUtils.isEmpty(mKeyConfig);
                    boolean adUnitValid = isKeyExist && mKeyConfig.contains(adUnit);
                    if(isKeyExist & !adUnitValid) {
                        view.setAutorefreshEnabled(false);
                        if (mHandler != null) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(6), 1000);
                            return;
                        }
                    }
                }

                mMoPubView = view;
                // isScreenOn() nulls mHandler when the screen is off, so the null-handler branch
                // below also covers screen-off loads.
                boolean isScreenOn = isScreenOn();
                if( view != null && mHandler == null) {
                    // When the screen is off and refresh is configured, the banner config decides
                    // whether to destroy the view. In every other case its autorefresh is only
                    // switched off. In both cases nothing is shown or scheduled.
                    if (!isScreenOn && mAdvData != null && mAdvData.banner != null && mAdvData.banner.isRefresh()) {
                        if (mAdvData.banner.isShouldCloseRefresh(mContext, mAdvData.mid, mAdvData.sid, mAdvData.sid)) {
                            view.setAutorefreshEnabled(false);
                            view.destroy();
                            mMoPubView = null;
                        }
                    } else {
                        view.setAutorefreshEnabled(false);
                    }
                    return;
                }

                if (view != null) {
                    if (isScreenOn()) {
                        view.setAutorefreshEnabled(true);
                    }
                }

                // Kept so that releaseBanners can destroy the view when the cycle restarts.
                mMopubViews.add(view);
                reportAdvShow(mAdUnit, -1);
                // The first success starts the refresh timer and clears the extra and retry
                // counters. Later successes may only trigger extra requests.
                if(!mFirstShown) {
                    mFirstShown = true;
                    if (mHandler != null) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), mRefreshInterval * 1000);
                        mExtraShown = 0;
                        mRetryCount = 0;
                    }
                } else {
                    scheduleExtraRequest();
                }
            }

            @Override
            public void onBannerFailed(String errMsg) {
                // Called for its side effect: with the screen off, the handler is dropped and the
                // early return below is taken.
                boolean isScreenOn = isScreenOn();

                if(mHandler == null) {
                    if (!isScreenOn && mAdvData != null && mAdvData.banner != null
                            && mAdvData.banner.isRefresh()
                            && mAdvData.banner.isShouldCloseRefresh(mContext, mAdvData.mid, mAdvData.sid, mAdvData.sid)) {
                        mMoPubView = null;
                    }
                    return;
                }

                if (mMoPubView != null && mHandler == null) {
                    if(mAdvData != null && mAdvData.banner != null && mAdvData.banner.isRefresh()) {
                        if(mAdvData.banner.isShouldCloseRefresh(mContext, mAdvData.mid, mAdvData.sid, mAdvData.sid)) {
                            mMoPubView.setAutorefreshEnabled(false);
                        }
                    } else if(mMoPubView != null) {
                        mMoPubView.setAutorefreshEnabled(false);
                    }

                    return;
                }

                // The previously loaded view keeps refreshing while the next unit is tried.
                if(mMoPubView != null) {
                    mMoPubView.setAutorefreshEnabled(true);
                }

                logResponse(0);
                // Before any show, a failure rotates through message 2. After a show, one retry is
                // allowed through message 5, plus any remaining extra requests.
                if (mFirstShown == false) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    if (mRetryCount < 1) {
                        ++mRetryCount;
                        if (mHandler != null) {
                            mHandler.obtainMessage(5).sendToTarget();
                        }
                    }
                    scheduleExtraRequest();
                }
            }

            @Override
            public void onBannerClicked() {
                if (mListener != null) {
                    mListener.bannerClick();
                }

                // The sid is -1, so the report's sid comes from the unit prefix alone.
                reportAdvClick(mAdUnit, -1);
            }

            @Override
            public void updateView(View v, FrameLayout.LayoutParams params) {
                // The MoPub view is added only while no backup has been chosen, so a shown backup
                // is not replaced.
                if (TextUtils.isEmpty(mFirstKey)) {
                    addNativeBanner(v);
                }
            }
        }, 0, false);
    }

    /**
     * Replaces any previous AdView with a new 300x250 dp medium rectangle inside a freshly
     * inflated frame. GoogleAdListener then drives the rotation in the same way as the MoPub
     * callbacks.
     */
    public void requestGoogleBannerAd() {
        if (mGoogleAdView != null) {
            mGoogleAdView.destroy();
        }
        mGoogleAdFrame = (FrameLayout) View.inflate(mContext, R.layout.ad_google_banner_frame_layout, null);
        mGoogleAdView = new AdView(mContext);
        mGoogleAdFrame.addView(mGoogleAdView);

        mGoogleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mGoogleAdView.setAdUnitId(mAdUnit);

        GoogleAdListener googleAdListener = new GoogleAdListener(mListener);
        mGoogleAdView.setAdListener(googleAdListener);

        AdRequest adRequest = new AdRequest.Builder().build();
        mGoogleAdView.loadAd(adRequest);
    }

    /**
     * The sid is set before handing over, so the view helper sees the ad source. Calls made after
     * releaseBanners are ignored.
     */
    private void addNativeBanner(View view) {
        if (!mActive) {
            return;
        }

        mAdvData.sid = 28;
        addToContainer(view);
    }

    private void addGoogleBanner(View view) {
        if(!mActive) {
            return;
        }

        mAdvData.sid = 30;
        addToContainer(view);
    }

    private void addToContainer(View view) {
        if (mViewHelper != null) {
            mViewHelper.addContainer(mAdvData, mBackupData, view, mListener, mNativeAds, mContainer);
        }
    }

    /**
     * Example: with mExtraTimes = 2, the first two calls each send message 4 and the third does
     * nothing, until a first success resets mExtraShown.
     */
    private void scheduleExtraRequest() {
        if (mExtraTimes > 0) {
            if (mExtraShown < mExtraTimes) {
                ++mExtraShown;
                if (mHandler != null) {
                    mHandler.obtainMessage(4).sendToTarget();
                }
            }
        }
    }

    /**
     * Marks the slot inactive and drops the handler first, so destroyed views cannot trigger new
     * work. It then destroys the backup banners, the main Google view, native ads and the
     * collected MoPub views.
     */
    private void releaseBanners() {
        mActive = false;
        resetBannerAdv();

        mFirstShown = false;
        if (mGoogleBanners != null) {
            for(AdvGoogleBanner mGoogleBanner : mGoogleBanners) {
                mGoogleBanner.destroyView();
            }
            mGoogleBanners.clear();
        }

        if (mGoogleAdView != null) {
            mGoogleAdView.destroy();
            mGoogleAdView = null;
        }

        if (mMopubBanners != null) {
            for (AdvMobpubBanner mopubBanner : mMopubBanners) {
                mopubBanner.destroyView();
            }
        }

        if(mNativeAds != null) {
            for (MoPubNativeAd ad : mNativeAds) {
                if (ad != null && ad.moPubView != null) {
                    ad.moPubView.destroy();
                }
            }
            mNativeAds.clear();
        }

        if(mMopubViews != null) {
            for(MoPubView view : mMopubViews) {
                if(view != null && (mPinnedView == null || mPinnedView != view)) {
                    view.destroy();
                }
            }
        }
    }

    /**
     * Cycles through the primary units. With 3 units and the index at 2, the next unit is index 0.
     */
    private void advanceAdUnit() {
        ++mCurrentIndex;
        mCurrentIndex %= mAdUnits.length;
        mAdUnit = mAdUnits[mCurrentIndex];
    }

    /**
     * Removing every pending message and nulling the handler stops the cycle, because each
     * callback checks mHandler before scheduling anything.
     */
    public void resetBannerAdv() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Flags the MoPub native ads as screen-closed, stops the cycle and destroys all views.
     * Restarting needs a new loadBanner call.
     */
    public void destroyBannerAdv() {
        MoPubNativeAd.setIsScreenClosed(true);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        releaseBanners();
    }

    /**
     * Has a side effect: when the screen is off, it stops the cycle through resetBannerAdv before
     * returning false.
     */
    public boolean isScreenOn() {
        boolean isScreenOn = SystemKit.isScreenOn(mContext);
        if (!isScreenOn) {
            resetBannerAdv();
        }
        return isScreenOn;
    }

    /**
     * actReq marks the kind of request: 1 for the first one, 2 for a rotation and 4 for an extra
     * request. Note that logging also overwrites the shared data's sid and adid.
     */
    private void logRequest(int actReq) {
        if (!TextUtils.isEmpty(mAdUnit) && mAdUnit.startsWith("ca-app-pub")) {
            mAdvData.sid = 30;
        } else {
            mAdvData.sid = 28;
        }

        mAdvData.adid = String.valueOf(mAdvData.sid);
        AdvDataHelper.getInstance().logSdkRequestAction(mContext, mAdvData, String.valueOf(actReq));
    }

    private void logResponse(int actRes) {
        if (!TextUtils.isEmpty(mAdUnit) && mAdUnit.startsWith("ca-app-pub")) {
            mAdvData.sid = 30;
        } else {
            mAdvData.sid = 28;
        }

        mAdvData.adid = String.valueOf(mAdvData.sid);
        AdvDataHelper.getInstance().logSdkResponseAction(mContext,  mAdvData, actRes);
    }

    /**
     * Sends at most one show report per requestBanner call. A sid other than -1 replaces the
     * prefix-based sid, for example 38 or 39 for backups.
     */
    public void reportAdvShow(String adUnit, int sid) {
        if(!mNeedReport) {
            return;
        }

        mNeedReport = false;
        if (!TextUtils.isEmpty(adUnit) && adUnit.startsWith("ca-app-pub")) {
            mAdvData.sid = 30;
        } else {
            mAdvData.sid = 28;
        }

        mAdvData.isReportShow = false;
        mAdvData.adid = String.valueOf(mAdvData.sid);
        if (sid != -1) {
            mAdvData.sid = sid;
            mAdvData.adid = String.valueOf(sid);
        }

        AdvDataHelper.getInstance().logSdkResponseAction(mContext, mAdvData, 1);
        AdReporter.reportShow(mContext, mAdvData);
    }

    public void reportAdvClick(String adUnit, int sid) {
        if (!TextUtils.isEmpty(adUnit) && adUnit.startsWith("ca-app-pub") ) {
            mAdvData.sid = 30;
        } else {
            mAdvData.sid = 28;
        }

        mAdvData.isReportShow = false;
        mAdvData.adid = String.valueOf(mAdvData.sid);
        if (sid != -1) {
            mAdvData.sid = sid;
            mAdvData.adid = String.valueOf(sid);
        }

        AdReporter.reportClick(mContext, mAdvData);
    }

    /**
     * Shows a cached backup view through the matching add method, then reports 38 if the first
     * backup key hit and 39 if any keys were skipped.
     */
    private void showBanner(String key, View v) {
        if (!mActive)
            return;

        if (v == null || TextUtils.isEmpty(key))
            return;

        if (key.startsWith("ca-app-pub")) {
            addGoogleBanner(v);
        } else {
            addNativeBanner(v);
        }

        if (mMissCount == 0) {
            reportAdvShow(mAdUnit, 38);
        } else {
            reportAdvShow(mAdUnit, 39);
        }
    }

    /**
     * Preloads the backup units so that message 3 can show one of them without waiting. It also
     * clears mFirstKey so that primary loads may show again.
     */
    private void requestBackupBanners(String[] bkUnits) {
        if(null == bkUnits || bkUnits.length <= 0) {
            return;
        }

        mFirstKey = null;
        int maxReq = 2;
        // Only the first two backups are requested. For 3 backup units, size is 2; empty units are
        // skipped.
        final int size = bkUnits.length <= maxReq ? bkUnits.length : maxReq;
        for(int i = 0; i < size; i++) {
            final String unit = bkUnits[i];
            if(TextUtils.isEmpty(unit)) {
                continue;
            }

            // The unit's position is passed to its banner object as 38 for the first backup and 39
            // for the second.
            final int reason = i == 1 ? 39 : 38;
            if(unit.startsWith("ca-app-pub")) {
                AdvGoogleBanner banner = new AdvGoogleBanner(mContext, reason);
                mGoogleBanners.add(banner);
                banner.requestGoogleBannerAd(unit, mAdvData, mListener, new BackupAdvListener() {
                    @Override
                    public void bannerSuccess(View view) {
                        if (mViewCache != null) {
                            mViewCache.put(unit, view);
                            // If message 3 has already chosen this unit, a later success shows the
                            // new view straight away.
                            if(!TextUtils.isEmpty(mFirstKey) && mFirstKey.equals(unit)) {
                                showBanner(unit, view);
                            }
                        }
                    }

                    @Override
                    public void bannerFailed() {
                        // Dropping the failed unit's view keeps message 3 from choosing it.
                        if (mViewCache != null) {
                            if(mViewCache.containsKey(unit))
                                mViewCache.remove(unit);
                        }
                    }
                });
            } else {
                AdvMobpubBanner banner = new AdvMobpubBanner(mContext, reason);
                mMopubBanners.add(banner);
                banner.requestMopubBannerAd(unit, new AdvBannerListener() {
                    @Override
                    public void bannerSuccess(View view) {
                        if (mViewCache != null) {
                            mViewCache.put(unit, view);
                        }

                        if (!TextUtils.isEmpty(mFirstKey) && mFirstKey.equals(unit)) {
                            showBanner(unit, view);
                        }
                    }

                    @Override
                    public void bannerFailed() {
                        if (mViewCache != null) {
                            if (mViewCache.containsKey(unit))
                                mViewCache.remove(unit);
                        }
                    }


                    @Override
                    public void bannerClick() {
                        if (mListener != null) {
                            mListener.bannerClick();
                        }
                    }

                    @Override
                    public void bannerOriginalView(AdvData advData, View view) {}

                    @Override
                    public void updateView(AdvData advData, View view) {
                    }
                });
            }
        }
    }

    /**
     * Every message is dropped while the screen is off, and the screen check itself releases the
     * handler in that case.
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!isScreenOn())
                return;

            switch (msg.what) {
                // release the banners and start a new group request
                case 1:
                    // releaseBanners nulls the handler, so this cycle ends here and AdvDataHelper
                    // is asked to begin a new request for the stored group.
                    releaseBanners();
                    AdvDataHelper.getInstance().beginRequestAdvGroup(mGroupId);
                    break;

                // try the next ad unit until the request limit, then fall back to the backups
                case 2:
                {
                    // Example: with mRequestTimes = 5, five rotations are tried after the first
                    // failure. The next failure posts message 3 and falls back to the backups.
                    if(!mFirstShown) {
                        if(mRequestCount < mRequestTimes) {
                            advanceAdUnit();
                            logRequest(2);
                            requestBanner();
                            ++mRequestCount;
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(3);
                            }
                        }
                    }
                }
                break;

                // show the first cached backup banner
                case 3:
                {
                    // Example: backups [c, d] with only d cached leaves mMissCount at 1, so d is
                    // shown and reported with sid 39. If none is cached, nothing is shown, but the
                    // pause timer still runs.
                    if (mBackupKeys != null && mBackupKeys.length > 0) {
                        for (String key : mBackupKeys) {
                            if (mViewCache.containsKey(key)) {
                                mFirstKey = key;
                                showBanner(mFirstKey, mViewCache.get(mFirstKey));
                                break;
                            }
                            ++mMissCount;
                        }
                    }

                    // Marking the slot as shown stops further message-2 rotations. Any pending
                    // refresh is replaced by one after mPauseTime seconds.
                    mFirstShown = true;
                    if (mHandler != null) {
                        mHandler.removeMessages(1);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), mPauseTime * 1000);
                    }
                 }
                break;

                // Single retry after a post-show failure: moves to the next unit and logs it as a
                // rotation.
                case 5:
                {
                    advanceAdUnit();
                    logRequest(2);
                    requestBanner();
                }
                break;

                // Extra request for the same unit, logged with action 4.
                case 4:
                    logRequest(4);
                    requestBanner();
                    break;


                // Re-requests the current unit after MoPub returned a view for a unit outside the
                // key config.
                case 6:
                    requestBanner();
                    break;

                default:
                    break;
            }
        }
    }

    private FrameLayout mGoogleAdFrame;
    private AdView mGoogleAdView;
    /**
     * Callback contract for backup Google banners: a loaded view, or a failure that evicts the
     * unit from mViewCache.
     */
    public interface BackupAdvListener {
        void bannerSuccess(View view);
        void bannerFailed();
    }

    /**
     * Mirrors the MoPub callbacks for the primary Google AdView: the same failure rotation,
     * refresh timer and reporting. Its listener field shadows the outer one.
     */
    private class GoogleAdListener extends  AdListener {

        private AdvBannerListener mListener;

        public GoogleAdListener(AdvBannerListener listener) {
            mListener = listener;
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            // Failures follow the MoPub rules: message 2 before any show, then one message-5 retry
            // plus extra requests.
            logResponse(0);
            if (mFirstShown == false) {
                if (mHandler != null) {
                    mHandler.obtainMessage(2).sendToTarget();
                }
            } else {
                if (mRetryCount < 1) {
                    ++mRetryCount;
                    if (mHandler != null) {
                        mHandler.obtainMessage(5).sendToTarget();
                    }
                }
                scheduleExtraRequest();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            reportAdvShow(mAdUnit, -1);
            // Only the first success starts the refresh timer. Unlike MoPub, later Google loads do
            // not trigger extra requests.
            if (!mFirstShown) {
                mFirstShown = true;
                if(mHandler != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), mRefreshInterval * 1000);
                    mRetryCount = 0;
                }
            }

            // The whole frame is added, not the bare AdView, and only while no backup has been
            // chosen.
            if (TextUtils.isEmpty(mFirstKey)) {
                addGoogleBanner(mGoogleAdFrame);
            }
        }

        @Override
        public void onAdOpened() {
            // Opening the ad counts as a click for the listener and the click report.
            super.onAdOpened();
            if(mListener != null) {
                mListener.bannerClick();
            }

            reportAdvClick(mAdUnit, -1);
        }
    }

}

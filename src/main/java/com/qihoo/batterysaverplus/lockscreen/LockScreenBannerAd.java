/*
 * Loads a MoPub banner for an AdvData and, once it has loaded, places it inside a
 * MobileChargingSlideView; a failed load calls the caller's fallback listener instead. A lazily
 * created singleton holds one banner view and its container at a time. Each loadBanner destroys
 * the previous banner before inflating a new layout. A per-load listener carries that load's
 * context, data, slide view and fallback, and its callbacks drive showBanner and the show, click
 * and SDK response reports.
 */
package com.qihoo.batterysaverplus.lockscreen;

import com.qihoo360.mobilesafe.util.DensityUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltarix.lockscreen.sdk.DelayedTask;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.meldabex.adv.help.entity.AdvData;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.meldabex.adv.help.AdvDataHelper;
import com.qihoo.security.adv.AdvEventReporter;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

public class LockScreenBannerAd {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LockScreenBannerAd instance = null;
    private static Object lock = new Object();

    private LockScreenBannerAd() {}

    public static LockScreenBannerAd getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LockScreenBannerAd();
                }
            }
        }
        return instance;
    }


    private MoPubView mopubView;
    private View bannerContainer;


    /**
     * Returns without loading if context, data or slideView is null. The ad's key is used as the
     * MoPub ad unit id. An exception while inflating or loading is swallowed, and in that path the
     * fallback listener is not called.
     */
    public void loadBanner(Context context, AdvData data, MobileChargingSlideView slideView, LockScreenAdCardManager.AdFallbackListener listener) {
        if (context == null || data == null || slideView == null) {
            return;
        }
        String key = data.key;
        try {
            if (mopubView != null) {
                mopubView.destroy();
                mopubView = null;
            }
            bannerContainer = View.inflate(context, R.layout.mopub_banner_layout, null);
            mopubView = (MoPubView) bannerContainer.findViewById(R.id.adview);
            mopubView.setAdUnitId(key);
            mopubView.loadAd();
            BannerAdListener2 adListener = new BannerAdListener2(context, data, slideView, listener);
            mopubView.setBannerAdListener(adListener);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Called from onBannerLoaded. It sets the slide view's layout height to 240 dip, clears the
     * view's children, scales the container to 80% and adds it as a non-sliding card. It then
     * records event 10605 and reports the show.
     */
    private void showBanner(Context context, AdvData data, MobileChargingSlideView slideView) {
        if (context == null || data == null || slideView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)slideView.getLayoutParams();
        lp.height = DensityUtil.dip2px(BatteryPlusApplication.getAppContext(), 240f);
        slideView.removeAllViews();
        bannerContainer.setScaleX(.8f);
        bannerContainer.setScaleY(.8f);
        // A view can have only one parent, and adding a view that still has a parent throws. Note
        // that every child of the old parent is removed, not just this container.
        if (bannerContainer.getParent() != null) {
            ((ViewGroup) bannerContainer.getParent()).removeAllViews();
        }
        slideView.addAdCardViewNotSlide(bannerContainer);
        RemoteConfig.recordEvent("10605");
        AdvEventReporter.reportShow(BatteryPlusApplication.getAppContext(), data);
    }

    /**
     * Created for each load, so its callbacks act on the data and slide view of that load. Success
     * shows the banner and logs SDK response 1; failure calls the fallback and logs 0.
     */
    private class BannerAdListener2 implements MoPubView.BannerAdListener {

        private Context context;
        private AdvData advData;
        private MobileChargingSlideView slideView;
        private LockScreenAdCardManager.AdFallbackListener listener;

        public BannerAdListener2(Context c, AdvData a, MobileChargingSlideView s, LockScreenAdCardManager.AdFallbackListener l) {
            context = c;
            advData = a;
            slideView = s;
            listener = l;
        }

        @Override
        public void onBannerLoaded(MoPubView banner) {
            showBanner(context, advData, slideView);
            AdvDataHelper.getInstance().logSdkResponseAction(context, advData, 1);
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            if (listener != null) {
                listener.onFallback();
            }
            AdvDataHelper.getInstance().logSdkResponseAction(context, advData, 0);
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            LockScreenManager.getInstance().runTask(new DelayedTask(400L) {
                @Override
                public void run() {
                }
            });
            AdvEventReporter.reportClick(BatteryPlusApplication.getAppContext(), advData);
            RemoteConfig.recordEvent("10606");
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {

        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {

        }
    }

}

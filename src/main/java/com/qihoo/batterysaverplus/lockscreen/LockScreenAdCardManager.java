/*
 * Loads an ad for the lock screen, shows it as a card in the lock screen's ad container, reports
 * impressions and routes clicks. startAdFlow checks a remote day interval, picks position 306 or
 * 56 by lock screen type and requests the ad. The loader's AdvEvent for that position arrives on
 * the main thread through EventBus, and showAdList then either takes the banner path for sid 28 or
 * builds a card through showAdCard, which tunes the config by sid, sizes the container and adds
 * the card. The fields adPosition, adCardView, currentAdData and cardConfig are shared state: the
 * event handlers filter on adPosition, and updateCardHeight and addCardToLayout read the card
 * fields set just before them. The constructor registers with the default bus, so callers must
 * call unregisterBus when they are done.
 */
package com.qihoo.batterysaverplus.lockscreen;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.sdk.DelayedTask;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.systemobserver.SystemStatusObserver;
import com.meldabex.lockscreen.util.NetworkUtils;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.view.SimpleAnimationListener;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.eventbus.AdvViewEvent;
import com.qihoo.batterysaverplus.eventbus.ReceiverEvent;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.AdvEventReporter;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LockScreenAdCardManager {
    private Context context;
    private IContract.IAdvView adCardView;
    private PopupWindow toastPopup;
    private AdvData currentAdData;
    private MobileChargingSlideView adsContainer;
    private CustomLockScreenView lockScreenView;
    /**
     * Position id of the current request, set by startAdFlow; the event handlers drop events whose
     * mid differs from it.
     */
    int adPosition;
    private Handler handler;
    private AdvCardConfig cardConfig;
    private PowerManager powerManager;

    /**
     * Registers with the default EventBus at once, so the onEventMainThread methods receive events
     * from construction until unregisterBus. adsContainer starts as the given view's ad layout,
     * and startAdFlow may replace both.
     */
    public LockScreenAdCardManager(Context context, CustomLockScreenView lockScreenView) {
        this.context = context;
        handler = new Handler();
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        this.lockScreenView = lockScreenView;
        adsContainer = lockScreenView.getAdsLayout();
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true when interval is 0 and false when it is 9999. Otherwise it returns true only
     * once more than interval days have passed since the time stored under key_new_version_time,
     * which defaults to 0. Example: interval 3 needs a gap above 3 * 86,400,000 = 259,200,000 ms;
     * with no stored time the gap is the whole current epoch time, so any positive interval
     * passes.
     */
    public boolean shouldRequestAd(Context context, int interval) {
        long time = System.currentTimeMillis();
        long times = SharedPref.getLong(context, "key_new_version_time", 0L);
        return interval == 0 || (interval != 9999 && (time - times) > (interval * 24L * 60 * 60 * 1000));
    }

    public void startAdFlow(boolean isScreenOn, final CustomLockScreenView lockScreenView2) {
        // The default 9999 means no request is made when the remote setting is absent, because
        // shouldRequestAd rejects 9999.
        int days = RemoteConfig.getInt("smartlock", "smartlock_is_request_ad", 9999);
        if (!shouldRequestAd(context, days))
            return;
        lockScreenView = lockScreenView2;
        adsContainer = lockScreenView.getAdsLayout();
        // A float-view lock screen uses position 306 and any other type uses 56; isValidAdMid
        // accepts exactly these two values.
        if (isFloatViewLockScreen()) {
            adPosition = 306;
        } else {
            adPosition = 56;
        }
        requestAd();
    }

    /**
     * Screen-on broadcasts report the current ad's impression again; other ReceiverEvent values
     * are ignored.
     */
    public void onEventMainThread(ReceiverEvent event) {
        switch (event) {
            case ACTION_SCREEN_ON:
                reportScreenOnAd();
                break;
        }
    }

    private void requestAd() {
        AdvDataLoader.requestAdv(adPosition);
    }

    /**
     * Events carrying ad data for another position are dropped. An event with null data passes the
     * first check but fails the second, so only events with both a view and data for this position
     * reach handleAdClick.
     */
    public void onEventMainThread(AdvViewEvent event) {

        if (event.getAdvData() != null && event.getAdvData().mid != adPosition) {
            return;
        }

        if (event != null && event.getView() != null && event.getAdvData() != null) {
            handleAdClick(event.getAdvData());
        }
    }


    /**
     * Runs when the loader reports data for a position. Only the current position is handled; the
     * loader fills the list, and the list goes to showAdList only when it is nonempty.
     */
    public void onEventMainThread(AdvEvent event) {
        if (event.getMid() != adPosition) {
            return;
        }
        List<AdvData> advDataList = new ArrayList<>();
        AdvDataLoader.fillAdvData(adPosition, advDataList);
        if (advDataList.size() > 0) {
            AdvData data = advDataList.get(0);
            showAdList(advDataList);
        }
    }



    /**
     * Shows the popup centred and 100 dp above centre, then dismisses it after 2500 ms. The
     * delayed task dismisses the popup created here, not whatever the toastPopup field holds later.
     */
    public void showToast(String info) {
        View layout = View.inflate(context, R.layout.simulation_toast, null);
        toastPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) layout.findViewById(R.id.simulation_toast);
        textView.setText(info);
        toastPopup.setFocusable(true);
        // A background drawable is set so that outside touches reach the popup together with
        // setOutsideTouchable.
        toastPopup.setBackgroundDrawable(new BitmapDrawable());
        toastPopup.setOutsideTouchable(true);
        toastPopup.showAtLocation(lockScreenView, Gravity.CENTER, 0, DensityUtil.dp2px(context, -100));
        final PopupWindow shownPopup = toastPopup;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissToast(shownPopup);
            }
        }, 2500);
    }




    /**
     * Dismisses the popup only if it is still showing. Any exception from dismiss is swallowed, so
     * the delayed task cannot throw.
     */
    private void dismissToast(PopupWindow toast) {
        try {
            if (toast != null && toast.isShowing()) {
                toast.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The remote value is in minutes with a default of 5, returned in milliseconds: 5 * 60 * 1000
     * = 300,000.
     */
    public long getOffScreenAdInterval() {
        return RemoteConfig.getInt("smartlock", "off_screen_request_ad_interval", 5) * 60 * 1000;
    }

    /**
     * The remote value is in seconds with a default of 30, returned in milliseconds (30,000).
     */
    public long getScreenOnInterval() {
        return RemoteConfig.getInt("smartlock", "screen_on_interval_time", 30) * 1000;
    }

    /**
     * Shows the first ad either as a custom banner or as a card. When the banner path is taken,
     * the second ad, if there is one, becomes a card only if the banner calls onFallback. A null
     * first entry stops the flow, and the list must be nonempty; onEventMainThread(AdvEvent)
     * ensures this.
     */
    public void showAdList(final List<AdvData> adList) {
        final AdvData firstAd = adList.get(0);
        if (firstAd == null) {
            return;
        }

        // 尝试显示自定义广告
        if (tryShowCustomAd(firstAd, new AdFallbackListener() {
            @Override
            public void onFallback() {
                if (adList.size() > 1) {
                    showAdCard(adList.get(1));
                }
            }
        })) {
            return;
        }
        showAdCard(firstAd);


    }

    /**
     * Only sid 28 takes the banner path. The container is cleared and adCardView dropped, so
     * showCardItem and handleAdClick stop acting on the old card; the banner then loads into the
     * container and may call the fallback. Returns true as soon as the banner path starts,
     * whatever the banner load later does.
     */
    private boolean tryShowCustomAd(AdvData adData, AdFallbackListener fallback) {

        if (adData.sid == 28) {
            adsContainer.removeAllViews();
            adCardView = null;
            LockScreenBannerAd.getInstance().loadBanner(context, adData, adsContainer, fallback);

            return true;

        }
        return false;
    }

    /**
     * In showAdList, onFallback turns the second ad of the list into a card.
     */
    public interface AdFallbackListener {
        void onFallback();
    }
    /**
     * Builds a card view for the ad and puts it in place of the container's contents. Nothing
     * changes if the ad is null or MagicAds returns no view.
     */
    public void showAdCard(final AdvData adData) {
        if (adData == null) {
            return;
        }
        // currentAdData is set only after the null-view check, so it changes only when a card
        // replaces the old one.
        AdvCardConfig config = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, adData.mid);
        // For sid 3, the config loaded for this mid is overridden with a white-to-translucent
        // gradient and fixed button and text colours.
        if (adData.sid == 3) {
            config.beginColor = 0xffffffff;
            config.endColor = 0x3D000000;
            config.btnColor[0] = 0xff2196F3;
            config.btnColor[1] = 0xff2196F3;
            config.btnTextColor = 0xffffffff;
            config.textColor = 0xff989898;
            config.titleColor = 0xff989898;
        }
        // sid 33 loses its card padding, sid 30 gets a transparent background, and every other
        // sid, 3 included, gets 8 dp side margins on the container. Those margins stay on the
        // container for later cards, since nothing here resets them.
        if (adData.sid == 33) {
            config.cardPaddings = new int[]{0, 0, 0, 0};
        } else if (adData.sid == 30) {
            config.beginColor = Color.TRANSPARENT;
            config.endColor = Color.TRANSPARENT;
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) adsContainer.getLayoutParams();
            params.rightMargin = params.leftMargin = DensityUtil.dpToPx(context, 8);
        }

        final IContract.IAdvView<AdvData, AdvCardConfig> adCardView = MagicAds.getAdCardView(context, adData, AdvCardType.TYPE_ADV_SMARTLOCK, config);
        if (adCardView == null) {
            return;
        }
        // The old view is removed only after the new one has been built, so a failed build leaves
        // the previous card on screen.
        adsContainer.removeAllViews();
        LockScreenAdCardManager.this.adCardView = adCardView;
        currentAdData = adData;
        cardConfig = config;

        // Of the complaint callbacks, only the popup report action does anything.
        adCardView.addReportListener(new Complain.ComplainListener() {
            @Override
            public void onComplainClick(View view) {

            }

            @Override
            public void onPopupClick(View view) {
                AdvReportHelper.doAdvComplainReport(context, adData, "Other");
                // Reports the complaint, plays the exit animation on this card, then shows a
                // confirmation toast.
                animateHideView(adCardView.getItemView(), adData);
                showToast(LocaleManager.getInstance().getString(R.string.popwindow_report_toast_success));

            }

            @Override
            public void onPopupDismiss() {

            }

            @Override
            public void onItemClick() {

            }
        });
        // Clicks on the card go through handleAdClick with this card's data.
        adCardView.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                handleAdClick(adData);
            }
        });
        // sid 3 places the ad area below the info section; other sids place it above the slide
        // control.
        if (3 == adData.sid) {
            lockScreenView.alignAdsBelowInfo();
        } else {
            lockScreenView.alignAdsAboveSlide();
        }
        // The order matters: updateCardHeight reads the cardConfig and currentAdData set above,
        // and addCardToLayout uses adCardView.
        updateCardHeight();
        addCardToLayout();
    }

    /**
     * Plays the complaint exit animation and sets GONE only when it ends, so the card keeps its
     * space until the animation finishes.
     */
    private void animateHideView(final View view, final AdvData adData) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.adv_card_complaint_exit);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }


    /**
     * Container height is the image area plus a bottom area chosen by sid and card style. Image
     * width is the screen width minus 2 * (16 + cardPadding) dp. Example, with a 1080 px screen, 3
     * px per dp and cardPadding 0: the width is 1080 - 96 = 984 px and the image is 984 / 2.1 =
     * 468 px tall. A default sid with cardStyle 0 adds 88 dp = 264 px, for 732 px in all.
     */
    private void updateCardHeight() {
        int adsBottomHeight;
        int screenWidth = ScreenUtil.getScreenWidth(context);

        int adsWidth = screenWidth - DensityUtil.dp2px(context, (16 + cardConfig.cardPadding) * 2);
        // 图片区域按 2.1:1 的宽高比计算
        int imageHeight = (int) (adsWidth / 2.1f);
        if (currentAdData.sid == 3) {
            if (cardConfig.cardStyle == 0 || cardConfig.cardStyle == 2) {
                adsBottomHeight = DensityUtil.dp2px(context, 128);
            } else {
                adsBottomHeight = DensityUtil.dp2px(context, 88);
            }
        } else if (currentAdData.sid == 33) {
            // For sid 33 the bottom area equals the image height, so the container is twice the
            // 2.1:1 image area.
            adsBottomHeight = imageHeight;
        } else if (currentAdData.sid == 30) {
            adsBottomHeight = DensityUtil.dp2px(context, 128);
        } else {
            // For other sids, styles 0, 1 and 2 add 88, 56 and 118 dp plus cardPadding, and any
            // other style adds 64 dp plus cardPadding.
            if (cardConfig.cardStyle == 0) {
                adsBottomHeight = DensityUtil.dp2px(context, 88 + cardConfig.cardPadding);
            } else if (cardConfig.cardStyle == 1) {
                adsBottomHeight = DensityUtil.dp2px(context, 56 + cardConfig.cardPadding);
            } else if (cardConfig.cardStyle == 2) {
                adsBottomHeight = DensityUtil.dp2px(context, 118 + cardConfig.cardPadding);
            } else {
                adsBottomHeight = DensityUtil.dp2px(context, 64 + cardConfig.cardPadding);
            }
        }
        adsContainer.getLayoutParams().height = imageHeight + adsBottomHeight;
    }

    /**
     * Makes the card visible, scales sid 33 cards down, adds the card view to the container and
     * reports an impression if the screen is on.
     */
    private void addCardToLayout() {
        ensureCardVisible();
        View itemView = adCardView.getItemView();
        if (itemView == null) return;
        // A sid 33 card is scaled by (screenWidth - 32 dp) / screenWidth in both axes. Example: on
        // a 1080 px screen at 3 px per dp, 32 dp is 96 px, so the scale is 984 / 1080 ≈ 0.911.
        boolean isHalfImage = currentAdData.sid == 33;
        if (isHalfImage) {
            int screenWith = ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 32);
            float scale = (float) screenWith / ScreenUtil.getScreenWidth(context);
            itemView.setScaleX(scale);
            itemView.setScaleY(scale);
        }
        adsContainer.addAdCardViewNotSlide(adCardView.getItemView());
        // With the screen off the card is set visible here as well; the impression report below
        // counts only while the screen is on.
        if (!powerManager.isScreenOn()) {
            showCardItem();
        }
        reportScreenOnAd();
    }

    /**
     * This method and ensureCardVisible both make the current card visible. Neither does anything
     * after the banner path has cleared adCardView.
     */
    public void showCardItem() {
        if (adCardView != null) {
            adCardView.getItemView().setVisibility(View.VISIBLE);
        }
    }

    public void ensureCardVisible() {
        if (adCardView != null) {
            adCardView.getItemView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports stat 31034 with the network type, plus a show event for currentAdData, only while
     * the screen is on and once a card has set currentAdData. It runs when a card is added and on
     * every screen-on event, so one ad can be counted once per screen-on.
     */
    public void reportScreenOnAd() {

        if (currentAdData != null && powerManager.isScreenOn()) {
            StatsReporter.report(31034, (long) NetworkUtils.getNetWorkType(context));
            AdvEventReporter.reportShow(context, currentAdData);
        }
    }

    /**
     * On a locked screen, the click is replayed 400 ms later through the lock screen manager by
     * calling executeClick on the current card, except for sid 3 and 29. When the screen is
     * unlocked, key_smartlock_screen_on_time is reset to 0 if the current ad is not sid 3 and the
     * clicked ad's mid is 56 or 306, and a DelayedTask is then queued.
     */
    private void handleAdClick(final AdvData adData) {
        if (ScreenUtil.isSreenLocked(context)) {
            LockScreenManager.getInstance().runTask(new DelayedTask(400) {
                @Override
                public void run() {
                    // adCardView is read when the task runs, so the click goes to whichever card
                    // is current at that moment, or to none if the banner path has cleared it.
                    if (3 != adData.sid && 29 != adData.sid) {
                        if (adCardView != null) adCardView.executeClick();
                    }
                }
            });
        } else {

            // isSmartlockAd tests currentAdData's sid, while the mid comes from the clicked ad's
            // data.
            if (!isSmartlockAd() && isValidAdMid(adData.mid)) {
                SharedPref.setLong(context, "key_smartlock_screen_on_time", 0L);
            }
            LockScreenManager.getInstance().runTask(new DelayedTask() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * True when the current card's ad has sid 3.
     */
    private boolean isSmartlockAd() {
        return currentAdData != null && 3 == currentAdData.sid;
    }

    private boolean isFloatViewLockScreen() {
        return LockScreenManager.getInstance().getLockScreenType() == LockScreenTypeEnum.FLOAT_VIEW;
    }

    /**
     * Accepts exactly the two positions that startAdFlow can choose.
     */
    public static boolean isValidAdMid(int mid) {
        return mid == 56 || mid == 306;
    }

}

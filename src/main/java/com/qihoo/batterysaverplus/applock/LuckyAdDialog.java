/*
 * Runs the lucky-ad popup. startLoading shows a spinner for 1.5 seconds and then either the first
 * ad from AdvReportUtil.getFirstAdv185 or a no-ad state whose button starts loading again.
 * closeAll tears down the magic animation layout and then either dismisses the dialog or shows a
 * memory-boost result next to an ad. adData holds the ad currently on screen. registerAdView binds
 * it to the adv_master view so that SDK-backed ads take clicks through that view, while other ads
 * open directly or, for parserType 3, through an AdLoadingDialog overlay. release notifies the
 * Listener, closes the web dialog and unregisters the native ad view.
 */
package com.qihoo.batterysaverplus.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AdvReportUtil;
import com.qihoo.batterysaverplus.applock.util.WindowOverlayUtil;
import com.qihoo.batterysaverplus.applock.view.ApplockLuckLayout;
import com.qihoo.batterysaverplus.applock.view.MagicLayout;
import com.qihoo.batterysaverplus.dialog.CustomDialogHost;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.locale.widget.LocaleButton;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo.batterysaverplus.widget.ProgressCircleView;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.DelayedRunner;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo.batterysaverplus.utils.LocaleToast;

/**
 * 幸运广告弹框
 */
public class LuckyAdDialog  extends Dialog implements CustomDialogHost {

    private static long autoDismissDelay = 2000;

    private final LocaleManager localeManager = LocaleManager.getInstance();

    private Context context;
    private AdvData adData;
    private Listener listener;
    private int pagerHeight;
    private int screenWidth;

    private AdLoadingDialog adWebDialog;

    private ImageView refreshButton;
    private View rootLayout;
    private View loadingLayout;
    private View adLayout;
    private View boosterLayout;
    private View luckyLayout;
    private View adNoFoundLayout;
    private LocaleTextView downloadButton;
    private LocaleTextView boosterTitleView;
    private LocaleTextView boosterSummaryView;
    private LocaleTextView adTitleView;
    private LocaleTextView adSummaryView;
    private RemoteImageView adBgImage;
    private RemoteImageView adLogoImage;
    private ApplockLuckLayout luckyAnimationLayout;

    private int boostPercent;
    /**
     * Runs the 1.5-second loading delay posted by startLoading.
     */
    private DelayedRunner delayedRunner = new DelayedRunner();

    public LuckyAdDialog(Context context) {
        super(context, R.style.App_Dialog);
        this.context = context;

        setContentView(R.layout.applock_lucky_dialog);
        bindViews();
    }

    private void bindViews () {
        // The pager height and the screen width are passed as the target size for every remote
        // image load in this dialog.
        pagerHeight = (int) context.getResources().getDimension(R.dimen.applock_pager_height);
        screenWidth = ScreenUtil.getScreenWidth(context);

        downloadButton = (LocaleTextView)findViewById(R.id.download_btn);
        boosterTitleView = (LocaleTextView)findViewById(R.id.booster_title);
        boosterSummaryView = (LocaleTextView)findViewById(R.id.booster_summary);
        adTitleView = (LocaleTextView)findViewById(R.id.ad_title);
        adSummaryView = (LocaleTextView)findViewById(R.id.ad_summary);
        boosterTitleView = (LocaleTextView)findViewById(R.id.booster_title);
        boosterSummaryView = (LocaleTextView)findViewById(R.id.booster_summary);
        adBgImage = (RemoteImageView)findViewById(R.id.ad_bg);
        adLogoImage = (RemoteImageView)findViewById(R.id.ad_logo);
        refreshButton = (ImageView) findViewById(R.id.applock_lucky_refresh);

        boosterLayout = findViewById(R.id.booster_layout);
        adLayout = findViewById(R.id.ad_layout);
        adNoFoundLayout = findViewById(R.id.ad_no_found_layout);
        luckyLayout = findViewById(R.id.lucky_layout);
        rootLayout = findViewById(R.id.root);

        luckyAnimationLayout = (ApplockLuckLayout) findViewById(R.id.lucky_animation_layout);

        // The spinner in the loading layout is given its progress drawable once, here, and is
        // reused on every reload.
        ProgressCircleView progressCircleView = (ProgressCircleView) findViewById(R.id.adv_dialog_progress);
        progressCircleView.setProgressBackground(R.mipmap.adv_card_loading_progress);

        loadingLayout = findViewById(R.id.loading_layout);


    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            closeAll();
        }
    };


    /**
     * 关闭动画布局，然后展示加速结果
     */
    public void closeAll() {
        MagicLayout magicLayout = (MagicLayout) this.findViewById(R.id.magic_layout);
        View magicLayoutViewStub = this.findViewById(R.id.magic_layout_viewstub);
        if (magicLayout != null) {
            magicLayout.onDesotry();
            magicLayout.setVisibility(View.GONE);
        }
        // When the view with the viewstub id is still present, it is hidden and the dialog closes
        // without a boost result. Only when it is absent does showBoosterResult run.
        if (magicLayoutViewStub != null) {
            magicLayoutViewStub.setVisibility(View.GONE);
            dismiss();
            return;
        }
        showBoosterResult();
    }

    private void playEntryAnimation( View view) {
        AnimationSet animationSet = new AnimationSet(true);

        // Scales from 0 to full size around the view's centre while fading in from transparent;
        // both run together over 1000 ms and slow down towards the end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);

        view.setAnimation(animationSet);
    }

    public void startLoading () {
        // The ad is requested before the 1.5-second spinner so that getFirstAdv185 has a chance to
        // return it when the delay ends.
        AdvReportUtil.preloadAdv185();

        luckyAnimationLayout.setVisibility(View.INVISIBLE);

        luckyLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        // After the delay the loading layout is swapped for the lucky layout. The booster layout
        // is hidden because this path shows only an ad, and event 70081 records whether an ad was
        // found ("1") or not ("0").
        delayedRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadingStart();
                }

                luckyAnimationLayout.setVisibility(View.INVISIBLE);

                loadingLayout.setVisibility(View.INVISIBLE);
                luckyLayout.setVisibility(View.VISIBLE);
                boosterLayout.setVisibility(View.INVISIBLE);

                AdvData adv = AdvReportUtil.getFirstAdv185();

                if (adv != null) {
                    StatsReporter.logEvent(70081, LanguageUtil.getLanguage(context) + "", "1");
                    showAd(adv);
                } else {
                    StatsReporter.logEvent(70081, LanguageUtil.getLanguage(context) + "", "0");
                    showNoAdState();
                }
            }
        }, 1500);
    }


    public void release(){

        // The listener is told first, before any view or ad state is torn down.
        if (listener != null) {
            listener.onClosed();
        }

        dismissAdWebDialog();

        MagicLayout magicLayout = (MagicLayout) this.findViewById(R.id.magic_layout);
        if (magicLayout != null) {
            magicLayout.onDesotry();
        }

        delayedRunner.removeCallbacks(null);
        // The native ad's view registration from registerAdView is undone so the ad SDK no longer
        // tracks the adv_master view.
        if (null != adData && null != adData.nativeAd) {
            adData.nativeAd.unregisterView();
        }

        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Despite its name, this closes the whole popup and tells AppLockConfig that it closed when
     * the network is available. Otherwise it keeps the popup open and shows a network toast. Every
     * click path that does not return early ends here.
     */
    private void onNetworkRetry() {
        if (LanguageUtil.isNetworkAvailable(context)) {
            release();
            dismiss();

            AppLockConfig.getInstance().onLuckyDialogClosed();

        } else {
            LocaleToast.getInstance().show(R.string.user_toast_network_exception);
        }
    }

    private void bindClickListener(final AdvData advData, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null ad comes from the no-ad state, so a click there retries loading instead
                // of opening anything.
                if (advData == null) {
                    startLoading();
                    return;
                } else if ((advData.sid == 1 && advData.nativeAd != null) || (advData.sid == 16 && advData.mobAd != null)) {
                    findViewById(R.id.adv_master).performClick();
                    AdvReportUtil.reportAdvClick185(advData);
                } else {
                    if (NetworkUtil.isConnected(context)) {
                        // parserType 3 ads resolve their URL in AdLoadingDialog; the early return
                        // keeps this popup open underneath until that dialog finishes.
                        if (advData.parserType == 3) {
                            showAdWebDialog(advData);
                            AdvReportUtil.reportAdvClick185(advData);
                            return;
                        } else {
                            AdvDataHelper.openAdv(advData);
                        }
                    } else {
                        LocaleToast.getInstance().show(R.string.protection_network_invaild_dlg_title);
                    }
                    AdvReportUtil.reportAdvClick185(advData);
                }
                onNetworkRetry();
            }
        });
    }


    public void showAd (final AdvData adv) {

        // adData is overwritten even when adv is null, so a null call clears the current ad but
        // leaves the views unchanged.
        adData = adv;

        if (adv != null) {
            boosterLayout.setVisibility(View.GONE);
            adNoFoundLayout.setVisibility(View.GONE);

            adBgImage.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);

            adLogoImage.setImageURL(adv.icon,R.drawable.game_booster_icon_default, screenWidth, pagerHeight);
            adBgImage.setImageURL(adv.creatives,R.drawable.game_booster_icon_default, screenWidth, pagerHeight);

            adTitleView.setLocalText(adv.title);
            adSummaryView.setLocalText(adv.des);

            if (!TextUtils.isEmpty(adv.btnName)) {
                downloadButton.setLocalText(adv.btnName);
            }

            refreshButton.setVisibility(View.VISIBLE);
            // Refresh hides the current ad and reruns the full 1.5-second load, which may bring up
            // a different ad or the no-ad state.
            refreshButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    StatsReporter.countEvent(71019);
                    refreshButton.setVisibility(View.GONE);
                    adBgImage.setVisibility(View.INVISIBLE);
                    adLayout.setVisibility(View.INVISIBLE);
                    startLoading();
                }
            });
            bindClickListener(adv, downloadButton);
            // The whole lucky layout is clickable here, not just the button, unlike in the
            // boost-result view.
            bindClickListener(adv, luckyLayout);

            registerAdView();
            AdvReportUtil.reportAdvShow(185, adv);
        }

    }

    private void showBoosterResult() {
        AdvData advData = AdvReportUtil.getFirstAdv185();

        // A boostPercent of 0 means no value was given, so a random 31 to 40 is used. For example,
        // with 4,000,000 KB of total memory and 35%, total is 1,400,000 KB, and formatSize
        // receives 1,433,600,000 bytes.
        int percent = boostPercent == 0 ? randomPercent() : boostPercent;
        long total = (long) (Utils.getMemoryTotalKb() * percent / 100f);
        String boosterMemory = NetworkUtil.formatSize((float) (total * 1024));
        String boosterPercent = percent + "%";
        String boosterTitle = localeManager.getString(R.string.float_shortcut_boost_finish_great,boosterPercent);
        if (advData != null) {

            StatsReporter.logEvent(70082, LanguageUtil.getLanguage(context) + "", "1");
            AdvReportUtil.reportAdvShow(185, advData);
            adData = advData;

            String summaryStr = localeManager.getString(R.string.applock_release_memory, boosterMemory);

            luckyLayout.setVisibility(View.VISIBLE);
            boosterLayout.setVisibility(View.VISIBLE);

            adNoFoundLayout.setVisibility(View.GONE);

            adBgImage.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);

            // In the boost-result view the background image is hidden, and the ad's creative is
            // shown in the logo slot instead of its icon.
            adLogoImage.setImageURL(advData.creatives,R.drawable.game_booster_icon_default, screenWidth, pagerHeight);

            adTitleView.setLocalText(advData.title);
            adSummaryView.setLocalText(advData.des);

            if (!TextUtils.isEmpty(advData.btnName)) {
                downloadButton.setLocalText(advData.btnName);
            }

            boosterTitleView.setLocalText(boosterTitle);
            boosterSummaryView.setLocalText(summaryStr);

            // Only the download button opens the ad in this view; the lucky layout keeps whatever
            // listener it had before.
            bindClickListener(adData, downloadButton);
            registerAdView();
            playEntryAnimation(luckyLayout);
        } else {
            // Without an ad there is nothing to show beside the result, so the popup closes and
            // the boost title is shown as a toast instead.
            StatsReporter.logEvent(70082, LanguageUtil.getLanguage(context) + "", "0");
            this.dismiss();
            LocaleToast.getInstance().show(boosterTitle);
        }
    }

    private int randomPercent() {
        // Math.random() * 10 truncates to 0 through 9, so the result is always between 31 and 40
        // inclusive.
        int i = (int) (Math.random() * 10);
        int result = 31 + i;
        return result;
    }


    private void showNoAdState() {
        adData = null;

        // The root is forced to wrap its content so the dialog shrinks to the small no-ad layout;
        // a root without layout params gets new ones.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootLayout.setLayoutParams(params);

        boosterLayout.setVisibility(View.GONE);
        adNoFoundLayout.setVisibility(View.VISIBLE);

        adBgImage.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);

        // Binding with the null adData makes the button run startLoading, which is why its text
        // becomes "try again".
        bindClickListener(adData, downloadButton);
        luckyLayout.setOnClickListener(null);

        downloadButton.setLocalText(R.string.applock_luck_try_again);
    }

    private void registerAdView() {
        View adView = findViewById(R.id.adv_master);
        // A native ad takes priority over a mob ad. A mob ad is registered only when it has a
        // native handle; otherwise adv_master stays unbound.
        if (adData != null && adData.nativeAd != null) {
            adData.nativeAd.registerViewForInteraction(adView);
        } else if (adData != null && adData.mobAd != null) {
            if (adData.mobAd.nativeHandle != null) {
                adData.mobAd.nativeHandle.registerView(adView, adData.mobAd.nativeAd);
            }
        }
    }

    private void showAdWebDialog(AdvData advData) {
        if (advData != null) {
            // Only one web dialog is kept; a visible previous one is closed before the reference
            // is replaced.
            if (adWebDialog != null && adWebDialog.isShowing()) {
                adWebDialog.dismiss();
            }
            adWebDialog = new AdLoadingDialog(context, advData);
            // Back presses are handled by the key listener below rather than by the default
            // cancel, and the same dismissAdWebDialog path is used as for the listener callback.
            adWebDialog.setCancelable(false);
            adWebDialog.setDismissListener(new AdLoadingDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the web dialog after a launch or fallback also triggers its
                    // onDetachedFromWindow release.
                    dismissAdWebDialog();
                }
            });
            adWebDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP handles a back press once, not on both key down and
                    // key up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dismissAdWebDialog();
                        return true;
                    }
                    return false;
                }
            });
            // The window type from WindowOverlayUtil lets the web dialog use the same overlay
            // window type as this popup.
            adWebDialog.getWindow().setType(WindowOverlayUtil.getOverlayWindowType(context));
            Utils.showDialog(adWebDialog);
        }
    }

    private void dismissAdWebDialog() {
        if (adWebDialog != null && adWebDialog.isShowing()) {
            adWebDialog.dismiss();
        }
    }

    /**
     * The CustomDialogHost title, message, icon and button setters are all no-ops, because this
     * popup builds its own layout; getShownButtons reports no buttons.
     */
    @Override
    public void setDialogIcon(int resId) {

    }

    @Override
    public void hideDialogTitle() {

    }

    @Override
    public void setDialogTitle(int resId) {

    }

    @Override
    public void setDialogTitle(CharSequence title) {

    }

    @Override
    public void setDialogMessage(int resId) {

    }

    @Override
    public void setDialogMessage(CharSequence message) {

    }

    @Override
    public void setButtonText(int... resIds) {

    }

    @Override
    public void setButtonText(CharSequence... text) {

    }

    @Override
    public void setButtonTextColor(int... colorId) {

    }

    @Override
    public void setButtonOnClickListener(View.OnClickListener... listener) {

    }

    @Override
    public LocaleButton[] getShownButtons() {
        return new LocaleButton[]{};
    }

    public interface Listener {
        /**
         * Called when the 1.5-second loading delay ends, before the ad or no-ad state is shown.
         */
        void onLoadingStart();
        /**
         * Called from release, whichever path closes the popup.
         */
        void onClosed();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}

/*
 * Shows a popup after a clean or an APK install: an ad card when one is loaded and the
 * "time_check" extra is true, otherwise a plain summary. onCreate reads the extras, loads ads for
 * the placement id and picks one of three layouts. On the ad path, showTitle builds the card and
 * posts handler messages that run either playEnterAnimation or showAdCard, and the animation also
 * ends in showAdCard. The popup finishes on pause, back press, the back button, one second after
 * an ad click, or four seconds after the no-ad view appears.
 */
package com.qihoo.security.adv.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunStatus;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.AdvEventReporter;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;

/**
 * 清理和安装apk 之后显示的广告
 */
@SuppressLint("LongLogTag")
public class CleanAndInstallAdvToastActivity extends BaseSimpleActivity implements View.OnClickListener {
    public static int NORMAL_STYLE_CARD_TYPE = 5;
    public static int FULL_STYLE_CARD_TYPE = 6;
    private ViewGroup advCardLayout;
    private ToastHelper toastHelper;
    private IContract.IAdvView advView;
    /**
     * Set from the "time_check" extra; while false, the no-ad layout is used even when ads were
     * loaded.
     */
    private boolean timeCheck = false;
    private AdvData advData;
    /**
     * Placement id from the "mid" extra, default 165; it selects both the ad data and the card
     * config, and the value 989 enables closing on background taps.
     */
    private int mid;
    /**
     * A cardStyle of 2 selects the full-style layout and plain-text titles; any other value uses
     * the normal layout.
     */
    private AdvCardConfig cardConfig;
    /**
     * Assigned only on the no-ad path, where showNoAdTitle reads it.
     */
    private LocaleManager localeManager;
    private ViewGroup topLayout;
    private ImageView backButton;
    private ViewGroup rootLayout;
    /**
     * Guards the finish calls in onPause and in the four-second timer, and gates
     * toastHelper.resume in onResume.
     */
    private boolean isDismissing;
    private LocaleTextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = getIntent();

        // Returning here avoids reading extras from a null intent.
        if (intent == null)
        {
            finish();
            return ;
        }

        toastHelper = new ToastHelper();
        mid = intent.getIntExtra("mid", 165);
        timeCheck = intent.getBooleanExtra("time_check", false);
        ArrayList<AdvData> list = new ArrayList();
        // loadAdvData fills the passed list; only its first entry is used below.
        AdvDataLoader.loadAdvData(mid, list);

        if (list.isEmpty() || timeCheck == false) {
            // Must be set before showNoAdTitle, which reads localized summary strings from it.
            localeManager = LocaleManager.getInstance();
            setContentView(R.layout.boost_toast_no_ad);
            showNoAdTitle(intent.getExtras().get("title_string"));

            // Auto-closes the no-ad popup after 4000 ms; onDestroy removes this runnable if the
            // activity closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDismissing) {
                        finish();
                    }
                }
            }, 4000);
        } else {
            advData = list.get(0);
            cardConfig = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, mid);

            if (cardConfig.cardStyle == 2) {
                setContentView(R.layout.adv_toast_full_style_layout);
            } else {
                setContentView(R.layout.adv_toast_layout);
            }

            titleView = (LocaleTextView) findViewById(R.id.boost_title);
            advCardLayout = (ViewGroup) findViewById(R.id.adv_card_layout);
            backButton = (ImageView) findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);
            topLayout = (ViewGroup) findViewById(R.id.top_layout);
            rootLayout = (ViewGroup) findViewById(R.id.root_layout);

            // The title extra may be a SpannableString, a Spanned or a String, and showTitle
            // handles each case.
            Object title = intent.getExtras().get("title_string");

            // Any exception in showTitle, such as a title of another type failing the String cast,
            // closes the popup instead of crashing.
            try {
                showTitle(title);
            } catch (Exception e) {
                finish();
            }
        }

        // True only when the remote value is 0 (its default) and mid is 989. R.id.bg_view is
        // looked up after whichever layout was set, so all three layouts need that id.
        boolean closeOnBgClick = RemoteConfig.getInt("tag_apk_delete_click_position", "key_apk_delete_click_position", 0) == 0 && mid == 989;
        findViewById(R.id.bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnBgClick) {
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Called when the card becomes visible; a remote value of 0 (the default) shows the button,
     * any other value hides it.
     */
    public void updateBackButtonVisibility() {
        if (RemoteConfig.getInt("tag_popup_button_delete", "key_show_or_hide_popup_btn_delete", 0) == 0) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    private final static int ANIM_MSG = 101;
    private final static int SHOW_AD_MSG = 102;
    private final static int CLICK_CLOSE_MSG = 100;

    /**
     * Processes the delayed close, animation and show messages posted by showTitle and the ad
     * click listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case CLICK_CLOSE_MSG:
                        finish();
                        break;
                    case ANIM_MSG:
                        playEnterAnimation();
                        break;

                    case SHOW_AD_MSG:
                        showAdCard();
                        break;
                }
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // toastHelper is resumed only while the popup is dismissing.
        if (isDismissing) {
            toastHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the popup unless it is already dismissing.
        if (!isDismissing) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and runnable, so a delayed finish, animation or card reveal
        // never runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Full-style cards get the title as plain text, which drops any spans. Other styles keep spans
     * or parse a String as HTML; any other type throws, and onCreate catches the exception.
     */
    private void showTitle(Object title) {
        if (cardConfig.cardStyle == 2) {
            titleView.setLocalText(title.toString());
        } else {
            if (title instanceof SpannableString) {
                titleView.setText((SpannableString) title);
            } else if (title instanceof Spanned) {
                titleView.setText((Spanned) title);
            } else {
                titleView.setText(Html.fromHtml((String) title));
            }
        }

        if (advData.sid == 3) {
            advData.icon = "icon";
        }

        // This second config is looked up by the ad's own mid, not the activity's mid, and only it
        // receives the sid 3 colour overrides and isComplain.
        AdvCardConfig config = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, advData.mid);
        if (advData.sid == 3) {
            config.beginColor = 0xffffffff;
            config.endColor = 0;
            config.btnColor[0] = 0xff2196f3;
            config.btnTextColor = 0xffffffff;
            config.textColor = 0xff989898;
            config.titleColor = 0xff989898;
        }

        // Banner ads get 30 dp of top padding inside the card container.
        if (advData.isBannerAd()) {
            advCardLayout.setPadding(0, DensityUtil.dp2px(30), 0, 0);
        }

        config.isComplain = false;
        advView = MagicAds.getAdCardView(context, advData, AdvCardType.TYPE_ADV_NORMAL, config);
        // With no view, no card is added and no animation or show message is posted, but the show
        // is still reported below.
        if (advView != null) {
            advCardLayout.removeAllViews();
            advCardLayout.addView(advView.getItemView());

            advView.addAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // A click is reported, and the popup closes one second later through
                    // CLICK_CLOSE_MSG.
                    if (handler != null) {
                        AdvEventReporter.reportClick(context, advData);

                        handler.sendEmptyMessageDelayed(CLICK_CLOSE_MSG, 1000);
                    }
                }
            });

            // Animation runs only when the remote value is 1. Even with no delay, ANIM_MSG is
            // handled only after the current call returns, so rootLayout is already hidden when
            // the animation starts; otherwise the card is revealed after 300 ms.
            boolean animEnable = RemoteConfig.getInt("tag_boost_adv_anim", "key_boost_adv_anim_switch", 0) == 1;
            if (animEnable) {
                handler.sendEmptyMessageDelayed(ANIM_MSG, 0);
                rootLayout.setVisibility(View.INVISIBLE);
            } else {
                handler.sendEmptyMessageDelayed(SHOW_AD_MSG, 300);
            }

            // Full-style sid 3 cards get a translucent white background. Normal-style cards are
            // set to full width with wrapped height, and sid 3 adds a dark background and 4 dp
            // side margins.
            if (cardConfig.cardStyle == 2) {
                if (advData.sid == 3) {
                    advView.setItemBackground(0, 0x80FFFFFF, 0);
                }
            } else {
                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (advData.sid == 3) {
                    advView.setItemBackground(cardConfig.beginColor, 0x3D000000, 0);
                    adParams.leftMargin = ScreenUtil.dpToPxInt(context, 4);
                    adParams.rightMargin = ScreenUtil.dpToPxInt(context, 4);
                }
                advView.getItemView().setLayoutParams(adParams);
            }
        }

        AdvEventReporter.reportShow(context, advData);
    }

    /**
     * Fades rootLayout in and scales it from 0 to full size on both axes over 1000 ms, with all
     * three animators running together.
     */
    private void playEnterAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rootLayout, "alpha", 0, 1f);
        animator1.setDuration(1000);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rootLayout, "scaleX", 0, 1f);
        animator2.setDuration(1000);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rootLayout, "scaleY", 0, 1f);
        animator3.setDuration(1000);
        animator3.setInterpolator(new AccelerateDecelerateInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2, animator3);
        // The start callback makes the root and card visible; the end callback calls showAdCard to
        // start the card's flash effect.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rootLayout.setVisibility(View.VISIBLE);

                updateBackButtonVisibility();

                advCardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showAdCard();
            }
        });

        animatorSet.start();
    }

    /**
     * Both the animated and the delayed path end here; it does nothing when no ad view was built.
     */
    private void showAdCard() {
        if (advView != null) {
            advCardLayout.setVisibility(View.VISIBLE);
            updateBackButtonVisibility();
            advView.startFlashAnimator();
        }
    }

    /**
     * Picks the summary text from the autorun user status and the last time each tip was shown,
     * then reports which one appeared.
     */
    private void showNoAdTitle(Object title) {
        titleView = (LocaleTextView) findViewById(R.id.boost_title);
        if (title instanceof SpannableString) {
            titleView.setText((SpannableString) title);
        } else if (title instanceof Spanned) {
            titleView.setText((Spanned) title);
        } else {
            titleView.setText(Html.fromHtml((String) title));
        }

        LocaleTextView statsTextVsiew = (LocaleTextView) findViewById(R.id.boost_summary);
        long currentTime = System.currentTimeMillis();
        AutorunStatus.UserStatus status = AutorunHelper.getUserStatus(context);
        int statsType = 0;
        if (AutorunStatus.UserStatus.ACCESSIBILITY == status || AutorunStatus.UserStatus.ROOT == status) {
            // Accessibility or root users see tips2 at most once every 259,200,000 ms (3 days).
            // For example, a save 4 days ago gives 345,600,000, so tips2 shows and the time is
            // reset. Math.abs also counts a saved time in the future by its distance.
            if (Math.abs(currentTime - SharedPref.getLong(context, SharedPref.KEY_BOOST_TIPS2_TIME, 0)) > 259200000) {
                statsType = 2;
                SharedPref.setLong(context, SharedPref.KEY_BOOST_TIPS2_TIME, currentTime);
                statsTextVsiew.setText(localeManager.getString(R.string.boost_onekey_tips2));
            } else {
                statsTextVsiew.setText(localeManager.getString(R.string.boost_onekey_tips3));
            }
        } else {
            // Other users see tips1 at most once every 604,800,000 ms (7 days); a missing key
            // defaults to 0, so the first popup qualifies.
            if (Math.abs(currentTime - SharedPref.getLong(context, SharedPref.KEY_BOOST_TIPS1_TIME, 0)) > 604800000) {
                statsType = 1;
                SharedPref.setLong(context, SharedPref.KEY_BOOST_TIPS1_TIME, currentTime);
                statsTextVsiew.setText(Html.fromHtml(localeManager.getString(R.string.boost_onekey_tips1)));
            } else {
                statsTextVsiew.setText(localeManager.getString(R.string.boost_onekey_tips3));
            }
        }

        // Event 20614 is reported with 0 for tips1, 1 for tips2 and 2 for tips3.
        switch (statsType) {
            case 1:
                StatsReporter.report(20614, 0L);
                break;

            case 2:
                StatsReporter.report(20614, 1L);
                break;

            default:
                StatsReporter.report(20614, 2L);
                break;
        }
    }

}

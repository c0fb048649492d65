/*
 * Runs a one-tap boost from a home-screen shortcut as a small floating animation, and also answers
 * the launcher's create-shortcut request with an icon, a name and an intent that points back here.
 * On first window focus the container is placed over the shortcut's screen bounds. The leaf icon
 * spins, then the container shrinks and fades, and after 200 ms showStep(0) shows the result. When
 * the recent-exam flag is set, the result toast fades in and may flip once to an app lock guide or
 * a more-features guide before the activity finishes. Otherwise the result goes either to an ad
 * toast activity or to a plain toast. The shared handler carries every delayed step, and onDestroy
 * cancels the animations and clears it.
 */
package com.qihoo.batterysaverplus.ui.main;

import com.qihoo360.mobilesafe.util.DensityUtil;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meldabex.adv.help.entity.AdvData;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.AppEnterActivity;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.notify.function.NotifyUtils;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo.security.adv.AdvToastDataHolder;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.AdvToastUIActivity;
import com.qihoo.security.library.applock.loader.AppLockLoader2;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in fields because it is built in one callback and read in later ones: the
 * animations, the saved margins, the exam flag and the app counts.
 */
public class ShortcutBoostActivity extends BaseActivity {
    private View container;
    private Animation rotateAnimation;
    private AnimatorSet animatorSet;
    private AlphaAnimation fadeAnimation;
    private RelativeLayout toastLayout;
    private ImageView toastArrow;
    private ImageView toastIcon;
    private LocaleTextView toastText;
    private String message;
    private int extendedTime;
    /**
     * Set from ExamTimeHelper.isRecentExam; it picks which branch of showStep runs and whether
     * extendedTime is computed.
     */
    private boolean appLockEnabled = false;
    /**
     * -1 means not yet measured; once set, later calls to positionToast reuse the first position.
     */
    private int savedLeftMargin = -1;
    private int savedTopMargin = -1;
    private boolean boostStarted = false;

    private long rotateDuration = 3000;
    private long animDuration = 400;

    private int lockedAppCount;
    private int applockShowTimes;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The activity fades in and, through onPause, leaves with no transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        transitionEnabled = false;

        super.onCreate(savedInstanceState);

        // The callback fills lockedAppCount, which the app lock guide text reads later in
        // showStep(1).
        loadLockedApps();

        // Number of times the app lock guide has already been shown; at 3 or more the guide is no
        // longer offered.
        applockShowTimes = SharedPref.getInt(context, "sp_key_shortcut_applock_times", 0);

        appLockEnabled = ExamTimeHelper.isRecentExam(context);
        // The boost time estimate is needed only for the time-extended message in the non-exam
        // branch of showStep.
        if (!appLockEnabled) {
            extendedTime = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
        }

        Intent intent = getIntent();

        if (intent == null) {
            finish();
        }

        // A launcher asking to create a shortcut gets back an icon, a display name and an intent
        // that reopens this activity, and nothing else runs. The views below are bound only on a
        // normal launch.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {

            Intent intentShortcut = new Intent(this, ShortcutBoostActivity.class);
            Intent newShortcutIntent = new Intent();

            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
                    this, R.mipmap.shortcut_boost
            );

            newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentShortcut);
            newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, LocaleManager.getInstance().getString(R.string.s_p_s_name));
            setResult(RESULT_OK, newShortcutIntent);

            finish();

        } else {
            setContentView(R.layout.shortcut_boost);

            container = findViewById(R.id.container);
            toastLayout = (RelativeLayout) findViewById(R.id.toast_layout);
            toastArrow = (ImageView) findViewById(R.id.toast_arrow);
            toastIcon = (ImageView) findViewById(R.id.toast_icon);
            toastText = (LocaleTextView) findViewById(R.id.toast_text);
        }

        StatsReporter.reportEvent(10015);
        // Reported and daemon mode turned off on both the shortcut-creation and the normal path.
        NotifyUtils.setDaemonMode(context, false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        finish();
    }

    /**
     * Cancels the running animations and drops the fade listener and every pending handler
     * message. Without this, a delayed showResult, flip or finish could still run after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (fadeAnimation != null) {
            fadeAnimation.setAnimationListener(null);
            fadeAnimation.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);

        // Runs on the first focus gain only, so animations and reportBoost start once. The cached
        // margins keep the position the same.
        if (isFocus && !boostStarted) {
            boostStarted = true;
            Intent intent = getIntent();

            if (intent == null) {
                finish();
            } else {
                positionToast(intent);
            }
        }
    }

    /**
     * Sizes and places the container over the icon that launched it, then starts the whole
     * sequence. The launcher supplies the icon bounds; without them a rect of the container's
     * size, centred on the screen, is used. For example, a 1080-pixel-wide screen and a 300-pixel
     * container give left 390 and right 690. The container grows to at least the rect's size, and
     * its centre is aligned with the rect's centre.
     */
    private void positionToast(Intent intent) {
        int[] location = new int[2];
        container.getLocationOnScreen(location);

        int width = container.getWidth();
        int height = container.getHeight();

        Rect rect = intent.getSourceBounds();

        if (rect == null) {
            rect = new Rect();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            rect.left = (int) ((screenWidth - width) / 2 + 0.5);
            rect.top = (int) ((screenHeight - height) / 2 + 0.5);
            rect.bottom = rect.top + height;
            rect.right = rect.left + width;
        }

        if (width < rect.width()) {
            width = rect.width();
        }
        if (height < rect.height()) {
            height = rect.height();
        }

        int statusBarHeight = DensityUtil.dip2px(context, 10.0F);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();

        if (savedLeftMargin != -1) {
            params.leftMargin = savedLeftMargin;
        } else {
            // Centre alignment: with the rect from 390 to 690 (centre 540) and width 300, the left
            // margin is 540 − 150 = 390.
            params.leftMargin = savedLeftMargin = rect.centerX() - width / 2;
        }

        if (savedTopMargin != -1) {
            params.topMargin = savedTopMargin;
        } else {
            // Screen coordinates are turned into layout coordinates by subtracting the container's
            // own on-screen top, plus a further 10 dp offset.
            params.topMargin = savedTopMargin = rect.centerY() - height / 2 - location[1] - statusBarHeight;
        }

        params.width = width;
        params.height = height;
        container.setLayoutParams(params);
        // The order matters: startAnimations builds rotateAnimation, which startLeafAnimation then
        // starts on the leaf view.
        startAnimations();
        reportBoost();
        startLeafAnimation();
    }

    /**
     * Loads the ad slot that showStep(0) reads later, records the exam time, requests fresh
     * process info and clears the boost card items.
     */
    private void reportBoost() {
        AdvDataLoader.load(165);
        ExamTimeHelper.saveExamTime(context);
        DataRequestHelper.requestData(new ProcessInfoDataRequestBean(null, null, true), null);

        CardDataHelper.getInstance().clearItems(CardDataHelper.ChangedEnum.CHANGED_BOOST);
    }

    /**
     * Builds the chain without starting it. When the six-turn, 3-second leaf spin ends, the set
     * starts and shrinks the container to 65% while fading it out over 400 ms. When the set ends,
     * showResult is posted 200 ms later. fadeAnimation is built here but started only by
     * showStep(0) in the exam branch, and its end decides whether a guide follows.
     */
    private void startAnimations() {
        rotateAnimation = new RotateAnimation(0, 360 * 6,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(rotateDuration);
        rotateAnimation.setInterpolator(new DecelerateInterpolator(1.45f));

        if (container != null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator oa = ObjectAnimator.ofFloat(container, "scaleX", 1.0f, 0.65f);
            oa.setDuration(animDuration);

            ObjectAnimator oa2 = ObjectAnimator.ofFloat(container, "scaleY", 1.0f, 0.65f);
            oa2.setDuration(animDuration);

            ObjectAnimator oa3 = ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.0f);
            oa3.setDuration(animDuration);
            animatorSet.playTogether(oa, oa2, oa3);
            animatorSet.setDuration(animDuration);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Every end of the set queues showResult; onDestroy clears the handler so the
                    // post does not outlive the activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult();
                        }
                    }, 200);
                }
            });
        }

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeAnimation = new AlphaAnimation(0.1f, 1f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Picks at most one guide. The app lock guide is shown if more than 3 days have passed
            // since it was last shown, app lock has never been opened and it has been shown fewer
            // than 3 times. Otherwise the more-features guide is shown if more than 10 minutes
            // have passed since its last showing. With neither, the activity closes after 800 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                long lastApplockTime = SharedPref.getLong(context, "sp_key_shortcut_applock_last_time", 0L);
                boolean hasOpenApplock = AppLockSettings.hasOpenedAppLock(context);

                // App lock guide at most every 3 days, up to 3 times, and only while app lock is not opened
                boolean showApplockGuide = System.currentTimeMillis() - lastApplockTime > 3 * 24 * 60 * 60 * 1000;

                if (hasOpenApplock || applockShowTimes >= 3) {
                    showApplockGuide = false;
                }

                long lastMoreGuideTime = SharedPref.getLong(context, "sp_key_more_guide", 0L);
                boolean showMoreGuide = System.currentTimeMillis() - lastMoreGuideTime > 10 * 60 * 1000;

                if (showApplockGuide) {
                    showMoreGuide = false;
                }

                if (!showApplockGuide && !showMoreGuide) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                } else {
                    animateToastFlip(showApplockGuide, showMoreGuide);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * rotateAnimation must already exist here, so startAnimations has to run first.
     */
    private void startLeafAnimation() {
        if (container != null) {
            View leaf = container.findViewById(R.id.iv_shortcut_boost_leaf);
            leaf.startAnimation(rotateAnimation);
        }
    }

    private void showResult() {
        showStep(0);
    }

    /**
     * Exam branch: step 0 shows the best-status message and starts the fade that may lead to a
     * guide. Steps 1 and 2 only swap the toast content, and animateToastFlip calls them while the
     * toast is edge-on. Non-exam branch: only step 0 acts. It shows the time-extended message
     * either inside an ad toast activity or in the plain toast, which finishes after 1.8 s. This
     * branch never starts fadeAnimation, so no guide follows.
     */
    private void showStep(int step) {
        if (appLockEnabled) {
            switch (step) {
                case 0:
                    message = LocaleManager.getInstance().getString(R.string.s_p_s_best_status_new);
                    StatsReporter.reportEvent(10019);
                    toastLayout.setVisibility(View.VISIBLE);
                    toastArrow.setVisibility(View.GONE);
                    toastText.setLocalText(message);
                    toastIcon.setImageResource(R.mipmap.app_icon);
                    toastLayout.startAnimation(fadeAnimation);
                    break;
                case 1:
                    toastArrow.setVisibility(View.VISIBLE);
                    toastText.setLocalText(LocaleManager.getInstance().getString(R.string.s_p_s_snooping,
                            lockedAppCount));
                    toastIcon.setImageResource(R.mipmap.applock_guide);
                    StatsReporter.reportEvent(10017);
                    break;
                case 2:
                    toastArrow.setVisibility(View.VISIBLE);
                    toastText.setLocalText(LocaleManager.getInstance().getString(R.string.s_p_s_more_features));
                    toastIcon.setImageResource(R.mipmap.app_icon);
                    StatsReporter.reportValue(10020, appLockEnabled ? 1L : 0L);
                    break;

                default:
                    break;
            }
        } else {
            if (step == 0) {
                message = LocaleManager.getInstance().getString(R.string.s_p_s_time_extended,
                        NumberUtils.formatTime(extendedTime));
                StatsReporter.reportEvent(10016);

                ArrayList<AdvData> list = new ArrayList<AdvData>();
                AdvDataLoader.fillAdvData(165, list);
                // The ad is used only if the slot filled a non-null first entry and shouldShowAdv
                // allows it. Its display time is then stored for the next interval check, and this
                // activity finishes immediately.
                if (!list.isEmpty() && list.get(0) != null && shouldShowAdv()) {
                    AdvData advData = list.get(0);
                    AdvToastDataHolder.getInstance().setAdvData(advData);
                    Intent intent = new Intent(context, AdvToastUIActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title_string", message);
                    context.startActivity(intent);

                    SharedPref.putLong(context, "key_show_adv_time_shortcut",
                            System.currentTimeMillis());

                    finish();
                } else {
                    toastLayout.setVisibility(View.VISIBLE);
                    toastArrow.setVisibility(View.GONE);
                    toastText.setLocalText(message);
                    toastIcon.setImageResource(R.mipmap.app_icon);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 600 * 3);
                }
            }
        }
    }

    private void loadLockedApps() {
        AppLockLoader2 loadAppTask = new AppLockLoader2(context);
        loadAppTask.load(new AppLockLoader2.AppLockCallback() {
            @Override
            public void onLoaded(List<String> packages) {
                lockedAppCount = packages.size();
            }
        }, false);
    }

    /**
     * Flips the toast about its X axis: 500 ms delay, then 350 ms to -90° so it is edge-on. At
     * that point the content and click action are swapped and the show count and time are stored.
     * The second half runs from -270° to -360°, an angle equal to the start, so the toast ends
     * face-up. The activity finishes 1.8 s after the flip completes.
     */
    private void animateToastFlip(final boolean showApplockGuide, final boolean showMoreGuide) {
        final ObjectAnimator animation1 = ObjectAnimator.ofFloat(toastLayout, "rotationX", 0f, -90f).setDuration(350);
        animation1.setStartDelay(500);
        final ObjectAnimator animation2 = ObjectAnimator.ofFloat(toastLayout, "rotationX", -270f, -360f).setDuration(350);

        animation1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                if (showApplockGuide) {
                    // The count is stored from the value read in onCreate plus one, so it feeds
                    // the limit of 3 checked in the fade listener.
                    showStep(1);
                    SharedPref.putLong(context, "sp_key_shortcut_applock_last_time",
                            System.currentTimeMillis());
                    SharedPref.putInt(context, "sp_key_shortcut_applock_times", applockShowTimes + 1);
                    toastLayout.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLockNavigator.openLoginOrGuide(context);
                            StatsReporter.reportEvent(10018);
                        }
                    });
                }

                if (showMoreGuide) {
                    showStep(2);
                    SharedPref.putLong(context, "sp_key_more_guide", System.currentTimeMillis());
                    toastLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatsReporter.reportValue(10021, appLockEnabled ? 1L : 0L);
                            Intent intent = new Intent(context, AppEnterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    });
                }

                animation2.start();
            }
        });

        animation2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 600 * 3);
            }
        });

        animation1.start();
    }

    /**
     * Two checks must both pass. The first is the first-ad interval in hours, counted from the
     * stored version time, with a default of 24 hours (86,400,000 ms). The second is the next-ad
     * interval, counted from the last shortcut ad; its default of 0 hours always passes. Math.abs
     * makes a clock moved backwards count as elapsed time too.
     */
    private boolean shouldShowAdv() {
        long curTime = System.currentTimeMillis();
        long versonTime = SharedPref.getLong(context, "key_new_version_time", 0L);
        long advfirstInterval = SharedPref.getLong(context, "key_first_show_adv_interval_shortcut", 24L)
                * 3600000L;
        boolean advfirstOk = Math.abs(curTime - versonTime) >= advfirstInterval;

        long last = SharedPref.getLong(context, "key_show_adv_time_shortcut", 0L);
        long advInter = SharedPref.getLong(context, "key_next_show_adv_interval_shortcut", 0L)
                * 3600000L;

        boolean isSatisfyAdvInterval = Math.abs(curTime - last) >= advInter;

        return advfirstOk && isSatisfyAdvInterval;
    }
}

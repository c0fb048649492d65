/*
 * Shows a floating overlay window that animates one of four optimizations (cooling, battery
 * saving, memory boost or junk cleaning), chosen by the type in the OptimizeType given to setData.
 * The constructor registers a phone-state receiver, inflates the layout and binds views. setData
 * copies the values, runs the type's text and animation in setupContent, then posts message 0 or 1
 * to the main-thread handler after 5000 ms. Message 0 shows an insert ad, toasts the summary and
 * dismisses; message 1 shows a full-height result ad card or falls back to toast and dismiss.
 * dismissFloatView clears the handler's queue and unregisters the receiver.
 */
package com.qihoo.batterysaverplus.optimization;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.util.DensityUtil;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.ApplockResultCardHelper;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.optimization.anim.ShiningStar;
import com.qihoo.batterysaverplus.optimization.view.BoostProgressBar;
import com.qihoo.batterysaverplus.optimization.view.CircleView;
import com.qihoo.batterysaverplus.optimization.view.MyRunningNumView;
import com.qihoo.batterysaverplus.optimization.view.WeatherGlassView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.ads.insert.InsertAdHelper;
import com.qihoo.batterysaverplus.utils.ColorEvaluator;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.List;

public class OptimizationView extends BaseFloatView<OptimizeType> implements View.OnClickListener {
    private LinearLayout processLayout;
    private ImageView iconView;
    private TextView contentText;
    private OptimizeType optimizeType;
    private List<String> optimizePkgs;
    /**
     * Result of the optimization: the thermometer target for type 1, minutes passed to
     * formatMinutes for type 2, the amount subtracted from problemValue and the percent in the
     * summary for type 3.
     */
    private int resultValue;
    /**
     * Bytes released by cleaning (type 4), formatted into the "-size" label and the summary text.
     */
    private long longResult;
    /**
     * Problem size before optimizing: the temperature for type 1, the count shown for type 2 and
     * the starting boost number for type 3.
     */
    private int problemValue;
    private long problemLongValue;
    private FrameLayout advContainer;
    private RelativeLayout rootLayout;
    private FrameLayout iconBgLayout;
    private FrameLayout boostLayout;
    private RelativeLayout coolLayout;
    private RelativeLayout saveBatteryLayout;
    private MyRunningNumView runningNumView1;
    private MyRunningNumView runningNumView2;
    private BoostProgressBar boostProgressBar;
    private CircleView circleView;
    private WeatherGlassView weatherGlassView;
    private CircleView coolCircleView;
    private ImageView snowView1;
    private ImageView snowView2;
    private ImageView snowView3;
    private RemoteImageView autoIconView;
    private ImageView vortexView;
    private ImageView closeView;
    private ImageView settingView;
    private LocaleTextView boostTitleView;
    /**
     * Filled by buildSummaryText and shown either as a toast or as the result card title; it is
     * not cleared between calls, so a skipped branch leaves the earlier text.
     */
    public String summaryText;
    /**
     * Three color stops that ColorEvaluator blends by an animated value divided by 100;
     * boostColors plays the same role for the boost circle.
     */
    private int[] coolColors;
    private int[] boostColors;
    /**
     * Params saved by setParams so showAdCard can later change gravity and height and push them
     * through updateFloatView.
     */
    private WindowManager.LayoutParams layoutParams2;
    private TextView contentLine2Text;
    private IntentFilter intentFilter;
    private PhoneStateReceiver phoneStateReceiver;
    private final LockScreenHelper optiAppManager;
    private ShiningStar shiningStar;
    private TextView cleanSizeText;

    /**
     * Dismisses the overlay when a phone-state broadcast arrives.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
                dismissFloatView();
            }
        }
    }

    /**
     * Registers the phone-state receiver; dismissFloatView is the only place that unregisters it.
     */
    private void initLayoutParams() {
        phoneStateReceiver = new PhoneStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiver(phoneStateReceiver, intentFilter);
    }


    /**
     * Picks the title, the highlighted second line and the animation by type; when the highlight
     * text comes back null the method returns before starting the animation, and unknown types
     * dismiss at once.
     */
    private void setupContent() {
        int type = optimizeType.getType();
        switch (type) {
            case 1:
                StatsReporter.report(20754, 1);
                contentText.setText(optiAppManager.getLocalString6(R.string.smart_optimization_smart_clooring));
                String detected_clooring = optiAppManager.getLocalString6(R.string.smart_optimization_overheat_detected_clooring);
                // With problemValue 45, the format gets "45" and the keyword highlighted is "45℃",
                // together with the tail after the first "!".
                String clooring = String.format(detected_clooring, String.valueOf(problemValue));
                String hightlightVavle = problemValue + "℃";
                SpannableString spannableString = buildHighlightText(hightlightVavle, "!", clooring);
                if (spannableString == null) {
                    return;
                }

                contentLine2Text.setText(spannableString);
                // Starts the thermometer and snowflake animation for the cooling case.
                removeReceiver();
                break;
            case 2:
                StatsReporter.report(20757, 1);
                saveBatteryLayout.setVisibility(View.VISIBLE);
                contentText.setText(optiAppManager.getLocalString6(R.string.smart_optimization_smart_save_battery));
                String apps_are_draining_battery_cleaning = optiAppManager.getLocalString6(R.string.smart_optimization_apps_are_draining_battery_cleaning);
                String cleaning = String.format(apps_are_draining_battery_cleaning, String.valueOf(problemValue));
                String value = String.valueOf(problemValue);
                SpannableString spannableString1 = buildHighlightText(value, ".", cleaning);
                if (spannableString1 == null) {
                    return;
                }
                contentLine2Text.setText(spannableString1);
                // Cycles the icons of optimizePkgs through the vortex and icon views, using this
                // class's handler.
                OptimizationViewHelper.getInstance().showNextIcon(vortexView, autoIconView, optimizePkgs, handler);
                break;
            case 3:
                StatsReporter.report(20748, 1);
                contentText.setText(optiAppManager.getLocalString6(R.string.smart_optimization_name));
                // No keyword here, so only the tail after the first "." of the message is
                // highlighted.
                String null_value = null;
                String string3Des = optiAppManager.getLocalString6(R.string.smart_optimization_ram_overoccupancy_boosting);
                SpannableString spannableString2 = buildHighlightText(null_value, ".", string3Des);
                if (spannableString2 == null) {
                    return;
                }
                contentLine2Text.setText(spannableString2);
                // Starts the running-number and progress-bar boost animation.
                registerCloseReceiver();
                break;
            case 4:
                StatsReporter.report(20751, 1);
                OptimizationViewHelper.getInstance().init(iconView);
                iconBgLayout.setBackgroundResource(R.drawable.optimization_clear_bg);
                iconView.setImageResource(R.drawable.optimization_ic_clean_white);
                contentText.setText(optiAppManager.getLocalString6(R.string.smart_optimization_smart_clean));
                // An empty formatted size ends the method before the stars and path animation
                // start.
                String valueStr = FileSizeUtils.formatSize(context, problemLongValue);
                if (TextUtils.isEmpty(valueStr)) {
                    return;
                }
                String junks = optiAppManager.getLocalString6(R.string.smart_optimization_junks_are_found_cleaning);
                String string4Des = String.format(junks, valueStr);
                SpannableString spannableString3 = buildHighlightText(valueStr, ".", string4Des);
                if (spannableString3 == null) {
                    return;
                }
                contentLine2Text.setText(spannableString3);
                startStarAnimation();
                OptimizationViewHelper.getInstance().startPathAnimation("fab");
                // Runs at 4200 ms, before the 5000 ms finish message, so the star stop, the
                // scale-down and the "-size" label appear while the overlay is still up;
                // dismissFloatView removes this runnable if it has not run yet.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopStarAnimation();
                        OptimizationViewHelper.getInstance().playScaleDown(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cleanSizeText.setVisibility(View.VISIBLE);
                                String sizeFormat = FileSizeUtils.formatSize(context, longResult);
                                if (!TextUtils.isEmpty(sizeFormat)) {
                                    cleanSizeText.setText("-" + sizeFormat);
                                    OptimizationViewHelper.getInstance().animateScale(cleanSizeText, 0, 1.f, 0, 1.f, null);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }, 4200);
                break;
            default:
                dismissFloatView();
        }

    }

    /**
     * Scratch list filled by buildHighlightText; it is shared between calls.
     */
    List<String> textParts = new ArrayList<>();

    /**
     * Returns null when text is empty. Otherwise it passes keyword (if non-empty) and the tail of
     * text after the first separator as the parts to highlight within text. textParts is reused and
     * cleared on every call, so it only ever holds the latest call's parts.
     */
    private SpannableString buildHighlightText(String keyword, String separator, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        if (textParts == null) {
            textParts = new ArrayList<>();
        } else {
            textParts.clear();
        }
        if (!TextUtils.isEmpty(keyword)) {
            textParts.add(keyword);
        }

        // If separator is absent, indexOf returns -1, so the whole of text is added. For text =
        // "45℃ detected! Cooling" and separator = "!", the added part is " Cooling".
        textParts.add(text.substring(text.indexOf(separator) + 1));
        return OptimizationViewHelper.getInstance().highlightKeywords(textParts, text);
    }

    /**
     * Root view returned by setContentView; most views are looked up in it and showResultAd later
     * changes its background.
     */
    private final View contentView3;
    /**
     * Ad position used for the insert ad and reported at construction; the result card path uses
     * 802 instead.
     */
    private int advPosId = 803;

    /**
     * The receiver is registered before the layout is set, and optiAppManager is assigned before
     * any string lookup, which only happens in setData.
     */
    public OptimizationView(Context context) {
        super(context);
        initLayoutParams();
        contentView3 = setContentView(R.layout.float_view_optimization_view);
        OptimizationViewHelper.reportAdvEvent(advPosId);
        optiAppManager = LockScreenHelper.getInstance();
        showView();
    }

    /**
     * Binds every view and click listener; nothing here depends on the data, so it runs before
     * setData.
     */
    private void showView() {
        processLayout = contentView3.findViewById(R.id.ll_optimization_process);
        iconView = contentView3.findViewById(R.id.iv_icon);
        contentText = contentView3.findViewById(R.id.tv_optimization_content);
        contentLine2Text = contentView3.findViewById(R.id.tv_optimization_content_line2);
        advContainer = contentView3.findViewById(R.id.fl_adv_container);
        rootLayout = contentView3.findViewById(R.id.root_layout);
        iconBgLayout = contentView3.findViewById(R.id.fl_icon_bg);
        boostTitleView = contentView3.findViewById(R.id.boost_title);
        ImageView backView = contentView3.findViewById(R.id.btn_back);
        shiningStar = contentView3.findViewById(R.id.shining_star);
        cleanSizeText = contentView3.findViewById(R.id.tv_clean_size);

        runningNumView1 = findViewById(R.id.scroll_view);
        runningNumView2 = findViewById(R.id.scroll_view1);
        boostProgressBar = findViewById(R.id.mac_progress_bar);
        circleView = findViewById(R.id.circle_view);
        boostLayout = findViewById(R.id.fl_boost);
        coolLayout = findViewById(R.id.fl_cool);
        saveBatteryLayout = findViewById(R.id.fl_save_battery);
        closeView = findViewById(R.id.iv_close_view);
        settingView = findViewById(R.id.iv_setting_view);
        weatherGlassView = findViewById(R.id.weather_glass_view);
        coolCircleView = findViewById(R.id.cool_circle_view);
        snowView1 = findViewById(R.id.iv_snow_1);
        snowView2 = findViewById(R.id.iv_snow_2);
        snowView3 = findViewById(R.id.iv_snow_3);
        vortexView = findViewById(R.id.vortex);
        autoIconView = findViewById(R.id.auto_icon);
        findViewById(R.id.setting_btn).setOnClickListener(this);

        coolColors = new int[]{context.getResources().getColor(R.color.color_FF30C0E5),
                context.getResources().getColor(R.color.color_FFFFCC00), context.getResources().getColor(R.color.color_FFFF6D6C)};
        boostColors = new int[]{context.getResources().getColor(R.color.color_FF3196F3),
                context.getResources().getColor(R.color.color_FFFFA208), context.getResources().getColor(R.color.color_FFFF7043)};

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The setting button shows only when OptimizationConfig allows it, and the event is
        // reported only then.
        if (OptimizationConfig.isSettingButtonShown()) {
            StatsReporter.reportEvent(20789);
            settingView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
        }
        settingView.setOnClickListener(this);
    }

    /**
     * Back dismisses directly; close reports a type-specific event first, which reads optimizeType
     * and so needs setData to have run.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_back) {
            dismissFloatView();
        } else if (id == R.id.iv_close_view) {
            int type = optimizeType.getType();
            switch (type) {
                case 1:
                    StatsReporter.report(20756, 1);
                    break;
                case 2:
                    StatsReporter.report(20759, 1);
                    break;
                case 3:
                    StatsReporter.report(20750, 1);
                    break;
                case 4:
                    StatsReporter.report(20753, 1);
                    break;
                default:
            }
            dismissFloatView();
        } else if (id == R.id.iv_setting_view || id == R.id.setting_btn) {
            StatsReporter.reportEvent(20790);
            // FLAG_ACTIVITY_NEW_TASK is needed because the overlay's context is not an activity
            // started in a task.
            Intent settingIntent = new Intent(context, OptimizationSettingActivity.class);
            settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settingIntent);
            dismissFloatView();
            dismissFloatView();
        }
    }


    /**
     * Starts as a full-width, content-high toast-type window pinned to the top; the params object
     * is kept for the later resize to a centered full-height window.
     */
    @Override
    protected void setParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.TOP;
        layoutParams2 = params;
        super.setParams(params);
    }

    /**
     * Null data dismisses at once; otherwise the finish message is queued after 5000 ms, the same
     * length as the thermometer and progress-bar animations.
     */
    @Override
    public void setData(OptimizeType data) {
        if (data == null) {
            dismissFloatView();
        } else {
            this.optimizeType = data;
            optimizePkgs = optimizeType.getOptimizePkgs();
            resultValue = optimizeType.getResult();
            problemValue = optimizeType.getProblemValue();
            longResult = optimizeType.getLongResult();
            problemLongValue = optimizeType.getProblemLongValue();
            setupContent();
            if (OptimizationViewHelper.isAdvEnabled()) {
                handler.sendEmptyMessageDelayed(0, 5000);
            } else {
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    }

    /**
     * Cooling animation: shows the cool layout, gives each snowflake its own AnimationSet
     * instance, and moves the thermometer from 100 to resultValue over 5000 ms.
     */
    private void removeReceiver() {
        coolLayout.setVisibility(View.VISIBLE);
        weatherGlassView.setProgress(100);
        weatherGlassView.setDuration(5000);
        AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.snow_flake_anim_set);
        snowView1.setAnimation(animationSet1);
        AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.snow_flake_anim_set);
        snowView2.startAnimation(animationSet2);
        AnimationSet animationSet3 = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.snow_flake_anim_set);
        snowView3.startAnimation(animationSet3);
        weatherGlassView.animTo(resultValue, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // An animated value of 50 gives fraction 0.5, which ColorEvaluator maps onto the
                // three coolColors stops to fill the circle.
                int mColor = ColorEvaluator.evaluate((Integer) valueAnimator.getAnimatedValue() * 1.0f / 100, coolColors);
                coolCircleView.setmFillColor(mColor);
            }
        });
    }

    /**
     * Boost animation: shows the boost layout, runs two running-number views and moves the
     * progress bar down by resultValue.
     */
    private void registerCloseReceiver() {
        boostLayout.setVisibility(View.VISIBLE);
        // Each running-number view takes the entry at the same index from the arrays for
        // problemValue and for problemValue minus resultValue; for problemValue 85 and resultValue
        // 20 the second array comes from 65.
        int[] initNums = OptimizationViewHelper.getInstance().toDigits(problemValue);
        int[] scrollDigits = OptimizationViewHelper.getInstance().toDigits(problemValue - resultValue);
        // A zero first entry leaves the first view without animation; a zero second entry hides
        // the second view.
        if (initNums[0] != 0) {
            runningNumView1.setTextSize(16).setInitNum(initNums[0]).setScrollNumber(scrollDigits[0]).setInterval(10).setMovingStep(6).setDuration(20 * 1000).create();
            runningNumView1.startScrollAnimation();
        }
        if (initNums[1] != 0) {
            runningNumView2.setTextSize(16).setInitNum(initNums[1]).setScrollNumber(scrollDigits[1]).setInterval(5).setMovingStep(10).setDuration(20 * 1000).create();
            runningNumView2.startScrollAnimation();
        } else {
            if (initNums[1] == 0) {
                runningNumView2.setVisibility(View.GONE);
            }
        }

        // This runnable runs on a new Handler rather than the field handler, so dismissFloatView
        // does not remove it; at 4600 ms both views scroll to their target numbers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runningNumView1.scrollToAppointNum();
                runningNumView2.scrollToAppointNum();
            }
        }, 4600);
        // A negative problemValue skips the progress bar; otherwise it runs from problemValue to
        // problemValue minus resultValue, e.g. 85 to 65, over 5000 ms.
        if (problemValue >= 0) {
            boostProgressBar.setProgress(problemValue);
            boostProgressBar.setDuration(5000);
            boostProgressBar.animTo(problemValue - resultValue, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The bar value divided by 100 picks the fill color from boostColors, so 65
                    // gives fraction 0.65.
                    int mColor = ColorEvaluator.evaluate((Integer) valueAnimator.getAnimatedValue() * 1.0f / 100, boostColors);
                    circleView.setmFillColor(mColor);
                }
            });
        }
    }

    /**
     * Places three stars from dp triples converted to pixels with dpToPx, then starts them
     * shining.
     */
    private void startStarAnimation() {
        shiningStar.setVisibility(View.VISIBLE);
        int[][] starPositions = { new int[] {dpToPx(2), dpToPx(8), dpToPx(5)}, new int[] {dpToPx(13), dpToPx(0), dpToPx(6)},
                new int[] {dpToPx(26), dpToPx(15), dpToPx(5)}};
        shiningStar.setStarPosition(starPositions);
        shiningStar.startAnimation();
    }

    /**
     * Hides the stars and cancels their animation; called from the 4200 ms runnable.
     */
    private void stopStarAnimation() {
        shiningStar.setVisibility(View.GONE);
        shiningStar.cancleAnimation();
    }

    /**
     * 生成优化完成后的摘要文本
     */
    private void buildSummaryText() {
        // Unknown types and an empty formatted size in type 4 leave summaryText as it was.
        int type = optimizeType.getType();
        switch (type) {
            case 1:
                summaryText = optiAppManager.getLocalString6(R.string.autorun_manager_temp_is_ok);
                break;
            case 2:
                // The first two entries of formatMinutes for resultValue are appended to the
                // battery summary prefix.
                String[] minutes = ApplockResultCardHelper.formatMinutes(context, resultValue);
                summaryText = optiAppManager.getLocalString6(R.string.notify_battery_drain_fast_summary) + minutes[0] + minutes[1];
                break;
            case 3:
                // For resultValue 30 the boost string is formatted with "30%".
                String mem = String.format(optiAppManager.getLocalString6(R.string.float_shortcut_boost_finish_great), resultValue + "%");
                summaryText = mem;
                break;
            case 4:
                String releasedFor = FileSizeUtils.formatSize(context, longResult);
                if (!TextUtils.isEmpty(releasedFor)) {
                    summaryText = String.format(optiAppManager.getLocalString6(R.string.smart_optimization_phone_space_released), releasedFor);
                }
                break;
            default:

        }
    }

    private int dpToPx(int dp) {
        return DensityUtil.dip2px(context, dp);
    }
    /**
     * Requests an ad card for advPosId with no card config; if none is returned, nothing is
     * reported or shown.
     */
    private void showInsertAd() {
        IContract.IAdvView<AdvData, AdvCardConfig> advView = MagicAds.getAdCardView(context, advPosId, AdvCardType.TYPE_ADV_NORMAL, null);
        if (advView != null) {
            AdvData advData = advView.getData();
            // For ad data that InsertAdHelper's check accepts, a listener records each display
            // against the ad's mid.
            if (InsertAdHelper.isFacebookAd(advData)) {
                advView.addAdListener(new AdListener() {
                    @Override
                    public void onAdDisplayed() {
                        InsertAdHelper.recordInsertShow(context, advData.mid);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
            }
            // The type-specific event is reported before showAd, using the same ids as showAdCard.
            int type = optimizeType.getType();
            switch (type) {
                case 1:
                    StatsReporter.report(20755, 1);
                    break;
                case 2:
                    StatsReporter.report(20758, 1);
                    break;
                case 3:
                    StatsReporter.report(20749, 1);
                    break;
                case 4:
                    StatsReporter.report(20752, 1);
                    break;
                default:
            }
            advView.showAd();
        }
    }

    /**
     * Removes every pending message and runnable on the field handler, so a queued finish message
     * cannot run after dismissal.
     */
    @Override
    public void dismissFloatView() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        boolean isBoost = isFinished;
        // Dismiss can run more than once (click, data, phone state, finish messages), and
        // unregistering a receiver that is not registered throws, so the exception is swallowed.
        try {
            context.unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
        }
        super.dismissFloatView();
    }

    /**
     * Runs on the main looper because each message touches views; setData and showOptimizationView
     * post to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ads enabled: hide progress, show the insert ad, toast the summary and close the
                // overlay right away.
                case 0:
                    processLayout.setVisibility(View.GONE);
                    isFinished = true;
                    showInsertAd();
                    buildSummaryText();


                    if (!TextUtils.isEmpty(summaryText)) {
                        LocaleToast.getInstance().show(summaryText);
                    }
                    dismissFloatView();
                    break;
                // Ads disabled at setData: hide progress and try the result ad card, which either
                // keeps the window open or falls back to toast and dismiss.
                case 1:
                    isFinished = true;
                    processLayout.setVisibility(View.GONE);
                    buildSummaryText();
                    showResultAd(summaryText);
                    break;
                // Sent by showOptimizationView; clears isFinished and shows the window.
                case 10:
                    isFinished = false;
                    showFloatView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from message 1 with the field's value, so the parameter and this.summaryText hold the
     * same text; with no usable ad data it toasts and dismisses.
     */
    private void showResultAd(String summaryText) {
        List<AdvData> advDataList = AdvDataLoader.load(context, 802);
        if (advDataList == null || advDataList.isEmpty() || advDataList.get(0) == null) {
            if (!TextUtils.isEmpty(this.summaryText)) {
                LocaleToast.getInstance().show(summaryText);
            }
            dismissFloatView();
            return;
        }
        final AdvData advData = advDataList.get(0);
        AdvCardConfig config = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, advData.mid);
        if (!TextUtils.isEmpty(summaryText)) {
            boostTitleView.setLocalText(summaryText);
        }
        // Ad data with sid 3 gets a fixed icon value and a fixed color scheme on its card config
        // before the card is built.
        if (advDataList.get(0).sid == 3) {
            advDataList.get(0).icon = "icon";
        }
        if (advDataList.get(0).sid == 3) {
            config.beginColor = 0xffffffff;
            config.endColor = 0;
            config.btnColor[0] = 0xff2196f3;
            config.btnTextColor = 0xffffffff;
            config.textColor = 0xff989898;
            config.titleColor = 0xff989898;
        }
        // The config is built before the card, so these changes apply to the card MagicAds
        // returns.
        config.isComplain = false;
        final IContract.IAdvView<AdvData, AdvCardConfig> advView = MagicAds.getAdCardView(context, 802, AdvCardType.TYPE_ADV_NORMAL, config);
        // A missing card or card view takes the same toast-and-dismiss fallback as missing data.
        if (advView == null || advView.getItemView() == null) {
            if (!TextUtils.isEmpty(this.summaryText)) {
                LocaleToast.getInstance().show(summaryText);
            }
            dismissFloatView();
            return;
        }
        // A click closes the overlay before running the ad's click action.
        advView.addAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                dismissFloatView();
                advView.executeClick();
            }
        });
        // The dimmed background is set only when a card will be shown.
        contentView3.setBackgroundResource(R.color.black_a26);
        showAdCard(advView);
    }

    /**
     * Replaces any earlier card in the container, switches the window to centered full height and
     * reports the type-specific show event.
     */
    private void showAdCard(IContract.IAdvView<AdvData, AdvCardConfig> adView) {
        rootLayout.setVisibility(View.VISIBLE);
        advContainer.removeAllViews();
        advContainer.addView(adView.getItemView());
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        updateFloatView(layoutParams2);
        int type = optimizeType.getType();
        switch (type) {
            case 1:
                StatsReporter.report(20755, 1);
                break;
            case 2:
                StatsReporter.report(20758, 1);
                break;
            case 3:
                StatsReporter.report(20749, 1);
                break;
            case 4:
                StatsReporter.report(20752, 1);
                break;
            default:
        }
    }


    /**
     * Shows the window through message 10 so the work runs on the main thread.
     */
    public void showOptimizationView() {
        if (handler != null)
            handler.sendEmptyMessage(10);
    }

    /**
     * True until message 10 shows the window, then set true again when either finish message runs.
     */
    private boolean isFinished = true;
}

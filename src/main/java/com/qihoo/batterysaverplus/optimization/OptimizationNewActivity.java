/*
 * Shows the result screen of one automatic optimization run, chosen by the type code inside the
 * OptimizeType parcel passed in the intent. loadIntent copies the parcel's values into fields, and
 * updateContent picks a branch: 1 shows a temperature and a thermometer animation, 2 shows
 * battery-draining apps, 3 shows RAM use with rolling digits and a progress bar, and 4 shows found
 * junk with a star and scale animation. Five seconds later a message on the main-thread handler
 * ends the screen. Message 0 shows a position-803 ad and a toast, then finishes. Message 1 builds
 * finishTip and swaps the progress view for a position-802 ad card, or toasts and finishes if no
 * card is available. initViews must run before loadIntent, because each branch writes to the view
 * fields.
 */
package com.qihoo.batterysaverplus.optimization;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.BaseSimpleActivity;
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
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back, close and both settings controls; onClick tells
 * them apart by view id.
 */
public class OptimizationNewActivity extends BaseSimpleActivity implements View.OnClickListener {

    /**
     * Ad position used both for the event report in onCreate and for the card requested in showAd.
     */
    private int advPosId = 803;

    /**
     * Copied from the parcel in loadIntent. Type 1 uses it as the thermometer target, type 3 as
     * the amount subtracted from problemValue, type 2 as minutes, and types 3 and 2 also use it
     * for the finish text.
     */
    private int result;
    private int problemValue;
    /**
     * Sizes passed to FileSizeUtils.formatSize in type 4: longResult is the released amount,
     * problemLongValue the amount found.
     */
    private long longResult;
    private long problemLongValue;

    private boolean adReady = true;

    private ImageView iconView;
    private FrameLayout iconBgLayout;
    private TextView contentText;
    private TextView detailText;
    private FrameLayout advContainer;
    private RelativeLayout rootLayout;
    private LocaleTextView titleView;

    private ShiningStar shiningStar;
    private MyRunningNumView leftNumView;
    private MyRunningNumView rightNumView;
    private BoostProgressBar progressBar;
    private CircleView boostCircle;
    private FrameLayout boostLayout;

    private RelativeLayout coolLayout;
    private WeatherGlassView glassView;
    private CircleView coolCircle;
    private ImageView snowView1;
    private ImageView snowView2;
    private ImageView snowView3;

    private ImageView vortexView;
    private RemoteImageView autoIconView;

    private TextView cleanSizeText;

    private OptimizeType optimizeType;
    private List<String> optimizePkgs;
    private LockScreenHelper optiManager;

    private RelativeLayout saveBatteryLayout;
    private LinearLayout processLayout;
    private ImageView closeView;
    private ImageView settingView;


    /**
     * Three color stops each; ColorEvaluator blends them by the animated percent divided by 100 to
     * fill the matching circle.
     */
    private int[] coolColors;
    private int[] boostColors;

    /**
     * Written only by buildFinishTip. For type 4 with an empty size string it keeps its earlier
     * value, which is null before any assignment.
     */
    public String finishTip;

    /**
     * Bound to the main looper so its messages can touch views; it also receives the type-4
     * runnable and is handed to showNextIcon, so one removeCallbacksAndMessages call in onDestroy
     * clears all of them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //5秒的延迟
                case 0:
                    processLayout.setVisibility(View.GONE);
                    adReady = true;
                    showAd();
                    // The tip is built after showAd and before the toast; finish runs last, so
                    // both happen before the screen closes.
                    buildFinishTip();
                    if (!TextUtils.isEmpty(finishTip)) {
                        LocaleToast.getInstance().show(finishTip);
                    }
                    finish();
                    break;
                case 1:
                    adReady = true;
                    processLayout.setVisibility(View.GONE);
                    // buildFinishTip must run before loadFinishAd, which takes the tip as the card
                    // title and as the fallback toast text.
                    buildFinishTip();
                    loadFinishAd(finishTip);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization_view);
        // The event for advPosId is reported once per creation, not again on onNewIntent.
        OptimizationViewHelper.reportAdvEvent(advPosId);
        optiManager = LockScreenHelper.getInstance();
        // Views are bound before loadIntent, because updateContent and the animations it starts
        // dereference them.
        initViews();
        loadIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new result replaces the shown one, and its close step replaces the pending one.
        setIntent(intent);
        // Only the messages coded 0 and 1 are removed; the type-4 Runnable from postDelayed is a
        // separate callback and is not dropped here.
        handler.removeMessages(0);
        handler.removeMessages(1);
        loadIntent();
    }

    /**
     * Counts one stat per type, sets the title and a highlighted detail line, then starts that
     * type's animation. If the format string is empty, buildHighlightText returns null and the
     * method returns before the animation, but loadIntent still queues the close message. An
     * unknown type finishes at once.
     */
    private void updateContent() {
        switch (optimizeType.getType()) {
            case 1:
                StatsReporter.addCount(20754, 1L);
                contentText.setText(optiManager.getLocalString6(R.string.smart_optimization_smart_clooring));
                // problemValue is formatted as text; for 45 the highlight parts are "45℃" plus
                // whatever follows the first "!" in the formatted string.
                String coolTxt = String.format(optiManager.getLocalString6(R.string.smart_optimization_overheat_detected_clooring), String.valueOf(problemValue));
                SpannableString tempText = buildHighlightText(problemValue + "℃", "!", coolTxt);
                if (tempText == null) {
                    return;
                }
                detailText.setText(tempText);
                startCoolAnimation();
                break;
            case 2:
                StatsReporter.addCount(20757, 1L);
                saveBatteryLayout.setVisibility(View.VISIBLE);
                contentText.setText(optiManager.getLocalString6(R.string.smart_optimization_smart_save_battery));
                String powerTxt = String.format(optiManager.getLocalString6(R.string.smart_optimization_apps_are_draining_battery_cleaning), String.valueOf(problemValue));
                SpannableString powerText = buildHighlightText(String.valueOf(problemValue), ".", powerTxt);
                if (powerText == null) {
                    return;
                }
                detailText.setText(powerText);
                // The shared handler is passed in, so the icons it cycles are cancelled along with
                // everything else in onDestroy.
                OptimizationViewHelper.getInstance().showNextIcon(vortexView, autoIconView, optimizePkgs, handler);
                break;
            case 3:
                StatsReporter.addCount(20748, 1L);
                contentText.setText(optiManager.getLocalString6(R.string.smart_optimization_name));
                String ramTxt = optiManager.getLocalString6(R.string.smart_optimization_ram_overoccupancy_boosting);
                // With a null first part, only the text after the first "." is highlighted.
                SpannableString boostText = buildHighlightText(null, ".", ramTxt);
                if (boostText == null) {
                    return;
                }
                detailText.setText(boostText);
                startBoostAnimation();
                break;
            case 4:
                StatsReporter.addCount(20751, 1L);
                OptimizationViewHelper.getInstance().init(iconView);
                iconBgLayout.setBackgroundResource(R.drawable.optimization_clear_bg);
                iconView.setImageResource(R.drawable.optimization_ic_clean_white);
                contentText.setText(optiManager.getLocalString6(R.string.smart_optimization_smart_clean));
                // If the found size formats to an empty string, no detail text, animation or
                // delayed size reveal is set up for type 4.
                String cleanSize = FileSizeUtils.formatSize(context, problemLongValue);
                if (!TextUtils.isEmpty(cleanSize)) {
                    String cleanTxt = String.format(optiManager.getLocalString6(R.string.smart_optimization_junks_are_found_cleaning), cleanSize);
                    SpannableString cleaningText = buildHighlightText(cleanSize, ".", cleanTxt);
                    if (cleaningText == null) {
                        return;
                    }
                    detailText.setText(cleaningText);
                    startStarAnimation();
                    OptimizationViewHelper.getInstance().startPathAnimation("fab");
                    // At 4200 ms this runs before the 5000 ms close message, so the stars stop and
                    // the released size can appear before the screen ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopStarAnimation();
                            // show the released size once the clean animation ends
                            OptimizationViewHelper.getInstance().playScaleDown(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    cleanSizeText.setVisibility(View.VISIBLE);
                                    // The label shows the released size (longResult), not the
                                    // found size shown in the detail line, prefixed with "-".
                                    String sizeText = FileSizeUtils.formatSize(context, longResult);
                                    if (!TextUtils.isEmpty(sizeText)) {
                                        cleanSizeText.setText("-" + sizeText);
                                        OptimizationViewHelper.getInstance().animateScale(cleanSizeText, 0.0f, 1.0f, 0.0f, 1.0f, null);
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
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Reused by every buildHighlightText call and cleared first, so it only ever holds the parts
     * of the latest call.
     */
    List<String> textParts = new ArrayList<>();

    /**
     * Returns null for an empty source. Otherwise it collects the optional part1 plus the text
     * after the first spitter and lets the helper highlight them within source. For "Overheat
     * detected! Cooling" and "!" the second part is " Cooling". If the spitter is absent, indexOf
     * gives -1, so substring(0) adds the whole source.
     */
    private SpannableString buildHighlightText(String part1, String spitter, String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // The field is not final, so it is recreated if it was set to null; otherwise it is
        // emptied.
        if (textParts == null) {
            textParts = new ArrayList<>();
        } else {
            textParts.clear();
        }
        if (!TextUtils.isEmpty(part1)) {
            textParts.add(part1);
        }
        textParts.add(source.substring(source.indexOf(spitter) + 1));

        return OptimizationViewHelper.getInstance().highlightKeywords(textParts, source);
    }

    private void initViews() {
        processLayout = (LinearLayout) findViewById(R.id.ll_optimization_process);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        contentText = (TextView) findViewById(R.id.tv_optimization_content);
        detailText = (TextView) findViewById(R.id.tv_optimization_content_line2);
        advContainer = (FrameLayout) findViewById(R.id.fl_adv_container);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        iconBgLayout = (FrameLayout) findViewById(R.id.fl_icon_bg);
        titleView = (LocaleTextView) findViewById(R.id.boost_title);
        ImageView backBtn = (ImageView) findViewById(R.id.btn_back);

        shiningStar = (ShiningStar) findViewById(R.id.shining_star);
        cleanSizeText = (TextView) findViewById(R.id.tv_clean_size);

        leftNumView = (MyRunningNumView) findViewById(R.id.scroll_view);
        rightNumView = (MyRunningNumView) findViewById(R.id.scroll_view1);
        progressBar = (BoostProgressBar) findViewById(R.id.mac_progress_bar);
        boostCircle = (CircleView) findViewById(R.id.circle_view);
        boostLayout = (FrameLayout) findViewById(R.id.fl_boost);
        coolLayout = (RelativeLayout) findViewById(R.id.fl_cool);
        saveBatteryLayout = (RelativeLayout) findViewById(R.id.fl_save_battery);
        closeView = (ImageView) findViewById(R.id.iv_close_view);
        settingView = (ImageView) findViewById(R.id.iv_setting_view);

        glassView = (WeatherGlassView) findViewById(R.id.weather_glass_view);
        coolCircle = (CircleView) findViewById(R.id.cool_circle_view);

        snowView1 = (ImageView) findViewById(R.id.iv_snow_1);
        snowView2 = (ImageView) findViewById(R.id.iv_snow_2);
        snowView3 = (ImageView) findViewById(R.id.iv_snow_3);
        vortexView = (ImageView) findViewById(R.id.vortex);
        autoIconView = (RemoteImageView) findViewById(R.id.auto_icon);

        // This second settings control shares the iv_setting_view case in onClick.
        findViewById(R.id.setting_btn).setOnClickListener(this);

        coolColors = new int[]{context.getResources().getColor(R.color.color_FF30C0E5),
                context.getResources().getColor(R.color.color_FFFFCC00),
                context.getResources().getColor(R.color.color_FFFF6D6C)};
        boostColors = new int[]{context.getResources().getColor(R.color.color_FF3196F3),
                context.getResources().getColor(R.color.color_FFFFA208),
                context.getResources().getColor(R.color.color_FFFF7043)};

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The shown-count stat rises only when the button is visible; the listener is attached
        // either way.
        if (OptimizationConfig.isSettingButtonShown()) {
            StatsReporter.increase(20789);
            settingView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
        }
        settingView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_close_view:
                // Counts a close stat for types 1 to 4 only; any other type closes without a
                // count.
                switch (optimizeType.getType()) {
                    case 4:
                        StatsReporter.addCount(20753, 1L);
                        break;
                    case 3:
                        StatsReporter.addCount(20750, 1L);
                        break;
                    case 2:
                        StatsReporter.addCount(20759, 1L);
                        break;
                    case 1:
                        StatsReporter.addCount(20756, 1L);
                        break;
                }
                finish();
                break;
            // Both settings controls count the same stat, open OptimizationSettingActivity in a
            // new task and end this screen.
            case R.id.iv_setting_view:
            case R.id.setting_btn:
                StatsReporter.increase(20790);
                Intent intent = new Intent(context, OptimizationSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so the back key does not close the screen; it ends through the buttons, the
     * handler messages or the ad paths.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Without extras it returns without queuing a close message, so the screen stays until a
     * button is pressed. A missing parcel finishes the activity.
     */
    public void loadIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            optimizeType = getIntent().getExtras().getParcelable("optimization_data");
        } else {
            return;
        }
        if (optimizeType == null) {
            finish();
            return;
        }
        optimizePkgs = optimizeType.getOptimizePkgs();
        result = optimizeType.getResult();
        problemValue = optimizeType.getProblemValue();
        longResult = optimizeType.getLongResult();
        problemLongValue = optimizeType.getProblemLongValue();

        // Each call queues a 5000 ms close message; onNewIntent first drops the one still pending.
        updateContent();
        // isAdvEnabled decides which handler path closes the screen; both fire after the same 5000
        // ms.
        if (OptimizationViewHelper.isAdvEnabled()) {
            handler.sendEmptyMessageDelayed(0, 5000);
        } else {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * The thermometer starts full at 100 and moves to result over 5000 ms, matching the close
     * delay. Each frame recolors coolCircle: a value of 50 gives fraction 0.5 of the coolColors
     * blend.
     */
    private void startCoolAnimation() {
        coolLayout.setVisibility(View.VISIBLE);
        glassView.setProgress(100);
        glassView.setDuration(5000);

        // Each snowflake gets its own loaded AnimationSet instance rather than sharing one.
        AnimationSet mAnimationSet1 = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.snow_flake_anim_set);
        snowView1.setAnimation(mAnimationSet1);

        AnimationSet mAnimationSet2 = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.snow_flake_anim_set);
        snowView2.startAnimation(mAnimationSet2);

        AnimationSet mAnimationSet3 = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.snow_flake_anim_set);
        snowView3.startAnimation(mAnimationSet3);

        glassView.animTo(result, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue();

                int color = ColorEvaluator.evaluate(percent * 1.0f / 100, coolColors);
                coolCircle.setmFillColor(color);
            }
        });
    }

    /**
     * toDigits output is indexed at 0 and 1: each roller starts at the digit of problemValue and
     * scrolls toward the digit of problemValue minus result. A zero at index 0 leaves the left
     * roller unconfigured but visible, while a zero at index 1 hides the right roller.
     */
    private void startBoostAnimation() {
        boostLayout.setVisibility(View.VISIBLE);
        int[] resultArrs = OptimizationViewHelper.getInstance().toDigits(problemValue);
        int[] initArrs = OptimizationViewHelper.getInstance().toDigits(problemValue - result);
        if (resultArrs[0] != 0) {
            leftNumView.setTextSize(16)
                    .setInitNum(resultArrs[0])
                    .setScrollNumber(initArrs[0])
                    .setInterval(10)
                    .setMovingStep(6)
                    .setDuration(20000).create();
            leftNumView.startScrollAnimation();
        }

        if (resultArrs[1] != 0) {
            rightNumView.setTextSize(16)
                    .setInitNum(resultArrs[1])
                    .setScrollNumber(initArrs[1])
                    .setInterval(5)
                    .setMovingStep(10)
                    .setDuration(20000).create();
            rightNumView.startScrollAnimation();
        } else {
            if (resultArrs[1] == 0) {
                rightNumView.setVisibility(View.GONE);
            }
        }
        // After 4600 ms both rollers settle on their target digits. This Handler is separate from
        // the field handler, so onDestroy's removeCallbacksAndMessages does not reach it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                leftNumView.scrollToAppointNum();
                rightNumView.scrollToAppointNum();
            }
        }, 4600);

        // The bar goes from problemValue down to problemValue minus result over 5000 ms; for 78
        // and 20 the circle color moves from fraction 0.78 to 0.58 of boostColors.
        progressBar.setProgress(problemValue);
        progressBar.setDuration(5000);
        progressBar.animTo(problemValue - result, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int percent = (int) animation.getAnimatedValue();

                int color = ColorEvaluator.evaluate(percent * 1.0f / 100, boostColors);
                boostCircle.setmFillColor(color);
            }
        });
    }

    private void startStarAnimation() {
        shiningStar.setVisibility(View.VISIBLE);

        // Three stars, each given as a triple of dp values converted to pixels before being passed
        // to the view.
        int[][] starPositions = {{dpToPx(2), dpToPx(8), dpToPx(5)}, {dpToPx(13), dpToPx(0), dpToPx(6)}, {dpToPx(26), dpToPx(15), dpToPx(5)}};
        shiningStar.setStarPosition(starPositions);
        shiningStar.startAnimation();
    }

    /**
     * Hidden first, then its animation is cancelled; called from the 4200 ms runnable.
     */
    private void stopStarAnimation() {
        shiningStar.setVisibility(View.GONE);
        shiningStar.cancleAnimation();
    }

    /**
     * Fills finishTip per type from localized strings. Type 3 appends "%" to result, so 20 gives
     * "20%". Type 2 appends the two strings from formatMinutes to the summary. Other types leave
     * finishTip unchanged.
     */
    private void buildFinishTip() {
        switch (optimizeType.getType()) {
            case 1:
                finishTip = optiManager.getLocalString6(R.string.autorun_manager_temp_is_ok);
                break;
            case 3:
                finishTip = String.format(optiManager.getLocalString6(R.string.float_shortcut_boost_finish_great), result + "%");
                break;
            case 4:
                String sizeStr = FileSizeUtils.formatSize(context, longResult);
                if (!TextUtils.isEmpty(sizeStr)) {
                    finishTip = String.format(optiManager.getLocalString6(R.string.smart_optimization_phone_space_released), sizeStr);
                }
                break;
            case 2:
                String[] timeTexts = ApplockResultCardHelper.formatMinutes(context, result);
                String first = timeTexts[0];
                String minutesTxt = timeTexts[1];
                finishTip = optiManager.getLocalString6(R.string.notify_battery_drain_fast_summary) + first + minutesTxt;
                break;
        }
    }

    private int dpToPx(int dp) {
        // The float from ScreenUtil is truncated toward zero by the int cast.
        return (int) ScreenUtil.dpToPx(context, dp);
    }

    /**
     * Requests a card for advPosId with no config. If none comes back, nothing is shown and no
     * stat is counted.
     */
    private void showAd() {
        final IContract.IAdvView<AdvData, AdvCardConfig> adView = MagicAds.getAdCardView(context, advPosId, AdvCardType.TYPE_ADV_NORMAL, null);
        if (adView != null) {
            final AdvData advData = adView.getData();
            // The display listener, which records the show with the ad's mid, is attached only
            // when InsertAdHelper's check on the data passes.
            if (InsertAdHelper.isFacebookAd(advData)) {
                adView.addAdListener(new AdListener() {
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
            // Uses the same per-type stat ids as showAdCard, so both ad paths add to the same
            // counters.
            switch (optimizeType.getType()) {
                case 4:
                    StatsReporter.addCount(20752, 1L);
                    break;
                case 3:
                    StatsReporter.addCount(20749, 1L);
                    break;
                case 2:
                    StatsReporter.addCount(20758, 1L);
                    break;
                case 1:
                    StatsReporter.addCount(20755, 1L);
                    break;
            }
            adView.showAd();
        }
    }

    /**
     * Clears every message and runnable on the field handler, so neither close path nor the type-4
     * size reveal runs after destruction.
     */
    @Override
    protected void onDestroy() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adReady) {
        }
        super.onDestroy();
    }

    /**
     * The parameter shadows the field: the emptiness checks read this.finishTip while the toasts
     * and title use the parameter. Both hold the same value, because the only caller passes the
     * field. With no first ad item for position 802, it toasts if possible and finishes.
     */
    private void loadFinishAd(final String finishTip) {
        List<AdvData> advDatas = AdvDataLoader.loadAdvData(context, 802);

        if (advDatas == null || advDatas.isEmpty() || advDatas.get(0) == null) {
            if (!TextUtils.isEmpty(this.finishTip)) {
                LocaleToast.getInstance().show(finishTip);
            }
            finish();
            return;
        }
        AdvData data = advDatas.get(0);
        // The card styling is looked up by the first item's mid.
        AdvCardConfig config = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, data.mid);
        if (!TextUtils.isEmpty(finishTip)) {
            titleView.setLocalText(finishTip);
        }
        // For items with sid 3 the icon is set to "icon" and the card gets the fixed colors below;
        // other items keep the config they were given.
        if (advDatas.get(0).sid == 3) {
            advDatas.get(0).icon = "icon";
        }
        if (advDatas.get(0).sid == 3) {
            config.beginColor = 0xffffffff;
            config.endColor = 0;

            config.btnColor[0] = 0xff2196f3;
            config.btnTextColor = 0xffffffff;
            config.textColor = 0xff989898;
            config.titleColor = 0xff989898;
        }
        config.isComplain = false;
        final IContract.IAdvView<AdvData, AdvCardConfig> adView = MagicAds.getAdCardView(context, advDatas.get(0), AdvCardType.TYPE_ADV_NORMAL, config);
        //如果广告卡片不可用，就显示toast
        if (adView != null && adView.getItemView() != null) {
            // A click closes this screen first, then hands the click to the card.
            adView.addAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    finish();
                    adView.executeClick();
                }
            });
        } else {
            if (!TextUtils.isEmpty(this.finishTip)) {
                LocaleToast.getInstance().show(finishTip);
            }
            finish();
            return;
        }
        // Dims the root background before the card is placed in it.
        rootLayout.setBackgroundResource(R.color.black_a26);
        showAdCard(adView);
    }

    /**
     * Counts the per-type shown stat, hides the progress area and replaces any earlier card in the
     * container with this card's view, so a repeat call shows one card, not two.
     */
    private void showAdCard(IContract.IAdvView<AdvData, AdvCardConfig> adView) {
        switch (optimizeType.getType()) {
            case 4:
                StatsReporter.addCount(20752, 1L);
                break;
            case 3:
                StatsReporter.addCount(20749, 1L);
                break;
            case 2:
                StatsReporter.addCount(20758, 1L);
                break;
            case 1:
                StatsReporter.addCount(20755, 1L);
                break;
        }
        processLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        advContainer.removeAllViews();
        advContainer.addView(adView.getItemView());
    }
}

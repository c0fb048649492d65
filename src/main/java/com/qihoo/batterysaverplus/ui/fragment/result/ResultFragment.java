/*
 * Plays the result page shown after an optimisation run, then turns it into a scrollable list of
 * follow-up cards. The host sets the type, gain, package list and color before the fragment is
 * created. onCreateView builds the views, animations and a seven-step list, and the first layout
 * pass calls updateHeaderText, which posts numbered messages on handler. ONE_TAP_OPT runs
 * showPackages and the flying-icon entrance before the done animation; the other types go straight
 * to playResultAnimation. The tick's end callback triggers playCardTransition, which fills the
 * cards through buildCardList. Shared fields such as score, pendingItems and destroyed tie these
 * asynchronous steps together, and onDestroyView cancels the animations and clears queued
 * messages.
 */
package com.qihoo.batterysaverplus.ui.fragment.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.prirara.module.ads.complain.ComplainPopupView;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunStatus;
import com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity;
import com.qihoo.batterysaverplus.autorun.ui.ForceStopProgressView;
import com.qihoo.batterysaverplus.autorun.ui.GateView;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.drawable.RoundRectDrawable;
import com.qihoo.batterysaverplus.extratime.task.TaskStore;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.language.NetworkTypeHelper;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.peerwakeup.PeerWakeupActivity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.PowerControlWrapper;
import com.qihoo.batterysaverplus.powermanager.core.PowerSaveTasks;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.ads.insert.InsertAdHelper;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.fragment.BaseFragment;
import com.qihoo.batterysaverplus.ui.fragment.utils.FragmentAction;
import com.qihoo.batterysaverplus.ui.main.ContainerRecyclerView;
import com.qihoo.batterysaverplus.ui.main.ScrollOffsetLayoutManager;
import com.qihoo.batterysaverplus.ui.main.card.ActionCard;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.holder.CardAdapter;
import com.qihoo.batterysaverplus.ui.main.holder.OnItemClickListener;
import com.qihoo.batterysaverplus.ui.main.card.PowerRankCard;
import com.qihoo.batterysaverplus.ui.main.card.OptimizedListCard;
import com.qihoo.batterysaverplus.ui.main.card.SwitchDetectionListCard;
import com.qihoo.batterysaverplus.ui.main.util.CardDataLoadMonitor;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo.batterysaverplus.ui.main.util.TaskChangedMonitor;
import com.qihoo.batterysaverplus.ui.opti.BatteryInfoActivity;
import com.qihoo.batterysaverplus.ui.opti.PowerActivity;
import com.qihoo.batterysaverplus.ui.opti.PowerInPeriodActivity;
import com.qihoo.batterysaverplus.utils.ThreadPools;
import com.qihoo.batterysaverplus.view.TickView;
import com.qihoo.batterysaverplus.view.TopPiecesView;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;
import com.qihoo.security.adv.AdvCardUtils;
import com.qihoo.security.adv.holder.AdvCard;
import com.qihoo.security.adreport.AdReporter;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo360.mobilesafe.share.ShareDialogHelper;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

/**
 * Besides showing the result, the fragment reacts to CardDataLoadMonitor and TaskChangedMonitor
 * events by refreshing single cards. It also receives TickView's end callback, which starts the
 * final card stage.
 */
public class ResultFragment extends BaseFragment implements CardDataLoadMonitor.CardDataLoadListener, TaskChangedMonitor.TaskChangedListener, TickView.TickAnimCallback {
    private CardAdapter cardAdapter;
    private ContainerRecyclerView cardRecycler;
    private PowerControlWrapper powerManager;
    /**
     * Estimated extra battery time from the optimisation, in the same time units that score and
     * NumberUtils.formatTime use. A value of zero or below selects the no-gain strings in
     * updateHeaderText and buildCardList.
     */
    private int batteryGain;
    private List<String> packageNames;
    private List<Card> cards;
    private GateView gateView;
    private ImageView loadingIcon;
    private ForceStopProgressView forceStopProgress;
    private RelativeLayout backgroundLayout;
    private TextView gainText;
    private AnimatorSet fadeOutSet;
    private TranslateAnimation slideOutAnimation;
    private RotateAnimation spinAnimation;
    private ListView listView;
    /**
     * Stays DEFAULT until setOptimizeParams runs. onCreate already branches on it, so the type has
     * to be set before the fragment is created.
     */
    private OptimizeType optimizeType = OptimizeType.DEFAULT;
    /**
     * Only the CLEAN_OPT branch of updateHeaderText reads this. Zero or less selects the
     * nothing-cleaned title; otherwise the value is formatted with FileSizeUtils.formatSize.
     */
    private long cleanedSize;
    private int themeColor;
    private ResultFragment.ResultListener listener;
    private TopPiecesView topPiecesView;
    private CardDataLoadMonitor cardDataMonitor;
    /**
     * Steps still waiting to slide off the step list, seven at the start. The same list is handed
     * to resultAdapter, and its head is removed each time a slide starts, so its size tells the
     * slide code which step is current.
     */
    private ArrayList<OptimizeItem> pendingItems;
    private ViewStub backgroundStub;
    private View headerBackground;
    private View cardsContainer;
    private LocaleTextView mainTitle;
    private LocaleTextView scoreText;
    private LinearLayout bottomLayout;
    private View headerView;
    private LocaleTextView summaryText;
    private View iconView;
    private View doneView;
    private TickView tickView;
    private View badgeView;
    private OptimizeItemAdapter resultAdapter;
    private ViewGroup particleContainer;
    private View topPanel;
    private View bottomButton;
    private ObjectAnimator translateAnimator;
    /**
     * Set from ExamTimeHelper.isRecentExam in onCreateView. When true, the whole gain is added to
     * score at once; when false, the slide chain adds it in four parts.
     */
    private boolean isCharging;
    private float angleMin = 252.0F;
    private float angleLow = 270.0F;
    private float angleMid1 = 288.0F;
    private float angleMid2 = 306.0F;
    private float angleMid3 = 324.0F;
    private float angleHigh = 342.0F;
    private float angleMax = 359.0F;
    private float[] angleTable;
    private int screenWidth;
    private int screenHeight;
    private int maxVisibleItems;
    private int currentStep;
    /**
     * One flag per step, in the original order of pendingItems, filled in initCards from
     * PowerSaveTasks.isSuggested. A true flag gives the step status 2 (statusDone); a false one
     * gives status 1 (statusReady).
     */
    private boolean[] cardCompleted;
    private AnimatorSet entranceSet;
    /**
     * Milliseconds between marking the head step and sliding it out. Together with animDuration it
     * makes each step's cycle 550 + 150 = 700 ms, and playEntranceAnimation builds its timings
     * from the same sum.
     */
    private int firstDelay;
    private float[] cornerRadii;
    private int animDuration;
    /**
     * Counts the slide ends that added a share of the gain. Cases 0 to 3 in the slide listener
     * pick the share by this counter.
     */
    private int animStep;
    /**
     * Set in onDestroy. The slide listener and its delayed runnable check it, so the step chain
     * stops once the fragment is destroyed.
     */
    private boolean destroyed;
    /**
     * The figure shown in scoreText. It starts from computeRemainingTime, plus the gain when
     * isCharging, and grows while the steps slide out.
     */
    private int score;
    private String resultTitle;
    private int adPosition;
    private boolean deepClean;
    private boolean fromWidget;

    private final int statusReady = 1;
    private final int statusDone = 2;
    /**
     * Ads taken from AdvDataHelper in buildCardList. The list is cleared on each rebuild and
     * handed to AdvCardUtils.releaseAdv in onDestroy.
     */
    private List<AdvData> advList = new ArrayList<>();
    Handler uiHandler;

    public ResultFragment() {
        this.angleTable = new float[]{this.angleMin, this.angleLow, this.angleMid1, this.angleMid2, this.angleMid3, this.angleHigh, this.angleMax};
        this.maxVisibleItems = 5;
        this.currentStep = 0;
        // Seven flags, one for each step that initCards adds. The slide code reads them at index 7
        // minus the number of remaining steps.
        this.cardCompleted = new boolean[7];
        this.firstDelay = 550;
        this.animDuration = 150;
        this.animStep = 0;
        this.destroyed = false;
        // Ignores every message once destroyed is set. onDestroyView also removes code 1 from its
        // queue.
        this.uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (!ResultFragment.this.destroyed) {
                    switch (message.what) {
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    protected void onHandleMessage(Message message) {
        // Delayed messages can still arrive after the fragment is detached, so the check stops
        // them from reaching views that are no longer attached.
        if (!this.isAdded() || message == null) {
            return;
        }

        // Codes 1, 2 and 3 match the messages this class posts on handler: updateHeaderText posts
        // 1 (ONE_TAP_OPT) or 2, showPackages posts 2 after the entrance, and onAnimFinished posts
        // 3.
        switch (message.what) {
            case 1:
                this.showPackages((List<String>) message.obj);
                break;
            case 2:
                // Only showPackages sends code 2 with an object (the string "false"), which plays
                // the full flip version. The delayed empty code 2 from updateHeaderText carries a
                // null obj and plays the simple version.
                this.playResultAnimation(message.obj == null);
                break;
            case 3:
                this.playCardTransition();
            default:
        }

    }

    public void setListener(ResultFragment.ResultListener resultListener) {
        this.listener = resultListener;
    }

    /**
     * Must run before onCreate, because onCreate reads the type to pick the ad group and to
     * evaluate tasks, and onCreateView reads the gain, the color and the package list. The package
     * list is stored as given, and onDestroyView clears it.
     */
    public void setOptimizeParams(OptimizeType type, int gain, long cleaned, List<String> packages, int color, String title) {
        this.optimizeType = type;
        this.batteryGain = gain;
        this.cleanedSize = cleaned;
        this.packageNames = packages;
        this.themeColor = color;
        this.resultTitle = title;
    }

    /** The ad position (mid) of the screen that opened this result: 414 home, 415 save tab, 927 clean, 928 widget. */
    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setDeepClean(boolean deepClean) {
        this.deepClean = deepClean;
    }

    public void setFromWidget(boolean fromWidget) {
        this.fromWidget = fromWidget;
    }

    /** The home screen's optimise progress (0 to 100) drives the progress ring. */
    public void updateProgress(int progress) {
        // Maps 0 to 100 onto a full circle: for example, progress 25 gives 360 * 25 / 100 = 90
        // degrees. The ring animates from its current value with duration 0. Before onCreateView
        // the ring is null and the call does nothing.
        if (this.forceStopProgress != null) {
            float angle = 360.0F * progress / 100;
            this.forceStopProgress.animateTo(this.forceStopProgress.getProgress(), angle, 0, null);
        }
    }

    /** Whether a full-screen ad card is among the result cards. */
    public boolean isFullAdvShown() {
        if (this.cards != null) {
            for (Card card : this.cards) {
                if (card.type == CardType.CARD_TYPE_ADV_FULL || card.type == CardType.CARD_TYPE_GOOGLE_CONTENT_FULL
                        || card.type == CardType.CARD_TYPE_GOOGLE_INSTALL_FULL) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The host's menu "report ad" opens the report panel for the full-screen ad card over the page. */
    @Override
    public void doAction(FragmentAction action, Bundle extraData) {
        if (action != FragmentAction.ADV_COMPLAIN_REPORT || this.cards == null || this.getActivity() == null) {
            return;
        }
        for (Card card : this.cards) {
            if (card instanceof AdvCard && (card.type == CardType.CARD_TYPE_ADV_FULL || card.type == CardType.CARD_TYPE_GOOGLE_CONTENT_FULL
                    || card.type == CardType.CARD_TYPE_GOOGLE_INSTALL_FULL)) {
                new ComplainPopupView(this.context, null, ((AdvCard) card).advData, null)
                        .show((FrameLayout) this.getActivity().findViewById(android.R.id.content));
                return;
            }
        }
    }

    /**
     * Called after the entrance animation. For ONE_TAP_OPT after a recent exam it is also called
     * from updateHeaderText with a gain of 0, so a listener may receive it twice.
     */
    private void notifyStepFinished(int gain, boolean accessibility) {
        if (this.listener != null) {
            this.listener.onStepFinished(gain, accessibility);
        }

    }

    /**
     * Reached once, at the end of playCardTransition, after the cards have slid in.
     */
    private void notifyAllFinished() {
        if (this.listener != null) {
            this.listener.onAllStepsFinished();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cards = new ArrayList<>();
        // The 2 dp radius is repeated four times into the array that RoundRectDrawable takes for
        // each icon background in playEntranceAnimation.
        float radius = DensityUtil.dpToPx(this.context, 2.0F);
        this.cornerRadii = new float[]{radius, radius, radius, radius};
        this.cardDataMonitor = new CardDataLoadMonitor(this);
        this.cardDataMonitor.register(this.context);
        // Only these two types evaluate PowerSaveTasks. The isSuggested and isCompleted answers
        // that initCards and buildCardList read depend on this evaluation.
        if (this.optimizeType.equals(OptimizeType.ONE_TAP_OPT) || this.optimizeType.equals(OptimizeType.CLEAN_OPT)) {
            PowerSaveTasks.getInstance().evaluate();
        }

        this.powerManager = new PowerControlWrapper(this.context);
        // Starts the ad request while the animations play, so buildCardList can take whatever ads
        // AdvDataHelper holds when the cards appear.
        AdvDataHelper.getInstance().beginRequestAdvGroup(AdvCardUtils.getAdType(this.optimizeType));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Releases the ads held by the cards and unregisters the monitor registered in onCreate.
        // It then clears PowerSaveTasks, which onCreate evaluated.
        AdvCardUtils.releaseAdv(this.advList);
        this.cardDataMonitor.unregister(this.context);
        PowerSaveTasks.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshGpsCard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the click listener and the card data, so the adapter no longer calls back into
        // this fragment or shows its old list.
        this.cardAdapter.setOnItemClickListener(null);
        this.cards.clear();
        if (this.packageNames != null) {
            this.packageNames.clear();
            this.packageNames = null;
        }

        // Listeners are removed before cancel because cancelling an AnimatorSet also reports an
        // end. That end would run the caller's listener, which closes the gate and sends code 2.
        if (this.entranceSet != null) {
            this.entranceSet.removeAllListeners();
            this.entranceSet.cancel();
        }

        if (this.listener != null) {
            this.listener = null;
        }

        if (this.slideOutAnimation != null) {
            this.slideOutAnimation.cancel();
        }

        if (this.fadeOutSet != null) {
            this.fadeOutSet.cancel();
        }

        if (this.spinAnimation != null) {
            this.spinAnimation.cancel();
        }

        if (this.translateAnimator != null) {
            this.translateAnimator.cancel();
        }

        if (this.backgroundLayout != null) {
            this.backgroundLayout = null;
        }

        // Removes every queued handler step (codes 1 to 3 and the posted runnables) so that none
        // of them touches views that are gone.
        this.handler.removeCallbacksAndMessages(null);
        this.uiHandler.removeMessages(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.b0, container, false);
        // Swallow clicks so they do not reach the views underneath
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.cardRecycler = (ContainerRecyclerView) view.findViewById(R.id.hn);
        this.gateView = (GateView) view.findViewById(R.id.gl);
        this.loadingIcon = (ImageView) view.findViewById(R.id.gk);
        this.forceStopProgress = (ForceStopProgressView) view.findViewById(R.id.gm);
        this.backgroundStub = (ViewStub) view.findViewById(R.id.hb);
        this.scoreText = (LocaleTextView) view.findViewById(R.id.hh);
        this.gainText = (TextView) view.findViewById(R.id.hi);
        this.headerView = view.findViewById(R.id.ha);
        this.iconView = view.findViewById(R.id.ed);
        this.particleContainer = (ViewGroup) view.findViewById(R.id.hd);
        this.tickView = (TickView) view.findViewById(R.id.he);
        // The tick view reports the end of its own animation through onAnimFinished, which
        // schedules the card stage.
        this.tickView.setTickAnimCallback(this);
        this.tickView.setTickColor(-1);
        this.tickView.setCircleColor(1727724282);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.isCharging = ExamTimeHelper.isRecentExam(this.context);
        // The caller's gain (setOptimizeParams) is kept; one that brings none (one-tap passes 0)
        // gets the estimate of the memory the boost frees. Every later text, score and report uses it.
        if (this.batteryGain <= 0) {
            this.batteryGain = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
        }
        // When isCharging is true the full gain is counted now; otherwise score starts at the
        // remaining time and the slide chain adds the gain later. Example: remaining 600 and gain
        // 100 give 700 at once, or 600 rising to 680, 685, 695 and 700.
        int remainingTime = BatteryCapacity.getInstance().computeRemainingTime();

        boolean addGain = this.isCharging;
        if (addGain) {
            this.score = (remainingTime + this.batteryGain);
        } else {
            this.score = remainingTime;
        }

        // Stored off the UI thread. showShareDialog later reads last_extend_time to build its
        // share message.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SharedPref.setInt(ResultFragment.this.context, "last_extend_time", ResultFragment.this.batteryGain);
                SharedPref.setLong(ResultFragment.this.context, "sp_key_enter_result_time", System.currentTimeMillis());
            }
        });
        this.scoreText.setLocalText(NumberUtils.formatTime(this.score, 1));
        this.headerBackground = view.findViewById(R.id.hf);
        this.mainTitle = (LocaleTextView) view.findViewById(R.id.hj);
        this.bottomLayout = (LinearLayout) view.findViewById(R.id.hg);
        this.headerView.setBackgroundColor(this.themeColor);
        // Inflating the stub here means backgroundLayout exists before initAnimations and the
        // first layout pass, which sets up translateAnimator.
        this.inflateBackground(this.backgroundStub, this.themeColor);
        this.forceStopProgress.setProColor(this.themeColor);
        this.topPanel = view.findViewById(R.id.e6);
        this.bottomButton = view.findViewById(R.id.hk);
        this.doneView = view.findViewById(R.id.hm);
        this.badgeView = view.findViewById(R.id.hp);
        this.topPiecesView = (TopPiecesView) view.findViewById(R.id.ho);
        this.summaryText = (LocaleTextView) view.findViewById(R.id.rq);
        this.cardsContainer = view.findViewById(R.id.hc);
        this.listView = (ListView) view.findViewById(R.id.hl);
        // The order matters. initAnimations needs gainText and screenWidth, initCards needs
        // listView, and initCardAdapter needs the cards list created in onCreate plus the
        // recycler's layout manager.
        this.initAnimations();
        this.initCards();
        this.initRecycler();
        this.initCardAdapter();
        return view;
    }

    private void initAnimations() {
        // Moves a step row left by the full screen width, so the row leaves the screen completely.
        // Its duration is set later in playEntranceAnimation from animDuration.
        this.slideOutAnimation = new TranslateAnimation(0.0F, (float) (-this.screenWidth), 0.0F, 0.0F);
        this.fadeOutSet = new AnimatorSet();
        // gainText rises 30 dp while fading out over 200 ms. The start listener makes it visible
        // first, so each new "+" value flashes and drifts away.
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(this.gainText, "TranslationY", new float[]{0.0F, (float) DensityUtil.dpToPx(this.context, -30.0F)}).setDuration(200L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.gainText, "alpha", new float[]{1.0F, 0.0F}).setDuration(200L);
        this.fadeOutSet.playTogether(moveUp, fadeOut);
        // Turns from 360 to 0 degrees about the icon's own center (type 1 means relative to self),
        // so the loading icon spins counter-clockwise. showPackages sets the repeat, interpolator
        // and speed.
        this.spinAnimation = new RotateAnimation(360.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        this.fadeOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                ResultFragment.this.gainText.setVisibility(View.VISIBLE);
            }
        });
        // Each slide end marks the next step and schedules the next slide, so the seven steps run
        // as a self-driving chain. The chain is started by the runnable in playEntranceAnimation.
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The chain continues only while steps remain. The last slide ends with an empty
                // list and stops here.
                if (!ResultFragment.this.pendingItems.isEmpty() && !ResultFragment.this.destroyed) {
                    if (!ResultFragment.this.isCharging) {
                        // At the four slide ends where 6, 5, 4 and 3 steps remain, animStep runs
                        // from 0 to 3. That adds 80, 5, 10 and 5 percent of the gain, 100 percent
                        // in total before int truncation. Example: a gain of 100 shows +80, +5,
                        // +10 and +5.
                        if (ResultFragment.this.pendingItems.size() > 2) {
                            // Each of the first steps adds a share of the estimated gain to the score
                            switch (ResultFragment.this.animStep) {
                                case 0:
                                    ResultFragment.this.score = (int) ((float) ResultFragment.this.score + (float) ResultFragment.this.batteryGain * 0.8F);
                                    ResultFragment.this.gainText.setText("+" + NumberUtils.formatShortTime((int) ((float) ResultFragment.this.batteryGain * 0.8F)));
                                    break;
                                case 1:
                                    ResultFragment.this.score = (int) ((float) ResultFragment.this.score + (float) ResultFragment.this.batteryGain * 0.05F);
                                    ResultFragment.this.gainText.setText("+" + NumberUtils.formatShortTime((int) ((float) ResultFragment.this.batteryGain * 0.05F)));
                                    break;
                                case 2:
                                    ResultFragment.this.score = (int) ((float) ResultFragment.this.score + (float) ResultFragment.this.batteryGain * 0.1F);
                                    ResultFragment.this.gainText.setText("+" + NumberUtils.formatShortTime((int) ((float) ResultFragment.this.batteryGain * 0.1F)));
                                    break;
                                case 3:
                                    ResultFragment.this.score = (int) ((float) ResultFragment.this.score + (float) ResultFragment.this.batteryGain * 0.05F);
                                    ResultFragment.this.gainText.setText("+" + NumberUtils.formatShortTime((int) ((float) ResultFragment.this.batteryGain * 0.05F)));
                            }

                            ResultFragment.this.animStep = ResultFragment.this.animStep + 1;
                            ResultFragment.this.scoreText.setLocalText(NumberUtils.formatTime(ResultFragment.this.score, 1));
                            ResultFragment.this.fadeOutSet.start();
                        }
                    }

                    // Marks the new head step. With 5 steps left the index is 7 - 5 = 2, the third
                    // step, so its flag from initCards decides between status 2 and status 1.
                    ResultFragment.this.resultAdapter.getItemAt(0).status = ResultFragment.this.cardCompleted[7 - ResultFragment.this.pendingItems.size()] ? 2 : 1;
                    ResultFragment.this.listView.requestLayout();
                    ResultFragment.this.resultAdapter.notifyDataSetChanged();
                    ResultFragment.this.listView.smoothScrollToPosition(0);
                    // After firstDelay, slides the first visible row and drops the head step. The
                    // end of that slide re-enters this listener, and that continues the chain.
                    ResultFragment.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ResultFragment.this.destroyed) {
                                ResultFragment.this.listView.getChildAt(0).startAnimation(ResultFragment.this.slideOutAnimation);
                                ResultFragment.this.pendingItems.remove(0);
                                // Once the last step is removed, the list is refreshed so the
                                // emptied adapter is shown.
                                if (ResultFragment.this.pendingItems.isEmpty()) {
                                    ResultFragment.this.listView.requestLayout();
                                    ResultFragment.this.resultAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }, ResultFragment.this.firstDelay);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void inflateBackground(ViewStub stub, int color) {
        this.backgroundLayout = (RelativeLayout) stub.inflate();
        this.backgroundLayout.setBackgroundColor(color);
        this.backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // backgroundLayout is nulled in onDestroyView, so the check keeps a late layout
                // pass from running on a view that was released.
                if (ResultFragment.this.backgroundLayout != null && ResultFragment.this.backgroundLayout.getViewTreeObserver() != null) {
                    ResultFragment.this.backgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Slides the background down until its bottom sits 68 dp above the screen
                    // bottom. Example: screen 1920 px, bottom 600 px and 68 dp = 204 px give a
                    // shift of 1920 - 600 - 204 = 1116 px. playResultAnimation starts this
                    // animator.
                    ResultFragment.this.translateAnimator = ObjectAnimator.ofFloat(ResultFragment.this.backgroundLayout, "TranslationY", new float[]{0.0F, (float) (ResultFragment.this.screenHeight - ResultFragment.this.backgroundLayout.getBottom() - DensityUtil.dpToPx(ResultFragment.this.context, 68.0F))}).setDuration(300L);
                    ResultFragment.this.translateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            // After the background settles, doneView slides up from the bottom of
                            // topPanel back to its own place.
                            ObjectAnimator slideIn = ObjectAnimator.ofFloat(ResultFragment.this.doneView, "TranslationY", new float[]{(float) ResultFragment.this.topPanel.getBottom(), 0.0F}).setDuration(300L);
                            slideIn.start();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the seven steps with task ids 0, 1, 2, 3, 10, 8 and 9. Their order fixes the
     * cardCompleted indices that the slide chain reads.
     */
    private void initCards() {
        this.pendingItems = new ArrayList<>();
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.dm), this.localeManager.getString(R.string.dn), 0, 0));
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.kh), this.localeManager.getString(R.string.ki), 0, 1));
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.eo), this.localeManager.getString(R.string.ep), 0, 2));
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.pc), this.localeManager.getString(R.string.pd), 0, 3));
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.g4), this.localeManager.getString(R.string.g5), 0, 10));
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.bg), this.localeManager.getString(R.string.bh), 0, 8));
        this.pendingItems.add(new OptimizeItem(this.localeManager.getString(R.string.no), this.localeManager.getString(R.string.np), 0, 9));
        this.resultAdapter = new OptimizeItemAdapter(this.context, this.pendingItems);

        // Each flag asks PowerSaveTasks about the step's task id. This relies on the evaluate call
        // in onCreate for the types that make it.
        for (int index = 0; index < this.resultAdapter.getCount(); ++index) {
            this.cardCompleted[index] = PowerSaveTasks.getInstance().isSuggested(this.resultAdapter.getItemAt(index).taskId);
        }

        this.listView.setAdapter(this.resultAdapter);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Waits for the first layout, so that the animations started by updateHeaderText's
        // messages read real view sizes. The listener removes itself so the header is set up once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateHeaderText();
            }
        });
    }

    private void updateHeaderText() {
        // By default the title uses the long time format and the summary the short format of the
        // same gain, both in string dx. A gain of zero or less switches both to string e9.
        String title = LocaleManager.getInstance().getString(R.string.dx, new Object[]{NumberUtils.formatLongTime(this.batteryGain)});
        String summary = LocaleManager.getInstance().getString(R.string.dx, new Object[]{NumberUtils.formatTime(this.batteryGain, 0)});
        if (this.batteryGain <= 0) {
            title = LocaleManager.getInstance().getString(R.string.e9);
            summary = LocaleManager.getInstance().getString(R.string.e9);
        }

        // Clears anything already queued on handler before the type-specific branch posts the next
        // stage.
        this.handler.removeCallbacksAndMessages(null);
        switch (this.optimizeType) {
            case ONE_TAP_OPT:
                List<String> packages = new ArrayList<>();
                // After a recent exam the gain is dropped to 0 and reported at once. The single
                // placeholder package still lets showPackages play its entrance with one fixed
                // icon.
                if (ExamTimeHelper.isRecentExam(this.context)) {
                    this.batteryGain = 0;
                    this.notifyStepFinished(this.batteryGain, false);
                    title = LocaleManager.getInstance().getString(R.string.e9);
                    summary = LocaleManager.getInstance().getString(R.string.e9);
                    packages.add("default_pkg_1");
                } else if (this.packageNames != null && !this.packageNames.isEmpty()) {
                    packages.addAll(this.packageNames);
                } else {
                    packages.add("default_pkg_1");
                }
                // Only ONE_TAP_OPT posts code 1, carrying its package list into showPackages.
                handler.sendMessage(handler.obtainMessage(1, packages));
                break;
            case AUTO_RUN_OPT:
                // AUTO_RUN_OPT, PEER_WAKE_OPT and CLEAN_OPT skip the entrance and post an empty
                // code 2 after 300 ms, which plays the simple result animation. DEFAULT posts
                // nothing.
                this.handler.sendEmptyMessageDelayed(2, 300L);
                break;
            case PEER_WAKE_OPT:
                this.handler.sendEmptyMessageDelayed(2, 300L);
                break;
            case CLEAN_OPT:
                if (this.cleanedSize <= 0L) {
                    title = this.localeManager.getString(R.string.ou);
                    summary = this.localeManager.getString(R.string.ou);
                } else {
                    title = this.localeManager.getString(R.string.ov, new Object[]{FileSizeUtils.formatSize(this.context, this.cleanedSize)});
                    summary = this.localeManager.getString(R.string.ov, new Object[]{FileSizeUtils.formatSize(this.context, this.cleanedSize)});
                }

                this.handler.sendEmptyMessageDelayed(2, 300L);
                // Resets the shared clean size after the title has used it. buildCardList reads
                // the same value when it decides on the clean card.
                CardDataHelper.getInstance().setCleanSize(0L);
        }

        // A caller-supplied title replaces only the title; the summary keeps the text worked out
        // above.
        if (this.resultTitle != null) {
            title = this.resultTitle;
        }
        this.mainTitle.setLocalText(title);
        this.summaryText.setLocalText(summary);
        // Records the time of this optimisation in shared preferences when the header is set.
        SharedPref.setLong(this.context, "key_last_opt_time", System.currentTimeMillis());
    }

    private void setContentVisible(boolean visible) {
        // The true branch shows the icon area and buttons for the entrance and hides the tick,
        // title and done view. The false branch reverses each of those six visibilities.
        if (visible) {
            this.particleContainer.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomButton.setVisibility(View.VISIBLE);
            this.tickView.setVisibility(View.GONE);
            this.mainTitle.setVisibility(View.GONE);
            this.doneView.setVisibility(View.GONE);
        } else {
            this.particleContainer.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.bottomButton.setVisibility(View.GONE);
            this.tickView.setVisibility(View.VISIBLE);
            this.mainTitle.setVisibility(View.VISIBLE);
            this.doneView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns at most seven package entries, taken in list order, followed by seven fixed icon
     * entries. The result therefore holds 7 to 14 items; three packages, for example, give 10.
     */
    private List<ResultIconItem> buildResultItems(List<String> packages) {
        List<ResultIconItem> items = new ArrayList<>();
        if (packages != null && !packages.isEmpty()) {
            int count = Math.min(packages.size(), 7);

            for (int index = 0; index < count; ++index) {
                items.add(new ResultIconItem(true, packages.get(index), -1, -1));
            }
        }

        items.add(new ResultIconItem(false, null, R.mipmap.d0, -12613633));
        items.add(new ResultIconItem(false, null, R.mipmap.cv, -14694514));
        items.add(new ResultIconItem(false, null, R.mipmap.cs, -150741));
        items.add(new ResultIconItem(false, null, 2130903202, -14694514));
        items.add(new ResultIconItem(false, null, R.mipmap.cx, -11095556));
        items.add(new ResultIconItem(false, null, R.mipmap.cq, -161156));
        items.add(new ResultIconItem(false, null, R.mipmap.cz, -10758934));
        return items;
    }

    @Override
    public void setThemeColor(int color) {
        super.setThemeColor(color);
        if (this.forceStopProgress != null) {
            this.forceStopProgress.setProColor(color);
        }

        if (this.headerView != null) {
            this.headerView.setBackgroundColor(color);
        }

        if (this.backgroundLayout != null) {
            this.backgroundLayout.setBackgroundColor(color);
        }

    }

    private void playEntranceAnimation(final List<String> packages, Animator.AnimatorListener animatorListener) {
        this.entranceSet = new AnimatorSet();
        final List<ResultIconItem> items = this.buildResultItems(packages);
        final int itemCount = items.size();
        // Example with 3 packages: itemCount 10, listDuration (550 + 150) * 5 = 3500 ms, and
        // iconDuration 3500 / 10 + 300 = 650 ms.
        int listDuration = (firstDelay + this.animDuration) * 5;
        final long iconDuration = (long) (listDuration / itemCount) + 300L;
        // For any item count this class can build (7 to 14), itemCount * 240 is below 3500, so the
        // step list's time is added. With 10 items: 2400 + 3500 = 5900 ms.
        int totalDuration = (int) (itemCount * 300 * 0.8F);
        if (totalDuration < listDuration) {
            totalDuration += listDuration;
        }

        this.slideOutAnimation.setDuration(this.animDuration);
        // The progress ring fills over the whole entrance, so it completes at the same time as the
        // slowest part.
        this.forceStopProgress.animateTo(0.0F, 360.0F, totalDuration, null);
        // Marks the first step the same way the slide listener does. With all seven steps pending,
        // the index is 7 - 7 = 0.
        this.resultAdapter.getItemAt(0).status = this.cardCompleted[7 - this.pendingItems.size()] ? 2 : 1;
        this.listView.requestLayout();
        this.resultAdapter.notifyDataSetChanged();
        // After firstDelay, slides out the first row and drops the first step. The slide's end
        // then continues through the listener set in initAnimations.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View firstChild = ResultFragment.this.listView.getChildAt(0);
                if (firstChild != null) {
                    firstChild.startAnimation(ResultFragment.this.slideOutAnimation);
                }

                ResultFragment.this.pendingItems.remove(0);
            }
        }, firstDelay);
        ValueAnimator countAnimator = ValueAnimator.ofInt(new int[]{0, itemCount}).setDuration(totalDuration);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float lastValue = 0.0F;

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float progress = (float) ((Integer) animator.getAnimatedValue()).intValue() * 1.0F / (float) itemCount;
                String progressText = ResultFragment.this.localeManager.getString(R.string.nh) + "(" + (int) (progress * 7.0F) + "/7)";
                int position = 5 + (int) (progress * (float) (resultAdapter.getCount() - 10));
                boolean changed = (float) position != this.lastValue;
                if (changed) {
                    this.lastValue = (float) position;
                }

                if (changed) {
                    Math.min(position, resultAdapter.getCount() - 1);
                }

            }
        });
        countAnimator.start();
        DensityUtil.dpToPx(this.context, 40.0F);
        int padding = DensityUtil.dpToPx(this.context, 8.0F);

        // Icons start in random corners and fly to the center of the container
        for (int index = 0; index < itemCount; ++index) {
            final ResultIconItem item = items.get(index);
            final RemoteIconView icon = new RemoteIconView(this.context);
            if (item.isPackage) {
                // The placeholder package gets a fixed icon on a colored rounded square, not a
                // loaded app icon.
                if (item.packageName.equals("default_pkg_1")) {
                    icon.setImageResource(R.mipmap.d0);
                    icon.setBackgroundDrawable(new RoundRectDrawable(this.cornerRadii, -12613633));
                    icon.setPadding(padding, padding, padding, padding);
                } else {
                    icon.loadPackageIcon(item.packageName, R.mipmap.em);
                }
            } else {
                icon.setImageResource(item.iconRes);
                icon.setBackgroundDrawable(new RoundRectDrawable(this.cornerRadii, item.color));
                icon.setPadding(padding, padding, padding, padding);
            }

            // Hidden until its moveX starts, and set to GONE when moveX ends, so each icon is seen
            // only while it flies.
            icon.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this.context, 40.0F), DensityUtil.dpToPx(this.context, 40.0F));
            Random random = new Random();
            ObjectAnimator moveX = ObjectAnimator.ofFloat(icon, "TranslationX", new float[]{0.0F, 0.0F}).setDuration(iconDuration);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(icon, "TranslationY", new float[]{0.0F, 0.0F}).setDuration(iconDuration);
            ObjectAnimator fade = ObjectAnimator.ofFloat(icon, "alpha", new float[]{1.0F, 0.0F}).setDuration((long) ((float) iconDuration * 0.8F));
            switch (index % 4) {
                case 0:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(DensityUtil.dpToPx(this.context, (float) random.nextInt(100)), DensityUtil.dpToPx(this.context, (float) random.nextInt(100)), 0, 0);
                    // The shift brings the icon's center to the container center. Example: width
                    // 600 px, left margin 100 px and icon 80 px give 300 - 100 - 40 = 160 px to
                    // the right. Icons anchored on the right or bottom use the negated distance.
                    moveX.setFloatValues(new float[]{0.0F, (float) (this.particleContainer.getWidth() / 2 - params.leftMargin - params.width / 2)});
                    moveY.setFloatValues(new float[]{0.0F, (float) (this.particleContainer.getHeight() / 2 - params.topMargin - params.height / 2)});
                    break;
                case 1:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, DensityUtil.dpToPx(this.context, (float) random.nextInt(100)), DensityUtil.dpToPx(this.context, (float) random.nextInt(100)), 0);
                    moveX.setFloatValues(new float[]{0.0F, (float) (-(this.particleContainer.getWidth() / 2 - params.rightMargin - params.width / 2))});
                    moveY.setFloatValues(new float[]{0.0F, (float) (this.particleContainer.getHeight() / 2 - params.topMargin - params.height / 2)});
                    break;
                case 2:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(DensityUtil.dpToPx(this.context, (float) random.nextInt(100)), 0, 0, DensityUtil.dpToPx(this.context, (float) random.nextInt(100)));
                    moveX.setFloatValues(new float[]{0.0F, (float) (this.particleContainer.getWidth() / 2 - params.leftMargin - params.width / 2)});
                    moveY.setFloatValues(new float[]{0.0F, (float) (-(this.particleContainer.getHeight() / 2 - params.bottomMargin - params.height / 2))});
                    break;
                case 3:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 0, DensityUtil.dpToPx(this.context, (float) random.nextInt(100)), DensityUtil.dpToPx(this.context, (float) random.nextInt(100)));
                    moveX.setFloatValues(new float[]{0.0F, (float) (-(this.particleContainer.getWidth() / 2 - params.rightMargin - params.width / 2))});
                    moveY.setFloatValues(new float[]{0.0F, (float) (-(this.particleContainer.getHeight() / 2 - params.bottomMargin - params.height / 2))});
            }

            icon.setLayoutParams(params);
            this.particleContainer.addView(icon);
            moveX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    icon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    icon.setVisibility(View.GONE);
                }
            });
            // Icons start 0.8 * iconDuration apart, so each one overlaps the last 20 percent of
            // the one before. With 650 ms, the starts are 520 ms apart.
            this.entranceSet.play(moveX).with(moveY).with(fade).after((long) ((float) iconDuration * 0.8F * (float) index));
        }

        this.entranceSet.start();
        // The caller's listener runs when the whole set ends, that is, after the last icon has
        // flown.
        if (animatorListener != null) {
            this.entranceSet.addListener(animatorListener);
        }

    }

    private void showPackages(final List<String> packages) {
        // An empty or null list does nothing: the page stays without the entrance and without the
        // code 2 that continues it.
        if (packages != null && !packages.isEmpty()) {
            this.setContentVisible(true);
            this.spinAnimation.setRepeatCount(Animation.INFINITE);
            this.spinAnimation.setInterpolator(new LinearInterpolator());
            this.spinAnimation.setDuration(500L);
            this.loadingIcon.startAnimation(this.spinAnimation);
            // Sequence: the gate opens, the icons fly, the step is reported, the gate closes,
            // counts are reported, and then code 2 with a non-null object plays the full result
            // animation.
            this.gateView.animateOpen(new GateView.AnimationListener() {
                @Override
                public void onFinish() {
                    ResultFragment.this.playEntranceAnimation(packages, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            ResultFragment.this.notifyStepFinished(batteryGain, AutorunStatus.UserStatus.ACCESSIBILITY == AutorunHelper.getUserStatus(ResultFragment.this.context));
                            gateView.animateClose(new GateView.AnimationListener() {
                                @Override
                                public void onFinish() {
                                    // The reported count comes from packageNames as the caller
                                    // gave it, not from the possibly substituted packages list.
                                    int packageCount = packageNames == null ? 0 : packageNames.size();
                                    StatsReporter.reportCount(16001, (long) batteryGain);
                                    StatsReporter.reportCount(21009, (long) packageCount);
                                    handler.sendMessage(handler.obtainMessage(2, "false"));
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    public void playResultAnimation(boolean simple) {
        this.spinAnimation.cancel();
        // The background slide waits one second, so the done content can appear first. It runs
        // only if the first layout has already created translateAnimator.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ResultFragment.this.translateAnimator != null) {
                    ResultFragment.this.translateAnimator.start();
                }

            }
        }, 1000L);
        // The top panel's height is read once. It sets both the distance the bottom button drops
        // and the starting offset of doneView.
        final long panelHeight = (long) this.topPanel.getHeight();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeBottom = ObjectAnimator.ofFloat(this.bottomLayout, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
        ObjectAnimator fadeButton = ObjectAnimator.ofFloat(this.bottomButton, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
        ObjectAnimator moveButton = ObjectAnimator.ofFloat(this.bottomButton, "TranslationY", new float[]{0.0F, (float) panelHeight}).setDuration(500L);
        ObjectAnimator showDone = ObjectAnimator.ofFloat(this.doneView, "alpha", new float[]{0.0F, 1.0F}).setDuration(500L);
        showDone.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // doneView starts one panel height below its place as it fades in.
                // translateAnimator's listener later slides it up to its own place.
                ViewHelper.setTranslationY(ResultFragment.this.doneView, (float) panelHeight);
                ResultFragment.this.doneView.setVisibility(View.VISIBLE);
            }
        });
        OvershootInterpolator interpolator = new OvershootInterpolator();
        ObjectAnimator titleScaleX = ObjectAnimator.ofFloat(this.mainTitle, "scaleX", new float[]{0.0F, 1.0F}).setDuration(500L);
        titleScaleX.setInterpolator(interpolator);
        titleScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                ResultFragment.this.mainTitle.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator titleScaleY = ObjectAnimator.ofFloat(this.mainTitle, "scaleY", new float[]{0.0F, 1.0F}).setDuration(500L);
        titleScaleY.setInterpolator(interpolator);
        ObjectAnimator flipIcon = ObjectAnimator.ofFloat(this.iconView, "rotationX", new float[]{0.0F, -180.0F}).setDuration(500L);
        // Past half of the flip the tick replaces the icons
        flipIcon.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Float rotation = (Float) animator.getAnimatedValue();
                // From the halfway point of the flip the tick is shown in place of the icons. Its
                // rotationX is set to the opposite sign of the icon's rotation.
                if (rotation <= -90.0F) {
                    ResultFragment.this.tickView.setVisibility(View.VISIBLE);
                    ResultFragment.this.particleContainer.setVisibility(View.GONE);
                    ViewHelper.setRotationX(ResultFragment.this.tickView, -rotation.floatValue());
                }

            }
        });
        ObjectAnimator showIcon = ObjectAnimator.ofFloat(this.iconView, "alpha", new float[]{0.0F, 1.0F}).setDuration(500L);
        showIcon.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                ResultFragment.this.tickView.setVisibility(View.VISIBLE);
                ResultFragment.this.particleContainer.setVisibility(View.GONE);
            }
        });
        // The simple version fades in the done view, the title and the icon together. The full
        // version first fades the bottom layout for 500 ms, then plays the button drop, done view,
        // title and flip together.
        if (simple) {
            set.playTogether(showDone, titleScaleX, titleScaleY, showIcon);
        } else {
            set.play(fadeBottom).before(fadeButton);
            set.playTogether(fadeButton, moveButton, showDone, titleScaleX, titleScaleY, flipIcon);
        }

        set.start();
        // The tick's own animation starts only after this set ends. Its end callback,
        // onAnimFinished, leads on to the card stage.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ResultFragment.this.tickView.startAnim();
            }
        });
    }

    @Override
    public void onAnimFinished() {
        // Leaves the tick on screen for one second before code 3 starts playCardTransition.
        this.handler.sendEmptyMessageDelayed(3, 1000L);
    }

    private void playCardTransition() {
        // Fills cards before the animation, so the recycler already holds the list when it slides
        // into view.
        this.buildCardList();
        // The panel moves up, and the cards move in, by the container height minus 112 dp.
        // Example: 800 px minus 224 px (112 dp at density 2) gives 576 px.
        long offset = (long) (this.cardsContainer.getHeight() - DensityUtil.dpToPx(this.context, 112.0F));
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadePanel = ObjectAnimator.ofFloat(this.topPanel, "alpha", new float[]{1.0F, 0.0F}).setDuration(250L);
        ObjectAnimator movePanel = ObjectAnimator.ofFloat(this.topPanel, "TranslationY", new float[]{0.0F, (float) (-offset)}).setDuration(500L);
        ObjectAnimator fadeIcon = ObjectAnimator.ofFloat(this.iconView, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
        ObjectAnimator fadeHeader = ObjectAnimator.ofFloat(this.headerBackground, "alpha", new float[]{1.0F, 0.0F}).setDuration(500L);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        ObjectAnimator badgeScaleX = ObjectAnimator.ofFloat(this.badgeView, "scaleX", new float[]{0.0F, 1.0F}).setDuration(500L);
        badgeScaleX.setInterpolator(interpolator);
        badgeScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                ResultFragment.this.badgeView.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator badgeScaleY = ObjectAnimator.ofFloat(this.badgeView, "scaleY", new float[]{0.0F, 1.0F}).setDuration(500L);
        badgeScaleY.setInterpolator(interpolator);
        ObjectAnimator moveCards = ObjectAnimator.ofFloat(this.cardRecycler, "TranslationY", new float[]{(float) offset, 0.0F}).setDuration(500L);
        moveCards.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The recycler becomes visible only as it starts to move, and the top pieces view
                // enters at the same moment.
                ResultFragment.this.cardRecycler.setVisibility(View.VISIBLE);
                ResultFragment.this.topPiecesView.setViewType(1);
                ResultFragment.this.topPiecesView.viewEnter();
            }
        });
        // Timeline: the icon and header fade over 0 to 500 ms. The panel fades from 500 to 750 ms
        // while it moves up and the badge scales in until 1000 ms. The cards slide from 750 to
        // 1250 ms.
        set.playTogether(fadeIcon, fadeHeader);
        set.play(fadePanel).after(fadeIcon);
        set.playTogether(fadePanel, movePanel, badgeScaleX, badgeScaleY);
        set.play(moveCards).after(fadePanel);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // After the transition the container is hidden, the host is told that all steps
                // are done, and the interstitial is shown.
                ResultFragment.this.cardsContainer.setVisibility(View.GONE);
                ResultFragment.this.notifyAllFinished();
                InsertAdHelper.getInstance().showCardAd(context, adPosition); // the interstitial requested for this page
                // Each type gets its own share type 0, 1 or 2. CLEAN_OPT gets no share dialog but
                // the smart-lock guide, when its rules say; DEFAULT nothing.
                switch (optimizeType) {
                    case CLEAN_OPT:
                        SmartLockManager.getInstance().showRatingGuideIfNeeded();
                        break;
                    case ONE_TAP_OPT:
                        ResultFragment.this.showShareDialog(context, 0);
                        break;
                    case AUTO_RUN_OPT:
                        ResultFragment.this.showShareDialog(context, 1);
                        break;
                    case PEER_WAKE_OPT:
                        ResultFragment.this.showShareDialog(context, 2);
                    default:
                }

            }
        });
    }

    private void showShareDialog(Context context, int type) {
        // Uses the gain stored in onCreateView. ShareDialogHelper decides whether to offer
        // sharing, and the dialog is shown only while the activity is alive and not finishing.
        int extendTime = SharedPref.getInt(context, "last_extend_time", 0);
        if (ShareDialogHelper.shouldShowShare(context, extendTime)) {
            String timeText = NumberUtils.formatShortTime(extendTime);
            String message = LocaleManager.getInstance().getString(R.string.oc, new Object[]{timeText});
            FragmentActivity activity = this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                ShareDialogHelper.showShareDialog(activity, message, type);
            }
        }

    }

    private void initRecycler() {
        this.cardRecycler.setLayoutManager(new ScrollOffsetLayoutManager(this.context));
        this.cardRecycler.setOnScrollListener(new ContainerRecyclerView.ScrollCallback() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The badge and the top pieces move up by the list's scroll offset, so they scroll
                // with the cards instead of staying fixed.
                int scrollOffset = ResultFragment.this.cardRecycler.computeVerticalScrollOffset();
                ViewHelper.setTranslationY(ResultFragment.this.badgeView, (float) (-scrollOffset));
                ViewHelper.setTranslationY(ResultFragment.this.topPiecesView, (float) (-scrollOffset));
            }

            @Override
            public void onScrollBoundary(boolean reached) {
            }

            @Override
            public void onOverScroll(RecyclerView recyclerView, float distance) {
            }
        });
    }

    private void initCardAdapter() {
        // The 124 dp value is passed to CardAdapter with the card list. Animations are turned off
        // in the adapter; the wrapping adapters below provide the entry animation instead.
        this.cardAdapter = new CardAdapter(this.context, this.cards, DensityUtil.dpToPx(this.context, 124.0F));
        this.cardAdapter.setAnimationEnabled(false);
        this.cardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecyclerView.ViewHolder holder) {
                Card card = null;

                // A position outside the list is swallowed and leaves card null, so that click
                // does nothing.
                try {
                    card = cards.get(position);
                } catch (Exception e) {
                    ;
                }

                if (card != null) {
                    Activity activity = ResultFragment.this.getActivity();
                    if (activity != null) {
                        // Whether the host is MainActivity decides both how the back button closes
                        // the page and whether opening another screen finishes the current
                        // activity.
                        boolean inMain = activity instanceof MainActivity;
                        Intent intent = null;
                        switch (card.type) {
                            case CARD_TYPE_BATTERY_STATUS:
                                StatsReporter.reportCount(11048, 1L);
                                intent = new Intent(ResultFragment.this.getActivity(), BatteryInfoActivity.class);
                                break;
                            case CARD_TYPE_ONE_TAP_OPT:
                                StatsReporter.reportCount(11013, 1L);
                                intent = new Intent(activity, PowerActivity.class);
                                break;
                            case CARD_TYPE_PEER_WAKE_UP:
                                StatsReporter.reportCount(11015, 1L);
                                intent = new Intent(activity, PeerWakeupActivity.class);
                                intent.putExtra("key_status_count", CardDataHelper.getInstance().getPeerWakeupAppCount());
                                break;
                            case CARD_TYPE_AUTO_RUN:
                                StatsReporter.reportCount(11014, 1L);
                                intent = new Intent(activity, AutorunAppListActivity.class);
                                intent.putExtra("key_status_count", CardDataHelper.getInstance().getAutoRunAppCount());
                                break;
                            case CARD_TYPE_POWER_RANK:
                                // The power rank report joins labels and units with a trailing
                                // ';'. Example: items A and B give "A;B;" and their two units in
                                // the same form. It is sent only when items exist.
                                List<PowerRankCard.PowerRankItem> rankItems = CardDataHelper.getInstance().getPowerUsageItems();
                                if (rankItems != null && !rankItems.isEmpty()) {
                                    StringBuilder packageBuilder = new StringBuilder();
                                    StringBuilder usageBuilder = new StringBuilder();
                                    Iterator<PowerRankCard.PowerRankItem> iterator = rankItems.iterator();

                                    while (iterator.hasNext()) {
                                        PowerRankCard.PowerRankItem rankItem = iterator.next();
                                        packageBuilder.append(rankItem.label).append(";");
                                        usageBuilder.append(rankItem.unit).append(";");
                                    }

                                    StatsReporter.reportDetailCount(11021, packageBuilder.toString(), usageBuilder.toString(), 1L);
                                }

                                intent = new Intent(activity, PowerInPeriodActivity.class);
                                break;
                            // The toggle cards change a setting and swap the card in place for its
                            // opened or closed variant. They start no activity.
                            case CARD_TYPE_BOOST_CHARGE:
                                TaskStore.getInstance().activateTask("task_charge_power");
                                ResultFragment.this.replaceBoostChargeCard(true, position);
                                break;
                            case CARD_TYPE_SCREEN_BR:
                                ResultFragment.this.powerManager.setBrightnessSaver(true);
                                ResultFragment.this.replaceScreenBrightnessCard(true, position);
                                break;
                            case CARD_TYPE_SCREEN_TIMEOUT:
                                ResultFragment.this.powerManager.setScreenTimeout(true);
                                ResultFragment.this.replaceScreenTimeoutCard(true, position);
                                break;
                            case CARD_TYPE_SCREEN_BR_OPEND:
                                ResultFragment.this.powerManager.setBrightnessSaver(false);
                                ResultFragment.this.replaceScreenBrightnessCard(false, position);
                                break;
                            case CARD_TYPE_SCREEN_TIMEOUT_OPEND:
                                ResultFragment.this.powerManager.setScreenTimeout(false);
                                ResultFragment.this.replaceScreenTimeoutCard(false, position);
                                break;
                            case CARD_TYPE_CLEAN:
                                UiHelper.showCleanPage(ResultFragment.this.context);
                                StatsReporter.reportDetail(18001, String.valueOf(NetworkTypeHelper.isWifi(ResultFragment.this.context) ? 0 : 1), "1");
                                break;
                            case CARD_TYPE_SMART_CHARGE:
                                // Fast charge is enabled only for ONE_TAP_OPT and AUTO_RUN_OPT,
                                // with different source codes (5 and 6). For other types the card
                                // is still swapped to the opened variant.
                                if (optimizeType == OptimizeType.ONE_TAP_OPT) {
                                    SmartLockManager.getInstance().setFastChargeEnabled(true, 5, true);
                                } else if (optimizeType == OptimizeType.AUTO_RUN_OPT) {
                                    SmartLockManager.getInstance().setFastChargeEnabled(true, 6, true);
                                }

                                ResultFragment.this.replaceSmartChargeCard(true, position);
                                break;
                            case CARD_TYPE_CHARGE_MAINTENANCE:
                                // The second argument is 2 for ONE_TAP_OPT and 3 for every other
                                // type.
                                ChargeManager.getInstance().setMaintain(true, optimizeType.equals(OptimizeType.ONE_TAP_OPT) ? 2 : 3);
                                ResultFragment.this.replaceChargeMaintenanceCard(true, position);
                                break;
                            case CARD_TYPE_BACK_BTN:
                                // Inside MainActivity the page asks its host to finish it after
                                // 300 ms. Elsewhere the activity itself is finished at once.
                                if (inMain) {
                                    ResultFragment.this.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ResultFragment.this.actionListener.onFragmentAction(FragmentAction.RESULT_ACTION_FINISH, null);
                                        }
                                    }, 300L);
                                } else {
                                    activity.finish();
                                }
                        }

                        if (intent != null) {
                            // The chosen screen opens as a new task. When the host is not
                            // MainActivity, the result activity then closes.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ResultFragment.this.startActivity(intent);
                            if (!inMain) {
                                activity.finish();
                            }
                        }

                    }
                }
            }
        });
        // Cards fade and scale in on their first binding only; setFirstOnly keeps rows that scroll
        // back into view from animating again.
        AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(new ScaleInAnimationAdapter(this.cardAdapter));
        animationAdapter.setFirstOnly(true);
        this.cardRecycler.setAdapter(animationAdapter);
        this.cardRecycler.setItemAnimator(new FadeInAnimator(new AccelerateDecelerateInterpolator()));
        this.cardRecycler.getItemAnimator().setAddDuration(200L);
        this.cardRecycler.getItemAnimator().setRemoveDuration(200L);
    }

    private void replaceSmartChargeCard(boolean opened, int position) {
        // Replaces the card at position with the opened or closed smart-charge variant. The closed
        // variant is marked as needing optimisation.
        ActionCard card;
        if (opened) {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SMART_CHARGE_OPEND);
        } else {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SMART_CHARGE);
            card.needOpt = true;
        }

        this.cards.remove(position);

        // If position is past the end after the removal, the new card is appended instead. Only
        // the slot at position is reported as changed.
        try {
            this.cards.add(position, card);
        } catch (Exception e) {
            this.cards.add(card);
        }

        this.cardAdapter.notifyItemChanged(position);
    }

    private void replaceChargeMaintenanceCard(boolean opened, int position) {
        // Same swap for charge maintenance. The closed variant is also flagged for result display;
        // the shown code calls this only with opened true.
        ActionCard card;
        if (opened) {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_CHARGE_MAINTENANCE_OPEND);
        } else {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_CHARGE_MAINTENANCE);
            card.isResultShow = true;
            card.needOpt = true;
        }

        this.cards.remove(position);

        try {
            this.cards.add(position, card);
        } catch (Exception e) {
            this.cards.add(card);
        }

        this.cardAdapter.notifyItemChanged(position);
    }

    private void replaceBoostChargeCard(boolean opened, int position) {
        // Same swap for boost charge, reached from the boost-charge card's click with opened true.
        ActionCard card;
        if (opened) {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_BOOST_CHARGE_OPEND);
        } else {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_BOOST_CHARGE);
            card.isResultShow = true;
            card.needOpt = true;
        }

        this.cards.remove(position);

        try {
            this.cards.add(position, card);
        } catch (Exception e) {
            this.cards.add(card);
        }

        this.cardAdapter.notifyItemChanged(position);
    }

    private void replaceScreenBrightnessCard(boolean opened, int position) {
        // Same swap for screen brightness. The click handler calls it with true from the closed
        // card and with false from the opened card.
        ActionCard card;
        if (opened) {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_BR_OPEND);
        } else {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_BR);
            card.isResultShow = true;
            card.needOpt = true;
        }

        this.cards.remove(position);

        try {
            this.cards.add(position, card);
        } catch (Exception e) {
            this.cards.add(card);
        }

        this.cardAdapter.notifyItemChanged(position);
    }

    private void replaceScreenTimeoutCard(boolean opened, int position) {
        // Same swap for screen timeout, toggled both ways from the click handler like the
        // brightness card.
        ActionCard card;
        if (opened) {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_TIMEOUT_OPEND);
        } else {
            card = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_TIMEOUT);
            card.isResultShow = true;
            card.needOpt = true;
        }

        this.cards.remove(position);

        try {
            this.cards.add(position, card);
        } catch (Exception e) {
            this.cards.add(card);
        }

        this.cardAdapter.notifyItemChanged(position);
    }

    private void refreshGpsCard() {
        // Runs on each resume, so the GPS switch item reflects a change made outside the app. Only
        // the first switch-list card is refreshed, and any exception leaves the list as it is.
        try {
            Iterator<Card> iterator = this.cards.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }

                Card card = iterator.next();
                if (card.type == CardType.CARD_TYPE_SWITCH_LIST) {
                    Iterator<SwitchDetectionListCard.SwitchItem> itemIterator = ((SwitchDetectionListCard) card).items.iterator();

                    while (itemIterator.hasNext()) {
                        SwitchDetectionListCard.SwitchItem item = itemIterator.next();
                        if (item.type.equals(SwitchDetectionListCard.SwitchType.GPS)) {
                            item.checked = (new PowerControlWrapper(this.context)).isGpsOn();
                            break;
                        }
                    }

                    this.cardAdapter.notifyItemChanged(this.cards.indexOf(card));
                    break;
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    private void refreshAutoRunCard() {
        // Finds the first auto-run card. When the auto-run count has dropped to 0 the card is
        // removed; otherwise it is redrawn. Nothing happens if no such card exists.
        try {
            Iterator<Card> iterator = this.cards.iterator();
            Card card;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                card = iterator.next();
            } while (card.type != CardType.CARD_TYPE_AUTO_RUN);

            if (CardDataHelper.getInstance().getAutoRunCount() == 0) {
                this.cardAdapter.removeCard(this.cards.indexOf(card));
                return;
            }
            this.cardAdapter.notifyItemChanged(this.cards.indexOf(card));
        } catch (Exception e) {
            ;
        }

    }

    private void refreshPeerWakeCard() {
        // Same pattern for the peer wake-up card, keyed on the peer wake-up app count.
        try {
            Iterator<Card> iterator = this.cards.iterator();
            Card card;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                card = iterator.next();
            } while (card.type != CardType.CARD_TYPE_PEER_WAKE_UP);

            if (CardDataHelper.getInstance().getPeerWakeupAppCount() == 0) {
                this.cardAdapter.removeCard(this.cards.indexOf(card));
                return;
            }
            this.cardAdapter.notifyItemChanged(this.cards.indexOf(card));
        } catch (Exception e) {
            ;
        }

    }

    private void buildCardList() {
        // The list always starts with an empty header and ends with the back button. Type-specific
        // cards come next, then battery status, power rank and the ads.
        ArrayList<Card> list = new ArrayList<>();
        list.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_HEADER));
        ArrayList<CardType> optimizedTypes;
        ActionCard actionCard;
        switch (this.optimizeType) {
            case ONE_TAP_OPT:
                optimizedTypes = new ArrayList<>();
                // For ONE_TAP_OPT each feature with nothing left to do is recorded in
                // optimizedTypes, and the optimized list card shows those types as already
                // handled.
                if (!CardDataHelper.getInstance().getAutoRunPackages().isEmpty()) {
                    actionCard = (ActionCard) CardFactory.create(CardType.CARD_TYPE_AUTO_RUN);
                    actionCard.isResultShow = true;
                    list.add(actionCard);
                    StatsReporter.reportShow(16101);
                } else {
                    optimizedTypes.add(CardType.CARD_TYPE_AUTO_RUN);
                }

                if (CardDataHelper.getInstance().getPeerWakeupAppCount() > 0) {
                    actionCard = (ActionCard) CardFactory.create(CardType.CARD_TYPE_PEER_WAKE_UP);
                    actionCard.isResultShow = true;
                    list.add(actionCard);
                } else {
                    optimizedTypes.add(CardType.CARD_TYPE_PEER_WAKE_UP);
                }

                if (PowerSaveTasks.getInstance().isSuggested(2)) {
                    actionCard = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_BR);
                    actionCard.needOpt = true;
                    list.add(actionCard);
                } else {
                    optimizedTypes.add(CardType.CARD_TYPE_SCREEN_BR);
                }

                // A completed timeout task shows the opened card and also counts as optimised. A
                // task that is only suggested shows the card to act on.
                if (PowerSaveTasks.getInstance().isCompleted(3)) {
                    list.add((ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_TIMEOUT_OPEND));
                    optimizedTypes.add(CardType.CARD_TYPE_SCREEN_TIMEOUT);
                } else if (PowerSaveTasks.getInstance().isSuggested(3)) {
                    actionCard = (ActionCard) CardFactory.create(CardType.CARD_TYPE_SCREEN_TIMEOUT);
                    actionCard.needOpt = true;
                    list.add(actionCard);
                } else {
                    optimizedTypes.add(CardType.CARD_TYPE_SCREEN_TIMEOUT);
                }

                if (!ChargeManager.getInstance().isMaintain()) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_CHARGE_MAINTENANCE));
                }

                List<SwitchDetectionListCard.SwitchItem> switchItems = CardDataHelper.getInstance().buildSwitchItems();
                if (switchItems != null && !switchItems.isEmpty()) {
                    SwitchDetectionListCard switchCard = (SwitchDetectionListCard) CardFactory.create(CardType.CARD_TYPE_SWITCH_LIST);
                    switchCard.items = switchItems;
                    list.add(switchCard);
                } else {
                    optimizedTypes.add(CardType.CARD_TYPE_SWITCH_LIST);
                }

                // The action bar gets the result title. The summary is rewritten here from the
                // number of stopped apps, replacing the text set in updateHeaderText.
                this.showTitle(this.localeManager.getString(R.string.ng));
                if (this.batteryGain <= 0) {
                    this.summaryText.setLocalText(this.localeManager.getString(R.string.e9));
                } else {
                    OptimizedListCard optimizedCard = (OptimizedListCard) CardFactory.create(CardType.CARD_TYPE_OPTIMIZED_LIST);
                    optimizedCard.cardTypes = optimizedTypes;
                    // the apps this optimisation ended, as its caller listed them
                    optimizedCard.packages = this.packageNames != null ? this.packageNames : new ArrayList<String>();
                    optimizedCard.items = CardDataHelper.getInstance().buildModeItems();
                    // The optimized list card is added only when apps were stopped, at index 1,
                    // right after the header. One app uses string oy; more than one uses ox. Both
                    // are formatted with the count and the gain.
                    if (!optimizedCard.packages.isEmpty()) {
                        list.add(1, optimizedCard);
                        int size = optimizedCard.packages.size();
                        if (size <= 1) {
                            this.summaryText.setLocalText(this.localeManager.getString(R.string.oy, new Object[]{size, NumberUtils.formatTime(this.batteryGain, 0)}));
                        } else {
                            this.summaryText.setLocalText(this.localeManager.getString(R.string.ox, new Object[]{size, NumberUtils.formatTime(this.batteryGain, 0)}));
                        }
                    } else {
                        this.summaryText.setLocalText(this.localeManager.getString(R.string.e9));
                    }
                }

                // 52428800 bytes is 50 * 1024 * 1024, so the clean card appears from 50 MiB of
                // cleanable data upward.
                if (CardDataHelper.getInstance().getCleanSize() >= 52428800L) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_CLEAN));
                }

                if (!SmartLockManager.getInstance().isFastChargeEnabled()) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_SMART_CHARGE));
                }
                break;
            case AUTO_RUN_OPT:
                list.add(CardFactory.create(CardType.CARD_TYPE_STOPPED_AUTO_RUN));
                if (!ChargeManager.getInstance().isMaintain()) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_CHARGE_MAINTENANCE));
                }

                if (!SmartLockManager.getInstance().isFastChargeEnabled()) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_SMART_CHARGE));
                }
                break;
            case PEER_WAKE_OPT:
                if (!CardDataHelper.getInstance().getAutoRunPackages().isEmpty()) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_AUTO_RUN));
                }

                list.add(CardFactory.create(CardType.CARD_TYPE_STOPPED_PEER_WAKE_UP));
                break;
            case CLEAN_OPT:
                if (!CardDataHelper.getInstance().getAutoRunPackages().isEmpty()) {
                    actionCard = (ActionCard) CardFactory.create(CardType.CARD_TYPE_AUTO_RUN);
                    actionCard.isResultShow = true;
                    list.add(actionCard);
                    StatsReporter.reportShow(16101);
                }

                if (!ChargeManager.getInstance().isMaintain()) {
                    list.add(CardFactory.create(CardType.CARD_TYPE_CHARGE_MAINTENANCE));
                }
        }

        list.add(CardFactory.create(CardType.CARD_TYPE_BATTERY_STATUS));
        // The power rank card appears only when usage items exist, which matches the check in the
        // click handler's report.
        if (!CardDataHelper.getInstance().getPowerUsageItems().isEmpty()) {
            list.add(CardFactory.create(CardType.CARD_TYPE_POWER_RANK));
        }

        // The ads are taken fresh on each rebuild, so onPowerRankChanged also re-places them.
        this.advList.clear();
        AdvType advType = AdvCardUtils.getAdType(this.optimizeType);
        if (advType != null) {
            AdvDataHelper.getInstance().getAdvData(advType, this.advList);
            Iterator<AdvData> iterator = this.advList.iterator();

            while (iterator.hasNext()) {
                AdvData data = iterator.next();
                if (data != null) {
                    AdvCard adCard = new AdvCard();
                    adCard.advData = data;
                    adCard.advType = advType;
                    adCard.type = AdvCardUtils.getCardType(data);
                    // Each ad goes at the index AdvCardUtils computes from the list built so far,
                    // so earlier ads can shift later ones.
                    int insertIndex = AdvCardUtils.getCardIndex(list, data.pid);
                    list.add(insertIndex, adCard);
                }
            }

            AdReporter.reportSizeEvent(this.context, advType.getMid(), this.advList.size());
        }

        // The back button is added after the ads, so no ad index can push a card below it.
        list.add(CardFactory.create(CardType.CARD_TYPE_BACK_BTN));
        this.cards.clear();
        // The list object held by cardAdapter is refilled in place rather than replaced, so the
        // adapter sees the new cards.
        this.cards.addAll(list);

        try {
            // The notify call sits in a try block because onPowerRankChanged can rebuild at any
            // time, even while the recycler is busy.
            this.cardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ;
        }

    }

    private void showTitle(String title) {
        // Sets the action bar title only when the host is a BaseActivity; other hosts keep their
        // title.
        if (this.getActivity() != null && this.getActivity() instanceof BaseActivity) {
            ((BaseActivity) this.getActivity()).setActionBarTitle(title);
        }

    }

    @Override
    public void onPowerRankChanged(boolean needReload) {
        this.buildCardList();
    }

    @Override
    public void onBoostChanged(boolean needReload) {
    }

    @Override
    public void onAppBoosterChanged() {
    }

    @Override
    public void onAutoRunChanged(boolean reload) {
        // With reload the auto-run data is loaded first and the card is refreshed in the load
        // callback; otherwise the cached data is used at once.
        if (reload) {
            CardDataHelper.getInstance().loadAutoRunApps(new CardDataHelper.OnFinishedCallback() {
                @Override
                public void onFinished() {
                    ResultFragment.this.refreshAutoRunCard();
                }
            });
        } else {
            this.refreshAutoRunCard();
        }

    }

    @Override
    public void onPeerWakeupChanged(boolean reload) {
        // Mirrors onAutoRunChanged for peer wake-up data and its card.
        if (reload) {
            CardDataHelper.getInstance().loadPeerWakeup(new CardDataHelper.OnFinishedCallback() {
                @Override
                public void onFinished() {
                    ResultFragment.this.refreshPeerWakeCard();
                }
            });
        } else {
            this.refreshPeerWakeCard();
        }

    }

    @Override
    public void onTaskChanged() {
    }

    @Override
    public void onCleanChanged() {
        try {
            Iterator<Card> iterator = this.cards.iterator();

            while (iterator.hasNext()) {
                Card card = iterator.next();
                if (card.type == CardType.CARD_TYPE_CLEAN) {
                    this.cardAdapter.notifyItemChanged(this.cards.indexOf(card));
                    break;
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * onStepFinished carries the gain and whether the user status is ACCESSIBILITY.
     * onAllStepsFinished follows the card transition.
     */
    public interface ResultListener {
        void onStepFinished(int gain, boolean accessibility);

        void onAllStepsFinished();
    }

    /**
     * DEFAULT is the starting value. updateHeaderText posts a next-stage message only for the
     * other four types.
     */
    public static enum OptimizeType {
        DEFAULT,
        AUTO_RUN_OPT,
        PEER_WAKE_OPT,
        CLEAN_OPT,
        ONE_TAP_OPT;

        private OptimizeType() {
        }
    }
}

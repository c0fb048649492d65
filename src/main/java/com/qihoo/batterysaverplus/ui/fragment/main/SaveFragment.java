/*
 * Shows the power-saving task tab: a header whose title, description and round button follow the
 * number of auto-run apps, above a scrolling list of task cards. TaskFragment inflates the view
 * through createView, waits for the first layout and then calls setupRecyclerView, which takes its
 * cards from createCards. onResume and the auto-run callback then rewrite the header text and the
 * status level from CardDataHelper's counts. batteryStatusLevel is shared between
 * updateBatteryStatus, which sets it, and onBatteryStatusChanged, which copies it into the main
 * activity's tab indicator. A tap on the button starts its bounce, and onBounceEnd opens either
 * the result screen or the auto-run app list.
 */
package com.qihoo.batterysaverplus.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.appbooster.AppBoosterSettingActivity;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.mode.ModeGuideDialog;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.ui.ModeActivity;
import com.qihoo.batterysaverplus.mode.ui.ModeEditActivity;
import com.qihoo.batterysaverplus.battery.monitor.BatteryListener;
import com.qihoo.batterysaverplus.battery.monitor.BatteryMonitor;
import com.qihoo.batterysaverplus.peerwakeup.PeerWakeupActivity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.ads.insert.InsertAdHelper;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo.batterysaverplus.ui.main.TaskDetailActivity;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardData;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.holder.CardAdapter;
import com.qihoo.batterysaverplus.ui.main.holder.OnItemClickListener;
import com.qihoo.batterysaverplus.ui.main.util.CardDataLoadMonitor;
import com.qihoo.batterysaverplus.ui.main.widget.LowBatteryDetailActivity;
import com.qihoo.batterysaverplus.ui.opti.BatteryInfoActivity;
import com.qihoo.batterysaverplus.view.TaskButton;
import com.qihoo.security.gamebooster.GameBoosterManager;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import java.util.List;

/**
 * Listens to CardDataLoadMonitor and BatteryMonitor from onCreate until onDestroy, so callbacks
 * can arrive while the header views or the activity are missing; the callbacks check for those
 * before use.
 */
public class SaveFragment extends TaskFragment implements BatteryListener, CardDataLoadMonitor.CardDataLoadListener {

    private LocaleTextView titleView;
    private LocaleTextView descriptionView;

    private TaskButton batteryButton;

    /**
     * 1 goes with ExamStatus.EXCELLENT and 2 with NEED_OPTIMIZE, as set in updateBatteryStatus;
     * onBatteryStatusChanged reads it to pick this tab's indicator.
     */
    private int batteryStatusLevel;

    private CardDataLoadMonitor cardDataLoadMonitor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate rather than with the view, so load callbacks come for the
        // fragment's whole life; the matching unregister is in onDestroy.
        cardDataLoadMonitor = new CardDataLoadMonitor(this);
        cardDataLoadMonitor.register(context);

        BatteryMonitor.getInstance().addListener(this);

        // Set before refresh() so that anything the refresh leads to, such as
        // onBatteryStatusChanged, reads level 1 rather than the int default of 0.
        batteryStatusLevel = 1;
        BatteryMonitor.getInstance().refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BatteryMonitor.getInstance().removeListener(this);

        cardDataLoadMonitor.unregister(context);

        // Clearing both listeners means the button no longer refers to this fragment through the
        // anonymous classes set in initHeaderViews.
        if (batteryButton != null) {
            batteryButton.setButtonAnimatorListener(null);
            batteryButton.setOnClickListener(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to TaskFragment, which calls createView and then sets up the list and the
        // one-shot layout listener.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout must hold title, description and battery_btn here, plus recycler_view,
        // bg_view and container_view for TaskFragment; attachToRoot is false because the
        // fragment's view is attached by the fragment manager.
        View view = inflater.inflate(R.layout.task_fragment, container, false);

        initHeaderViews(view);

        return view;
    }

    /**
     * Chooses between the all-clear text and count-based text. Example: 3 apps with a stop time of
     * 90 gives the plural title with 3 and a description built from "1.5" plus the hours string; a
     * stop time of 45 gives "45" plus the minutes string.
     */
    private void updateDescription(int autoRunCount) {
        // A recently finished auto-run clean wins over the count, so the all-clear text shows even
        // when the count is still above zero.
        if (AutorunHelper.isRecentlyFinished(context) || autoRunCount == 0) {
            titleView.setLocalText(localeHelper.getString(R.string.autorun_app_excellent_desc));
            descriptionView.setLocalText(localeHelper.getString(R.string.booster_process_list_empty_view_text));
        } else {
            int titleResId = R.string.autorun_app_count_desc_app;
            // Only counts above 1 take the plural string; a count of 1 keeps the singular one, and
            // 0 never reaches this branch.
            if (autoRunCount > 1) {
                titleResId = R.string.autorun_app_count_desc_apps;
            }

            int stopTime = BatteryCapacity.getInstance().getAutorunStopTime(autoRunCount);
            String stopTimeValueText = "";
            String stopTimeUnitText = "";

            if (stopTime < 60) {
                stopTimeValueText = "" + stopTime;
                stopTimeUnitText = localeHelper.getString(R.string.boost_battery_mins);
            } else {
                // "##.#" keeps at most one decimal and drops a trailing zero: 120 gives "2", 100
                // gives "1.7".
                DecimalFormat decimalFormat = new DecimalFormat("##.#");
                stopTimeValueText = decimalFormat.format(stopTime / 60f);
                stopTimeUnitText = localeHelper.getString(R.string.boost_battery_hours);
            }

            titleView.setLocalText(localeHelper.formatString(titleResId, autoRunCount));
            // Value and unit are joined with no space before going into the battery_guide_title
            // format.
            descriptionView.setLocalText(localeHelper.formatString(R.string.battery_guide_title, stopTimeValueText + stopTimeUnitText));

        }
    }

    /**
     * Same rule as getExamStatus: a recent finish or at most two auto-run apps gives level 1,
     * three or more gives level 2 (count 2 gives 1, count 3 gives 2). The button and level always
     * follow; the exam status is pushed only while this tab is the current page.
     */
    private void updateBatteryStatus(int autoRunCount) {
        if (AutorunHelper.isRecentlyFinished(context)) {
            batteryStatusLevel = 1;
            batteryButton.setButtonStatus(1);
            if (isCurrentPage(this)) {
                updateExamStatus(ExamStatus.EXCELLENT, true);
            }
        } else {
            if (autoRunCount <= 2) {
                batteryStatusLevel = 1;
                batteryButton.setButtonStatus(1);
                if (isCurrentPage(this)) {
                    updateExamStatus(ExamStatus.EXCELLENT, true);
                }
            } else {
                batteryStatusLevel = 2;
                batteryButton.setButtonStatus(2);
                if (isCurrentPage(this)) {
                    updateExamStatus(ExamStatus.NEED_OPTIMIZE, true);
                }
            }
        }
        // Called after the level is set, so anything this refresh leads to, such as
        // onBatteryStatusChanged, reads the new level.
        BatteryMonitor.getInstance().refresh();
    }

    /**
     * Matches TaskFragment's version except that each middle card is reckoned at 170dp instead of
     * 200dp.
     */
    @Override
    protected void setupRecyclerView() {
        // The one-shot layout listener calls it. The list is refilled, not appended to, since
        // refreshCards may have filled it already.
        List<Card> cardData = createCards();

        cards.clear();
        cards.addAll(cardData);

        // Under 3 cards the whole view height is used; from 3 up, 170dp is taken off for every
        // card but two (the empty header and footer) and the padding too. Example: an 1800px view,
        // 510px per card, 36px padding and 7 cards give 1800 - 510*5 - 36 = -786, which the floor
        // below raises to 8dp.
        int recyclerViewHeight = viewHeight;

        int firstItemHeight = DensityUtil.dpToPx(context, 170.0f);
        if (cardData.size() >= 3) {
            recyclerViewHeight = recyclerViewHeight - firstItemHeight * (cardData.size() - 2) - paddingPx;
        }

        int minHeight = DensityUtil.dpToPx(context, 8.0f);
        if (recyclerViewHeight < minHeight) {
            recyclerViewHeight = minHeight;
        }

        // containerHeight was measured by TaskFragment's layout listener just before this method
        // ran.
        cardAdapter = new CardAdapter(context, cards, containerHeight, recyclerViewHeight);

        // The click listener is attached to cardAdapter, so it can only be set once the adapter
        // exists.
        setupCardClickListener();

        // The card adapter is wrapped to scale and fade items in; setFirstOnly(true) limits that
        // to the first time each position appears.
        AnimationAdapter adapter = new AlphaInAnimationAdapter(new ScaleInAnimationAdapter(cardAdapter));
        adapter.setFirstOnly(true);

        FadeInAnimator animator = new FadeInAnimator(new AccelerateDecelerateInterpolator());
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);

        // The wrapper goes to the RecyclerView, while cardAdapter is kept in the field for click
        // handling and change notifications.
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(animator);
    }

    private void initHeaderViews(View view) {
        titleView = (LocaleTextView) view.findViewById(R.id.title);
        descriptionView = (LocaleTextView) view.findViewById(R.id.description);

        batteryButton = (TaskButton) view.findViewById(R.id.battery_btn);
        // A tap only starts the bounce; the action itself runs in onBounceEnd.
        batteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batteryButton.startBounce();
            }
        });
        batteryButton.setButtonAnimatorListener(new TaskButton.ButtonAnimatorListener() {
            @Override
            public void onHideEnd() {

            }

            @Override
            public void onShowEnd() {

            }

            @Override
            public void onHideStart() {

            }

            @Override
            public void onShowStart() {

            }

            @Override
            public void onBounceEnd() {
                // The ad request is tried first, even when the fragment has since lost its
                // activity.
                InsertAdHelper.requestInsertAdIfAllowed(context, 415, 2);

                // The fragment may have been detached while the bounce ran, and getActivity() is
                // used below.
                if (getActivity() == null) {
                    return;
                }

                // After a recent auto-run clean the button opens the result screen with
                // AUTO_RUN_OPT; otherwise it opens the auto-run list with from=0 and the current
                // auto-run app count.
                if (AutorunHelper.isRecentlyFinished(context)) {
                    Intent intent = new Intent(context, ResultActivity.class);

                    intent.putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT);

                    getActivity().startActivity(intent);
                    StatsReporter.logEvent(16004, 0);
                } else {
                    StatsReporter.logEvent(11014, 0);
                    Intent intent = new Intent(getActivity(), AutorunAppListActivity.class);
                    intent.putExtra("from", 0);
                    intent.putExtra("key_status_count", CardDataHelper.getInstance().getAutoRunAppCount());
                    getActivity().startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // CardDataHelper is reloaded only when this tab is showing, and the cards are rebuilt when
        // the reload calls back.
        if (isCurrentPage(this)) {
            CardDataHelper.getInstance().refreshAll(new CardDataHelper.OnFinishedCallback() {
                @Override
                public void onFinished() {
                    refreshCards();
                }
            });
        }

        // The count is read straight away, without waiting for refreshAll; onAutoRunChanged
        // updates the header again when loading reports in.
        updateDescription(CardDataHelper.getInstance().getAutoRunCount());

        updateBatteryStatus(CardDataHelper.getInstance().getAutoRunCount());

	refreshPlusModeCard();

    }

    /**
     * Tag sent with the app-booster click event: -1 until first computed, then 0 when the booster
     * is not initialized, 1 when enabled, 2 when disabled.
     */
    private int  gameBoosterState = -1;

    private void updateGameBoosterState() {
        if (!GameBoosterManager.getInstance().isInitialized()) {
            gameBoosterState = 0;
        } else {
            if (GameBoosterManager.getInstance().isEnabled()) {
                gameBoosterState = 1;
            } else {
                gameBoosterState = 2;
            }
        }
    }

    @Override
    protected List<Card> createCards() {
        List<Card> cards = new ArrayList<Card>();
        cards.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_HEADER));
        cards.add(CardFactory.create(CardType.CARD_TYPE_MODE_SAVE));
        // the "if → then" tasks; each card's status line shows whether it is on
        cards.add(CardFactory.create(CardType.CARD_TYPE_SAVE_LOCK_POWER));
        cards.add(CardFactory.create(CardType.CARD_TYPE_LOW_POWER));
        cards.add(CardFactory.create(CardType.CARD_TYPE_APP_BOOSTER));
        cards.add(CardFactory.create(CardType.CARD_TYPE_REMAINING_TIME_NEW));
        cards.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_FOOTER));
        return cards;
    }

    /**
     * Uses the same rule as updateBatteryStatus, reading the count now; TaskFragment's onPageShown
     * passes the result to ExamStatusHelper.
     */
    @Override
    public ExamStatus getExamStatus() {
        if (AutorunHelper.isRecentlyFinished(context)) {
            return ExamStatus.EXCELLENT;
        } else {
            int autoRunCount = CardDataHelper.getInstance().getAutoRunCount();
            if (autoRunCount <= 2) {
                return ExamStatus.EXCELLENT;
            } else {
                return ExamStatus.NEED_OPTIMIZE;
            }
        }
    }

    @Override
    protected void setupCardClickListener() {
        // Positions are used as indexes into cards, the list the adapter was built on.
        cardAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecyclerView.ViewHolder holder) {
                Intent intent = null;
                Card card = null;
                // A position past the end, for example after the list shrank, throws; the catch
                // leaves card null and the click is ignored.
                try {
                    card = cards.get(position);
                } catch (Exception e) {

                }

                if (card == null) {
                    return;
                }

                // Each case logs its own stats event, if any, and builds the intent; types with no
                // case, such as the empty header and footer, leave intent null so nothing opens.
                switch (card.type) {
                    case CARD_TYPE_AUTO_RUN:
                        StatsReporter.logEvent(11014, 0);
                        intent = new Intent(context, AutorunAppListActivity.class);
                        intent.putExtra("key_status_count", CardDataHelper.getInstance().getAutoRunAppCount());
                        break;
                    case CARD_TYPE_PEER_WAKE_UP:
                        StatsReporter.logEvent(11015, 0);
                        intent = new Intent(context, PeerWakeupActivity.class);
                        intent.putExtra("key_status_count", CardDataHelper.getInstance().getPeerWakeupAppCount());
                        break;
                    case CARD_TYPE_SAVE_LOCK_POWER:
                        StatsReporter.countEvent(12103);
                        intent = new Intent(context, TaskDetailActivity.class);
                        // The detail screen gets a condition card built for the
                        // "task_save_lockpower" task.
                        intent.putExtra("conditionCard", CardDataHelper.getInstance().createConditionCard("task_save_lockpower"));
                        break;
                    case CARD_TYPE_LOW_POWER:
                        StatsReporter.countEvent(12102);
                        intent = new Intent(context, LowBatteryDetailActivity.class);
                        break;
                    case CARD_TYPE_MODE_SAVE:
                        intent = new Intent(context, ModeActivity.class);
                        break;
                    case CARD_TYPE_PLUS_MODE:
                        intent = new Intent(context, ModeEditActivity.class);
                        intent.putExtra("key_is_add", false);
                        // Opens the editor on an existing mode (key_is_add false), seeded from the
                        // "mode.general" mode.
                        intent.putExtra("key_mode_item", ModeItem.createModeItemWithMode(
                                ModeManager.getInstance(context).getMode("mode.general")));
                        break;
                    case CARD_TYPE_REMAINING_TIME_NEW:
                        intent = new Intent(getActivity(), BatteryInfoActivity.class);
                        break;
                    case CARD_TYPE_APP_BOOSTER:
                        // Recomputed just before logging, so the tag gives the booster's state at
                        // click time.
                        updateGameBoosterState();
                        StatsReporter.logEventWithTags(16402, "3", String.valueOf(gameBoosterState));
                        intent = new Intent(context, AppBoosterSettingActivity.class);
                        break;
                    default:
                        break;
                }

                if (intent != null) {
                    // setFlags replaces any earlier flags, leaving FLAG_ACTIVITY_NEW_TASK alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only the first plus-mode card is updated. needOpt is the inverse of ModeManager's
     * isGeneralModeActive. The cast assumes that card is a CardData.
     */
    private void refreshPlusModeCard() {
        if (cards==null||cards.isEmpty()){
            return;
        }

        Card card = null;
        for (Card c : cards) {
            if (c.type==CardType.CARD_TYPE_PLUS_MODE){
                ((CardData)c).needOpt = !ModeManager.getInstance(BatteryPlusApplication.getAppContext()).isGeneralModeActive();
                card = c;
                break;
            }
        }

        // The change is reported by the card's index in cards; it is skipped until
        // setupRecyclerView has made the adapter.
        if (cardAdapter!=null&&card!=null){
            int index = cards.indexOf(card);
            cardAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onBoostChanged(boolean isScanFinished) {

    }

    /**
     * When loading has finished, the auto-run apps are loaded again and the header is updated in
     * the callback; otherwise the header is updated at once from the current counts. The null
     * checks skip updates that arrive before createView has found the header views.
     */
    @Override
    public void onAutoRunChanged(boolean isFinished) {
        if (isFinished) {
            CardDataHelper.getInstance().loadAutoRunApps(new CardDataHelper.OnFinishedCallback() {
                @Override
                public void onFinished() {
                    if (titleView != null && descriptionView != null) {
                        updateDescription(CardDataHelper.getInstance().getAutoRunCount());
                        updateBatteryStatus(CardDataHelper.getInstance().getAutoRunCount());
                    }
                }
            });
        } else {
            if (titleView != null && descriptionView != null) {
                updateDescription(CardDataHelper.getInstance().getAutoRunCount());
                updateBatteryStatus(CardDataHelper.getInstance().getAutoRunCount());
            }
        }
    }

    @Override
    public void onPeerWakeupChanged(boolean isFinished) {

    }

    @Override
    public void onPowerRankChanged(boolean isFinished) {

    }

    @Override
    public void onCleanChanged() {

    }

    @Override
    public void onAppBoosterChanged() {

    }

    @Override
    public void onBatteryStatusChanged() {
        // Returns early when detached, because the code below needs the hosting activity, and the
        // cast needs that activity to be a MainActivity.
        if (getActivity() == null) {
            return;
        }

        MainActivity activity = ((MainActivity) getActivity());
        // Update the indicator of this tab from the current status level
        activity.tabIndicators[1] = ((MainActivity) getActivity()).getTabIndicator(batteryStatusLevel);
        activity.refreshTabIndicators();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Runs after TaskFragment has set the exam status; showIfNeeded decides whether the mode
        // guide dialog appears.
        ModeGuideDialog.showIfNeeded(getActivity());
    }
}

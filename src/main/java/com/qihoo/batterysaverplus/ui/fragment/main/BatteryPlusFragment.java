/*
 * Runs the battery home tab: a header with a title, a description and an animated battery button
 * sits over a scrolling list of cards, and the header fades out as the list scrolls over it. When
 * the view is created the header shows SCANNING. loadTopPageStatus then fetches the page status
 * asynchronously, and applyBatteryStatus maps it to HEALTHY or NEED_OPT and updates the button,
 * the activity's tab and charging state, and the stats. The card list is built once the first
 * layout has measured the view, and it is rebuilt or patched when card data, broadcasts or
 * lifecycle events arrive. Tapping the button plays an animation, then startOneTapOptimize pushes
 * a ResultFragment onto the back stack; closeResultPage or the back key removes it and restores
 * the header.
 */
package com.qihoo.batterysaverplus.ui.fragment.main;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.ModeActions;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity;
import com.qihoo.batterysaverplus.battery.monitor.BatteryListener;
import com.qihoo.batterysaverplus.battery.monitor.BatteryMonitor;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.eventbus.UsageAccessEvent;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.peerwakeup.PeerWakeupActivity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.ads.insert.InsertAdHelper;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.fragment.utils.FragmentAction;
import com.qihoo.batterysaverplus.ui.main.ContainerRecyclerView;
import com.qihoo.batterysaverplus.ui.main.MainLayoutManager;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo.batterysaverplus.ui.main.card.BatteryStatusCard;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.card.PowerRankCard;
import com.qihoo.batterysaverplus.ui.main.card.RemainingTimeCard;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatusHelper;
import com.qihoo.batterysaverplus.ui.main.holder.CardAdapter;
import com.qihoo.batterysaverplus.ui.main.holder.OnItemClickListener;
import com.qihoo.batterysaverplus.ui.main.util.CardDataLoadMonitor;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo.batterysaverplus.ui.opti.BatteryInfoActivity;
import com.qihoo.batterysaverplus.ui.opti.PowerActivity;
import com.qihoo.batterysaverplus.ui.opti.PowerInPeriodActivity;
import com.qihoo.batterysaverplus.ui.settings.UsageAccessDialogActivity;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.top_page_status.TopPageStatusEnum;
import com.qihoo.batterysaverplus.utils.data.domain.top_page_status.TopPageStatusRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.top_page_status.TopPageStatusResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.view.BatteryButton;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is registered as a battery listener from onCreate to onDestroy. It becomes a back
 * stack listener only when the result page is first opened. It also receives step and progress
 * callbacks from the ResultFragment it creates.
 */
public class BatteryPlusFragment extends BaseHomeFragment
        implements FragmentManager.OnBackStackChangedListener,
        BatteryListener, ResultFragment.ResultListener, CardDataLoadMonitor.CardDataLoadListener {

    /**
     * Cards kept in adapter position order; onItemClick indexes this list with the clicked
     * position. initAdapter fills it and refreshCards empties and refills the same instance. The
     * field is assigned only in onCreate, so the object handed to CardAdapter is never replaced.
     */
    private List<Card> cards;

    private ContainerRecyclerView recyclerView;
    private CardAdapter adapter;
    private LocaleManager localeManager;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    /**
     * Created with this fragment as its listener and registered on context in onCreate. onDestroy
     * unregisters it.
     */
    private CardDataLoadMonitor cardLoadMonitor;

    private LocaleTextView titleView;
    private LocaleTextView descriptionView;
    private BatteryButton batteryButton;
    private View containerView;
    private View bgView;
    /**
     * 12 dp converted to pixels in onCreate. The scroll math treats a list scrolled up by
     * containerHeight - marginPx as collapsed: with a 600 px header at density 3 that is 600 - 36
     * = 564.
     */
    private int marginPx;
    /**
     * Measured on the first global layout and 0 until then, so the scroll callbacks and
     * initAdapter depend on that layout having happened.
     */
    private int containerHeight;
    /**
     * Height of the whole inflated view at first layout. It is used only to size the spacer row
     * below the cards.
     */
    private int fragmentHeight;
    /**
     * Null until the first one-tap optimize animation ends. That is also when this fragment
     * registers as its back stack listener, which onDestroy undoes.
     */
    private FragmentManager fragmentManager;
    /**
     * Registered in onCreate. onDestroy unregisters it and sets it to null, so the receiver is
     * unregistered at most once.
     */
    private BatteryPlusFragment.StatusReceiver statusReceiver = null;
    /**
     * Holds 1 while healthy and 2 when optimizing is needed. onBatteryStatusChanged hands it to
     * getTabView. onCreate sets it to 1 so a valid code exists before the first status arrives.
     */
    private int lastStatusCode;

    /**
     * Replaces the activity's first tab view with one built from lastStatusCode. It returns early
     * while detached, because the cast needs an activity.
     */
    @Override
    public void onBatteryStatusChanged() {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).tabViews[0] = ((MainActivity) getActivity()).getTabView(lastStatusCode);
    }

    /**
     * Declaration order matters. applyBatteryStatus reports ordinal() - 1, so HEALTHY sends 0,
     * NEED_OPT 1 and HIGH_CONSUMING 2. SCANNING never goes through that report, because it fires
     * only when leaving SCANNING.
     */
    public enum BatteryStatus {
        SCANNING,
        HEALTHY,
        NEED_OPT,
        HIGH_CONSUMING
    }

    /**
     * Requests the page status asynchronously; fromOpt is true only when called from
     * onStepFinished. On success the callback sets the battery status and fills both header lines.
     * On failure nothing changes, so the header keeps what it already showed, such as the scanning
     * title.
     */
    private void loadTopPageStatus(boolean fromOpt) {
        TopPageStatusRequestBean mRequestProcessInfoBean;
        DataCallBack mCallback;

        mRequestProcessInfoBean = new TopPageStatusRequestBean(fromOpt);
        mCallback = new DataCallBack() {
            @Override
            public void onSuccess(DataResponse response) {
                handleStatus((TopPageStatusResponseBean) response);
            }

            @Override
            public void onFailure(DataError error) {
            }

            // Every status other than EXCELLENT or HEALTHY, LOW_POWER included, becomes NEED_OPT.
            // The text and styles are rewritten on every response, even when applyBatteryStatus
            // returns false for an unchanged status.
            public void handleStatus(TopPageStatusResponseBean response) {
                TopPageStatusEnum status = response.getPageStatusEnum();
                if (status.equals(TopPageStatusEnum.EXCELLENT) || status.equals(TopPageStatusEnum.HEALTHY)) {
                    applyBatteryStatus(BatteryStatus.HEALTHY);
                } else {
                    applyBatteryStatus(BatteryStatus.NEED_OPT);
                }
                // On low power the two lines swap places and the second one gets the large bold style
                if (response.getPageStatusEnum().equals(TopPageStatusEnum.LOW_POWER)) {
                    titleView.setLocalText(response.getLineTwo());
                    descriptionView.setLocalText(response.getLineOne());
                    titleView.setTextSize(16.0F);
                    titleView.setTypeface(Typeface.DEFAULT);
                    descriptionView.setTextSize(28.0F);
                    descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    titleView.setLocalText(response.getLineOne());
                    descriptionView.setLocalText(response.getLineTwo());
                    titleView.setTextSize(28.0F);
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    descriptionView.setTextSize(16.0F);
                    descriptionView.setTypeface(Typeface.DEFAULT);
                }
            }
        };
        DataRequestHelper.requestData(mRequestProcessInfoBean, mCallback);
    }

    /**
     * Starts as SCANNING and leaves it on the first applyBatteryStatus with another value.
     * refreshBatteryState does nothing while it is still SCANNING.
     */
    private BatteryStatus batteryStatus = BatteryStatus.SCANNING;
    /**
     * Read from BatteryCapacity each time NEED_OPT or HIGH_CONSUMING is applied, and sent as text
     * in the 11010 report.
     */
    private int highConsumingPercent = 0;
    /**
     * Runs the delayed button reveal posted in initButtons. onDestroy clears its queue, so a
     * reveal still pending then is dropped.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages delivered after the fragment is detached are dropped here.
            if (!isAdded()) {
                return;
            }
            int what = msg.what;
        }
    };

    /**
     * Returns false and changes nothing when the new status equals the current one; the exception
     * is SCANNING, which may be re-applied over SCANNING. Otherwise it stores the status, updates
     * the header, button and tab for it, reads the charging state and returns true. Example:
     * HEALTHY then HEALTHY returns false the second time, while HEALTHY then NEED_OPT goes
     * through.
     */
    private boolean applyBatteryStatus(final BatteryStatus batteryStatus) {
        if (!this.batteryStatus.equals(BatteryStatus.SCANNING) && this.batteryStatus.equals(batteryStatus)) {
            return false;
        }
        // May be null when the fragment is detached; each use below checks for that first.
        final MainActivity activity = (MainActivity) getActivity();
        if (this.batteryStatus == BatteryStatus.SCANNING && batteryStatus != BatteryStatus.SCANNING) {
            StatsReporter.report(11047, (long) (batteryStatus.ordinal() - 1));
            // The first status after the scan: the apps the one-tap boost ends load now (onResume
            // skipped the card lists while scanning).
            CardDataHelper.getInstance().loadBoostProcesses(null);
        }
        this.batteryStatus = batteryStatus;
        switch (this.batteryStatus) {
            case SCANNING:
                // While scanning, the button shows state 1 with the current level, the same as
                // HEALTHY. The description is blanked until a status arrives.
                setHeaderStatus(ExamStatus.EXCELLENT, false);
                titleView.setLocalText(localeManager.getString(R.string.main_scanning));
                descriptionView.setLocalText("");
                if(batteryButton != null) {
                    batteryButton.setButtonStatus(1,
                            BatteryCapacity.getInstance().getBatteryLevel(), localeManager.getString(R.string.main_btn_optimize));
                }
                StatsReporter.reportEvent(11009);
                break;
            case HEALTHY:
                setHeaderStatus(ExamStatus.EXCELLENT, true);
                if(batteryButton != null) {
                    batteryButton.setButtonStatus(1,
                            BatteryCapacity.getInstance().getBatteryLevel(), localeManager.getString(R.string.main_btn_optimize));
                }
                StatsReporter.report(11010, "0", "0");
                // The tab state is only raised from 0 to 1 and never lowered from another value.
                // lastStatusCode changes only while this is the selected tab. The refresh runs
                // after lastStatusCode is set, so onBatteryStatusChanged, if the refresh calls it,
                // passes the new code.
                if (activity != null && isSelectedTab()) {
                    if (activity.getTabState() == 0) {
                        activity.setTabState(1);
                    }
                    lastStatusCode = 1;
                    BatteryMonitor.getInstance().refresh();
                }
                break;
            case NEED_OPT:
                // fall down
            case HIGH_CONSUMING:
                // NEED_OPT and HIGH_CONSUMING share this branch. They differ only in what
                // getExamStatus returns for them.
                highConsumingPercent = BatteryCapacity.getInstance().getHighConsumingPercent();
                setHeaderStatus(ExamStatus.DANGER, true);
                if(batteryButton != null) {
                    batteryButton.setButtonStatus(2,
                            BatteryCapacity.getInstance().getBatteryLevel(), localeManager.getString(R.string.main_btn_optimize));
                }
                StatsReporter.report(11010, "2",
                        highConsumingPercent + "");
                // Unlike HEALTHY, the tab update here is also skipped while the result page is
                // shown.
                if (activity != null && isSelectedTab() && !isResultShown()) {
                    if (activity.getTabState() == 0) {
                        activity.setTabState(2);
                    }
                    lastStatusCode = 2;
                    BatteryMonitor.getInstance().refresh();
                }
                break;
            default:
                break;
        }

        BatteryInfo batteryInfo = BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null);

        // The charging flag is refreshed on every applied status. CHARGING and FULL both count as
        // charging; any other status counts as not charging.
        if (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL) {
            if(batteryButton != null) {
                batteryButton.setCharging(true);
            }
            if (activity != null && isSelectedTab()) {
                activity.setChargingState(true);
            }
        } else {
            if(batteryButton != null) {
                batteryButton.setCharging(false);
            }
            if (activity != null && isSelectedTab()) {
                activity.setChargingState(false);
            }
        }
        return true;
    }

    public BatteryButton getBatteryButton() {
        return batteryButton;
    }

    /**
     * Does nothing while SCANNING, so a resume or broadcast during the first scan adds no request
     * of its own. Otherwise it can reload all card data and rebuild the cards when that finishes.
     * It always requests the page status again and broadcasts action_update_main_notification.
     */
    private void refreshBatteryState(boolean refreshCards) {
        if (!batteryStatus.equals(BatteryStatus.SCANNING)) {
            if (refreshCards) {
                // refreshCards runs from the callback, after refreshAll reports it is done, so the
                // rebuilt list sees the reloaded data.
                CardDataHelper.getInstance().refreshAll(new CardDataHelper.OnFinishedCallback() {
                    @Override
                    public void onFinished() {
                        refreshCards();
                    }
                });
            }
            loadTopPageStatus(false);
            context.sendBroadcast(new Intent("action_update_main_notification"));
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(batteryButton != null) {
            batteryButton.onVisibilityChanged(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(batteryButton != null) {
            batteryButton.onVisibilityChanged(View.VISIBLE);
        }
        // A full refresh with card reload happens only when this is the current fragment, the base
        // class allows refreshing and no result page is up.
        if (isCurrentFragment(this) && canRefreshStatus() && !isResultShown()) {
            refreshBatteryState(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cards = new ArrayList<>();
        localeManager = LocaleManager.getInstance();
        cardLoadMonitor = new CardDataLoadMonitor(this);
        cardLoadMonitor.register(context);
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("action_examstatus_changed");
        statusFilter.addAction("action_temperatureunit_changed");
        statusReceiver = new BatteryPlusFragment.StatusReceiver();
        context.registerReceiver(statusReceiver, statusFilter);
        marginPx = DensityUtil.dpToPx(context, 12.0F);

        BatteryMonitor.getInstance().addListener(this);
        lastStatusCode = 1;
        BatteryMonitor.getInstance().refresh();
        ModeActions.enable();
        showAppLockCard = shouldShowAppLockCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ModeActions.disable();
        cards.clear();
        cardLoadMonitor.unregister(context);
        BatteryMonitor.getInstance().removeListener(this);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(this);
        }
        if (statusReceiver != null) {
            context.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if (batteryButton != null) {
            batteryButton.setButtonAnimatorListener(null);
            batteryButton.setOnClickListener(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.battery_plus_fragment, container, false);
        initRecyclerView(view);
        initButtons(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyBatteryStatus(BatteryStatus.SCANNING);
        loadTopPageStatus(false);
    }

    /**
     * The list scrolls over the header. offset = containerHeight - getOffsetY() - marginPx is how
     * far the list can still scroll before the header is fully covered. With a 600 px header and a
     * 36 px margin it is 564 at the top, 0 when collapsed and negative past that point.
     */
    private void initRecyclerView(View view) {
        recyclerView = (ContainerRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new MainLayoutManager(context));
        recyclerView.setOnScrollListener(new ContainerRecyclerView.ScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change of scroll state hides the activity's guide.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.setGuideVisible(false);
                }

                int offset = containerHeight - BatteryPlusFragment.this.recyclerView.getOffsetY() - marginPx;

                // When idle, snap either back to the header or to the collapsed position
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Half the header height is the snap threshold. With containerHeight 600 it is
                    // 300: a list 400 px up has offset 164 and scrolls on by 164 to collapse,
                    // while a list 100 px up has offset 464 and scrolls back to the top. A
                    // negative offset means the list is already past the header, and it is left
                    // alone.
                    int index = containerHeight / 2;
                    if (offset >= 0) {
                        if (offset <= index) {
                            BatteryPlusFragment.this.recyclerView.smoothScrollBy(0, offset);
                        } else {
                            BatteryPlusFragment.this.recyclerView.smoothScrollToPosition(0);
                        }
                    }
                }

                // offset equals containerHeight - marginPx only when getOffsetY() is 0. So the
                // header goes in front of the list only when the list rests idle at the very top;
                // in every other case the list is brought to the front.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (offset == containerHeight - marginPx)) {
                    containerView.bringToFront();
                } else {
                    BatteryPlusFragment.this.recyclerView.bringToFront();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Once the list is past the margin, the header is hidden and fully transparent,
                // and the background and title bar are fully opaque.
                if (BatteryPlusFragment.this.recyclerView.isAtMargin(marginPx)) {
                    containerView.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(containerView, 0.0F);
                    ViewHelper.setAlpha(bgView, 1.0F);

                    setTitleBarAlpha(1.0F);

                } else {
                    int offset = containerHeight - BatteryPlusFragment.this.recyclerView.getOffsetY() - marginPx;
                    if (offset >= 0) {
                        // progress runs from 0 at the top to 1 when collapsed. With
                        // containerHeight 600, marginPx 36 and getOffsetY() 282, offset is 282 and
                        // progress is 1 - 282/564 = 0.5, so header and background are both at half
                        // alpha. A negative offset leaves the alphas as they were.
                        float progress = 1f - (float) offset / (containerHeight - marginPx);
                        containerView.setVisibility(View.VISIBLE);
                        ViewHelper.setAlpha(containerView, 1.0F - progress);
                        ViewHelper.setAlpha(bgView, progress);

                        setTitleBarAlpha(progress);
                    }
                }
                BatteryPlusFragment.this.recyclerView.bringToFront();
            }

            @Override
            public void onOverScroll(RecyclerView recyclerView, float velocity) {
                // On an overscroll while the header is still partly visible, a positive velocity
                // returns the list to the top and any other velocity finishes collapsing by
                // offset.
                int offset = containerHeight - BatteryPlusFragment.this.recyclerView.getOffsetY() - marginPx;
                if (offset >= 0) {
                    if (velocity > 0) {
                        BatteryPlusFragment.this.recyclerView.smoothScrollToPosition(0);
                    } else {
                        BatteryPlusFragment.this.recyclerView.smoothScrollBy(0, offset);
                    }
                }
            }

            @Override
            public void onTopChanged(boolean isTop) {
                setScrolledToTop(isTop);
            }
        });
    }


    private void initButtons(final View view) {
        // Heights are read in a one-shot global layout listener because they are 0 before layout;
        // the adapter is built from there.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layouts do not run initAdapter again and append a second
                // set of cards to the list.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                fragmentHeight = view.getHeight();
                containerHeight = view.findViewById(R.id.container_view).getHeight();
                initAdapter();
            }
        });

        containerView = view.findViewById(R.id.container_view);

        batteryButton = (BatteryButton) view.findViewById(R.id.battery_btn);

        titleView = (LocaleTextView) view.findViewById(R.id.title);
        descriptionView = (LocaleTextView) view.findViewById(R.id.description);
        bgView = view.findViewById(R.id.bg_view);

        batteryButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The button appears 600 ms after its first layout. Posting through
                        // uiHandler lets onDestroy cancel a reveal that is still pending.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                batteryButton.showButton(true);
                            }
                        }, 600L);
                        batteryButton.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                    }
                });

        batteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.setGuideVisible(false);
                }

                // The click animation starts only when ClickThrottle allows the tap, and the
                // optimize starts through that animation's end callback. A rejected tap does
                // nothing beyond hiding the guide.
                if (ClickThrottle.isTapAllowed()) {
                    batteryButton.startClickAnim();
                }
            }
        });

        batteryButton.setButtonAnimatorListener(new BatteryButton.ButtonAnimatorListener() {
            @Override
            public void onClickAnimationStart() {
                onOptimizeAnimationStart();
            }

            @Override
            public void onClickAnimationEnd() {
                StatsReporter.reportEvent(11011);
                SharedPref.setLong(context, "key_last_main_opt_time",
                        System.currentTimeMillis());

                InsertAdHelper.requestInsertAdIfAllowed(context,
                        414, 1);

                startOneTapOptimize();
            }

            @Override
            public void onShowAnimationStart() {

            }

            @Override
            public void onShowAnimationEnd() {

            }

            @Override
            public void onHideAnimationStart() {

            }

            @Override
            public void onHideAnimationEnd() {

            }
        });
    }

    /**
     * Runs from the first global layout, when containerHeight and fragmentHeight have been
     * measured. It fills cards, sizes a spacer row, creates the adapter, registers the observer
     * and click handling, and sets the adapter on the list. The observer overrides only call their
     * superclass methods.
     */
    private void initAdapter() {
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
        };
        cards.addAll(buildCards());

        int powerRankCardItemSize = CardDataHelper.getInstance().getPowerUsageItems().size();
        // Above SDK M, buildCards leaves out the power rank card, so its rows are not counted in
        // the spacer size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            powerRankCardItemSize = 0;
        }
        // Space left below the cards so the list can still scroll the header away
        int spaceSize = fragmentHeight - DensityUtil.dpToPx(context, (56 * powerRankCardItemSize + 440))
                - marginPx;
        // Example at density 3 with fragmentHeight 1800 and no rank rows: 440 dp is 1320 px, so
        // spaceSize is 1800 - 1320 - 36 = 444. With three rank rows the total is 608 dp, or 1824
        // px, and the negative result is clamped to 0.
        if (spaceSize < 0) {
            spaceSize = 0;
        }
        adapter = new CardAdapter(context, cards, containerHeight, spaceSize);

        adapter.registerAdapterDataObserver(adapterDataObserver);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, RecyclerView.ViewHolder holder) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.setGuideVisible(false);
                }

                Card card = null;
                Intent intent = null;

                // position comes from the adapter. An index the list does not hold leaves card
                // null, and the click does nothing further.
                try {
                    card = cards.get(position);
                } catch (Exception e) {
                }

                if (card != null) {
                    final CardType type = card.type;
                    switch (type) {
                        case CARD_TYPE_BATTERY_STATUS:
                            StatsReporter.report(11048, 0L);
                            intent = new Intent(getActivity(), BatteryInfoActivity.class);
                            break;
                        case CARD_TYPE_PEER_WAKE_UP:
                            StatsReporter.report(11015, 0L);
                            intent = new Intent(getActivity(), PeerWakeupActivity.class);
                            break;

                        case CARD_TYPE_AUTO_RUN:
                            StatsReporter.report(11014, 0L);
                            intent = new Intent(getActivity(), AutorunAppListActivity.class);
                            intent.putExtra("from", 0);
                            break;

                        case CARD_TYPE_ONE_TAP_OPT:
                            StatsReporter.report(11013, 0L);
                            intent = new Intent(getActivity(), PowerActivity.class);
                            break;

                        case CARD_TYPE_POWER_RANK:
                            // Labels and units are each joined with a trailing ';', so items A/10
                            // and B/5 give "A;B;" and "10;5;". The stats are sent only when the
                            // list has items, but the activity opens either way.
                            List<PowerRankCard.PowerRankItem> mList = CardDataHelper.getInstance().getPowerUsageItems();
                            if(mList != null && !mList.isEmpty()){
                                StringBuilder packageNames = new StringBuilder();
                                StringBuilder powerValues = new StringBuilder();
                                for (PowerRankCard.PowerRankItem s : mList) {
                                    packageNames.append(s.label);
                                    packageNames.append(";");
                                    powerValues.append(s.unit);
                                    powerValues.append(";");
                                }
                                String strPackageNames = packageNames.toString();
                                String strPowerValues = powerValues.toString();
                                StatsReporter.report(11021,
                                        strPackageNames, strPowerValues, 0L);
                            }

                            intent = new Intent(getActivity(), PowerInPeriodActivity.class);
                            break;

                        case CARD_TYPE_CLEAN:
                            // The clean card opens its page through UiHelper instead of an intent.
                            // Before that it notifies the activity and cancels any running cache
                            // scan. intent stays null, so nothing is started below.
                            InsertAdHelper.getInstance();
                            InsertAdHelper.requestInsertAdIfAllowed(context,
                                    927, 0);
                            ((MainActivity) getActivity()).onCleanCardClicked();
                            CacheScanner.getInstance().cancelScan();
                            StatsReporter.report(18001, String.valueOf(LanguageUtil.isSpecialLanguage(context) ? 0 : 1), "0");
                            UiHelper.showCleanPage(context);
                            break;
                        case CARD_TYPE_BATTERY_TEMPER:
                            // If autorun optimizing finished recently, the result page opens
                            // directly with the done title. Otherwise the autorun list opens with
                            // from set to 2 and the current autorun app count.
                            if (AutorunHelper.isRecentlyFinished(context)) {
                                intent = new Intent(context, ResultActivity.class);
                                intent.putExtra("result_type", ResultFragment.OptimizeType.AUTO_RUN_OPT);
                                String title = localeManager.getString(R.string.phone_temper_done_best);
                                intent.putExtra("result_title", title);
                                intent.putExtra("fromvalue", 5);
                                StatsReporter.report(16004, 2L);
                            } else {
                                intent = new Intent(getActivity(), AutorunAppListActivity.class);
                                intent.putExtra("from", 2);
                                intent.putExtra("key_status_count",
                                        CardDataHelper.getInstance().getAutoRunAppCount());
                            }
                            InsertAdHelper.getInstance();
                            InsertAdHelper.requestInsertAdIfAllowed(context,
                                    928, 0);
                            if (hasAutoRunItems()) {
                                StatsReporter.reportEvent(11063);
                            } else {
                                StatsReporter.reportEvent(11067);
                            }
                            break;
                        case CARD_TYPE_APPLOCK:
                            // Opens the app lock login or guide when usage access need not be
                            // requested, otherwise the usage access dialog. Like the clean card,
                            // it leaves intent null.
                            if (!UsageAccessDialogActivity.shouldRequestAccess(context)) {
                                AppLockNavigator.openLoginOrGuide(context);
                            } else {
                                startActivity(UsageAccessDialogActivity
                                        .createIntent(context, R.string.usage_float_msg,
                                                UsageAccessEvent.USAGE_TYPE_ACTIVITY_APPLOCK_DRAWER));
                            }
                            StatsReporter.reportEvent(11070);
                            break;
                        default:
                            break;
                    }
                    if(intent != null) {
                        // setFlags replaces all flags on the intent with NEW_TASK; the extras put
                        // above are kept.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * True when the clean size is at least 52428800 bytes, which is 50 × 1024 × 1024.
     */
    private boolean hasFreeMemory() {
        return CardDataHelper.getInstance().getCleanSize() >= 52428800L;
    }

    private boolean hasAutoRunItems() {
        return CardDataHelper.getInstance().getAutoRunAppCount() > 0;
    }

    private boolean shouldShowAppLockCard() {
        long totalCount =
                SharedPref.getLong(context, "key_main_page_applock_card_show_count", 0L);

        long lastTime =
                SharedPref.getLong(context, "key_main_page_applock_card_show_time", 0L);

        // Shown at most twice, at least a week apart
        boolean countOk = totalCount < 2L;
        // abs makes a stored time in the future count by its distance as well. With no stored
        // time, lastTime defaults to 0, so the interval is the whole current time and the check
        // passes.
        long interval = Math.abs(System.currentTimeMillis() - lastTime);
        boolean intervalOk = interval >= 604800000L;

        return countOk && intervalOk;
    }

    /**
     * Set once in onCreate from shouldShowAppLockCard.
     */
    private boolean showAppLockCard = false;
    /**
     * Makes sure the show counter and time are written only on the first build that includes the
     * app lock card, even though refreshCards rebuilds the list many times.
     */
    private boolean appLockCardShown = false;

    /**
     * Returns a fresh list. It starts with an empty header, then the app lock card when there was
     * a recent exam, app lock is off and showAppLockCard holds. Next come the clean and temper
     * cards, the power rank card up to SDK M, the battery status card and an empty footer.
     * Example: a 30 MB clean size with 4 autorun apps puts temper before clean, while 80 MB or
     * zero autorun apps puts clean first.
     */
    private List<Card> buildCards() {
        ArrayList<Card> cards = new ArrayList<Card>();
        cards.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_HEADER));

        if (ExamTimeHelper.isRecentExam(context) && !AppLockSettings.isLockEnabled(context) && showAppLockCard) {
            if (!appLockCardShown) {
                appLockCardShown = true;
                long totalCount = SharedPref
                        .getLong(context, "key_main_page_applock_card_show_count", 0L);
                SharedPref.setLong(context, "key_main_page_applock_card_show_count",
                        totalCount + 1L);
                SharedPref.setLong(context, "key_main_page_applock_card_show_time",
                        System.currentTimeMillis());
                StatsReporter.reportEvent(11069);
            }
            cards.add(CardFactory.create(CardType.CARD_TYPE_APPLOCK));
        }

        if (!hasFreeMemory() && CardDataHelper.getInstance().getAutoRunAppCount() > 0) {
            cards.add(CardFactory.create(CardType.CARD_TYPE_BATTERY_TEMPER));
            cards.add(CardFactory.create(CardType.CARD_TYPE_CLEAN));
            if (hasAutoRunItems()) {
                StatsReporter.reportEvent(11062);
            } else {
                StatsReporter.reportEvent(11066);
            }
        } else {
            cards.add(CardFactory.create(CardType.CARD_TYPE_CLEAN));
            cards.add(CardFactory.create(CardType.CARD_TYPE_BATTERY_TEMPER));
            if (hasAutoRunItems()) {
                StatsReporter.reportEvent(11062);
            } else {
                StatsReporter.reportEvent(11066);
            }
        }

        // This check must match the SDK check initAdapter uses when sizing the spacer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            cards.add(CardFactory.create(CardType.CARD_TYPE_POWER_RANK));
        }
        cards.add(CardFactory.create(CardType.CARD_TYPE_BATTERY_STATUS));
        cards.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_FOOTER));
        return cards;
    }

    /**
     * Synchronized on the fragment. It empties and refills the same list, then notifies the whole
     * adapter. Any exception from the notify is caught and dropped.
     */
    private synchronized void refreshCards() {
        cards.clear();
        cards.addAll(buildCards());
        try{
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStepFinished(int savedSize, boolean fromPremature) {
        loadTopPageStatus(true);
        ExamTimeHelper.saveExamTime(context);
        ProcessInfoDataRequestBean bean = new ProcessInfoDataRequestBean(null, null, true);
        DataRequestHelper.requestData(bean, null);
        CardDataHelper.getInstance().clearItems(CardDataHelper.ChangedEnum.CHANGED_BOOST);
        refreshCards();

        StatsReporter.report(11012, fromPremature ? "1" : "0", savedSize + "");
    }

    @Override
    public void onAllStepsFinished() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setTabSwitchEnabled(true);
        }

        startBoosterAnimation(R.mipmap.card_icon_app_booster);
    }

    /**
     * Does nothing unless this tab is selected and no result page is open. The header animation's
     * start prepares the result page, and its end builds and commits the ResultFragment.
     */
    private void startOneTapOptimize() {
        final MainActivity activity = (MainActivity) getActivity();
        if (!isSelectedTab() || activity.isInResultPage()) {
            return;
        }

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                prepareResultPage();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MainActivity activity = (MainActivity) getActivity();
                // The animation can end after the activity is gone or finishing; the result page
                // is skipped in that case.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (fragmentManager == null) {
                    fragmentManager = activity.getSupportFragmentManager();
                    fragmentManager.addOnBackStackChangedListener(BatteryPlusFragment.this);
                }
                ResultFragment fragment = new ResultFragment();
                // Tab switching stays off until onAllStepsFinished or onBackPressed turns it back
                // on.
                activity.setTabSwitchEnabled(false);

                // A copy: onStepFinished empties the helper's list before the page builds its cards.
                List<String> packageNames = new ArrayList<>(CardDataHelper.getInstance().getBoostPackages());
                fragment.setOptimizeParams(ResultFragment.OptimizeType.ONE_TAP_OPT, 0, 0L, packageNames,
                        ExamStatusHelper.getStatusColor(getExamStatus(), context), null);
                fragment.setAdPosition(414);
                StatsReporter.reportOnce(10010);

                fragment.setListener((ResultFragment.ResultListener) BatteryPlusFragment.this);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.result_container, fragment, "fragment_result");
                transaction.addToBackStack("battery_plus_result_fragment");
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // was saved. The cost is that the transaction may be missing after a restore.
                transaction.commitAllowingStateLoss();

                setTitleText(localeManager.getString(R.string.optimizing));

                batteryButton.onVisibilityChanged(View.INVISIBLE);

                activity.bottomBar.onVisibilityChanged(View.INVISIBLE);
            }
        };
        playHeaderAnimation(listener, true);
    }

    /**
     * Acts only while the activity reports a result page. It shows the button and bottom bar
     * again, reverses the header animation, removes the result fragment and pops the back stack,
     * then sets the app title and tells the activity the page closed.
     */
    public void closeResultPage() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isInResultPage()) {
            batteryButton.onVisibilityChanged(View.VISIBLE);
            activity.bottomBar.onVisibilityChanged(View.VISIBLE);

            resetTitle();
            reverseHeaderAnimation(null, true);
            restoreHeader();
            removeResultFragment(fragmentManager);

            // POP_BACK_STACK_INCLUSIVE also removes the named entry, not just the entries above
            // it. The immediate variant runs the pop before the title is set below.
            fragmentManager.popBackStackImmediate("battery_plus_result_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            resetTitle();

            setTitleText(localeManager.getString(R.string.app_label));
            activity.onResultPageClosed();
        }
    }

    @Override
    public void onBackStackChanged() {
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null) {
                boolean hasResultFragment = false;
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof ResultFragment) {
                        hasResultFragment = true;
                        break;
                    }
                }
                if (hasResultFragment) {
                    setResultMode(true);
                    setTitleBarAlpha(1.0F);
                } else {
                    setResultMode(false);
                    setTitleBarAlpha(0.0F);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeResultPage();
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setTabSwitchEnabled(true);
        }
    }

    @Override
    public void onFragmentAction(FragmentAction action, Bundle extraData) {
        super.onFragmentAction(action, extraData);

        switch (action) {
            case RESULT_ACTION_FINISH:
                closeResultPage();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isScrollAtTop() {
        if (recyclerView != null) {
            return recyclerView.isAtTop();
        } else {
            return false;
        }
    }

    @Override
    public ExamStatus getExamStatus() {
        ExamStatus status = ExamStatus.EXCELLENT;
        switch (batteryStatus) {
            case SCANNING:
                // fall down
            case HEALTHY:
                status = ExamStatus.EXCELLENT;
                break;
            case NEED_OPT:
                status = ExamStatus.NEED_OPTIMIZE;
                break;
            case HIGH_CONSUMING:
                status = ExamStatus.DANGER;
                break;
            default:
                break;
        }
        return status;
    }

    @Override
    public void refreshExamStatus() {
        super.refreshExamStatus();
        ExamStatusHelper.setCurrentStatus(getExamStatus());
        refreshBatteryState(false);
    }

    @Override
    public void onBoostChanged(boolean isEmpty) {
    }

    @Override
    public void onAutoRunChanged(boolean isEmpty) {
        if (isEmpty) {
            CardDataHelper.getInstance().loadAutoRunApps(new CardDataHelper.OnFinishedCallback() {
                @Override
                public void onFinished() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPeerWakeupChanged(boolean isEmpty) {
    }

    @Override
    public void onPowerRankChanged(boolean isEmpty) {
        if (isEmpty) {
            CardDataHelper.getInstance().loadPowerUsage(new CardDataHelper.OnFinishedCallback() {

                @Override
                public void onFinished() {
                    updatePowerRankCard();
                }

            });
        } else {
            updatePowerRankCard();
        }
    }

    @Override
    public void onAppBoosterChanged() {
    }

    @Override
    public void onCleanChanged() {
        try {
            for (Card mCard : cards) {
                if (mCard.type == CardType.CARD_TYPE_CLEAN) {
                    int index = cards.indexOf(mCard);
                    adapter.notifyItemChanged(index);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns when there are no power rank items. If a power rank card exists, its single position
     * is re-bound; otherwise a new card is inserted through the adapter.
     */
    private void updatePowerRankCard() {
        List<PowerRankCard.PowerRankItem> items = CardDataHelper.getInstance().getPowerUsageItems();
        if (items.isEmpty()) {
            return;
        }

        boolean exist = false;
        for (Card card : cards) {
            if (card.type == CardType.CARD_TYPE_POWER_RANK) {
                exist = true;
                int index = cards.indexOf(card);
                try {
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(index, 1);
                    }
                } catch (Exception e) {
                }
                break;
            }
        }

        // No power rank card yet: insert one right after the remaining time card
        if (!exist) {
            for (Card card : cards) {
                // Only a remaining time card marks the insert point. When cards holds none, no
                // power rank card is inserted.
                if (card.type != CardType.CARD_TYPE_REMAINING_TIME) {
                    continue;
                }
                if (adapter != null) {
                    adapter.insertCard(CardFactory.create(CardType.CARD_TYPE_POWER_RANK),
                            cards.indexOf(card) + 1);
                }
                break;
            }
        }
    }

    /**
     * Re-applies the current status to the button, tab and charging state without touching the
     * header text or the stats. For SCANNING only the charging part runs. Unlike
     * applyBatteryStatus, its NEED_OPT branch does not check isResultShown.
     */
    public void applyBatteryInfo(BatteryInfo batteryInfo) {
        final MainActivity activity = (MainActivity) getActivity();
        switch (this.batteryStatus) {
            case HEALTHY:
                if(batteryButton != null) {
                    batteryButton.setButtonStatus(1,
                            BatteryCapacity.getInstance().getBatteryLevel(), localeManager.getString(R.string.main_btn_optimize));
                }
                if (activity != null && isSelectedTab()) {
                    if (activity.getTabState() == 0) {
                        activity.setTabState(1);
                    }
                    lastStatusCode = 1;
                    BatteryMonitor.getInstance().refresh();
                }
                break;
            case NEED_OPT:
                // fall down
            case HIGH_CONSUMING:
                highConsumingPercent = BatteryCapacity.getInstance().getHighConsumingPercent();
                if(batteryButton != null) {
                    batteryButton.setButtonStatus(2,
                            BatteryCapacity.getInstance().getBatteryLevel(), localeManager.getString(R.string.main_btn_optimize));
                }
                if (activity != null && isSelectedTab()) {
                    if (activity.getTabState() == 0) {
                        activity.setTabState(2);
                    }
                    lastStatusCode = 2;
                    BatteryMonitor.getInstance().refresh();
                }
                break;
            default:
                break;
        }

        if (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL) {
            if(batteryButton != null) {
                batteryButton.setCharging(true);
            }
            if (activity != null && isSelectedTab()) {
                activity.setChargingState(true);
            }
        } else {
            if(batteryButton != null) {
                batteryButton.setCharging(false);
            }
            if (activity != null && isSelectedTab()) {
                activity.setChargingState(false);
            }
        }
    }

    public void updateBatteryStatusCard(BatteryInfo batteryInfo) {
        // A null argument is replaced by fresh battery info, which the temperature unit broadcast
        // relies on.
        if (batteryInfo == null) {
            batteryInfo = BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null);
        }
        if (cards == null) {
            return;
        }

        for (Card card : cards) {
            if (card.type != CardType.CARD_TYPE_BATTERY_STATUS) {
                continue;
            }
            BatteryStatusCard statusCard = (BatteryStatusCard) card;
            statusCard.temperature = BatteryTemperatureManager.getInstance().formatTemperature(batteryInfo.mTemperature);
            statusCard.voltage = BatteryTemperatureManager.getInstance().formatVoltage(batteryInfo.mVoltage);
            // A missing remaining time of 0 or less is replaced by BatteryCapacity's estimate. The
            // estimate is written into the BatteryInfo passed in, so the caller's object changes
            // too.
            if (batteryInfo.mRemaining <= 0) {
                batteryInfo.mRemaining = BatteryCapacity.getInstance().getRemainingTime();
            }
            statusCard.remainingTime = NumberUtils.format(batteryInfo.mRemaining, 0);
            statusCard.overheated = BatteryTemperatureManager.getInstance().isOverheated(batteryInfo);
            statusCard.temperatureNormal = BatteryTemperatureManager.getInstance().isTemperatureNormal(batteryInfo.mLevel);

            int index = cards.indexOf(card);
            try {
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(index, 1);
                }
            } catch (Exception e) {
            }
            break;
        }
    }

    /**
     * Rebuilds the use time items of the first remaining time card and re-binds that one position.
     * It does nothing when no such card is in the list.
     */
    public void updateRemainingTimeCard() {
        if (cards == null) {
            return;
        }

        for (Card card : cards) {
            if (card.type != CardType.CARD_TYPE_REMAINING_TIME) {
                continue;
            }
            RemainingTimeCard statusCard = (RemainingTimeCard) card;
            statusCard.items = CardDataHelper.getInstance().buildUseTimeItems();
            int index = cards.indexOf(card);
            try {
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(index, 1);
                }
            } catch (Exception e) {
            }
            break;
        }
    }

    @Override
    public void onOptimizeProgress(int progress) {
        super.onOptimizeProgress(progress);

        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof ResultFragment) {
                        ((ResultFragment) fragment).updateProgress(progress);
                        break;
                    }
                }
            }
        }

    }

    /**
     * An exam status change triggers a full refresh under the same conditions as onResume. A
     * temperature unit change rebuilds the battery status card's texts from fresh battery info.
     */
    class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_examstatus_changed".equals(action)) {
                if (isCurrentFragment(BatteryPlusFragment.this) && canRefreshStatus() && !isResultShown()) {
                    refreshBatteryState(true);
                }
            } else if ("action_temperatureunit_changed".equals(action)) {
                updateBatteryStatusCard((BatteryInfo) null);
            }
        }
    }
}

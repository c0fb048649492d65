/*
 * Drives the charging tab: it shows battery state, notice cards, a charge-maintenance toggle and a
 * calendar of past charge days. On first view it may instead show a guide cover over the card
 * list, which stays until the user skips it or enables fast charge. Battery, charge-stat and
 * card-data listeners are registered in onCreate and removed in onDestroy. Each refresh first
 * loads charge timestamps through DataRequestHelper. It then rebuilds the maintainDays and
 * normalDays lists in place, recomputes streakCount and rebuilds the cards that read those shared
 * lists. The calendar highlights are repainted from the same lists.
 */
package com.qihoo.batterysaverplus.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.qihoo.batterysaverplus.ui.main.widget.ChargeCalendarView;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.battery.monitor.BatteryListener;
import com.qihoo.batterysaverplus.battery.monitor.BatteryMonitor;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.history.ChargingHistoryActivity;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.ChargingMaintenanceDetailActivity;
import com.qihoo.batterysaverplus.ui.main.holder.CalendarListener;
import com.qihoo.batterysaverplus.ui.main.holder.CardAdapter;
import com.qihoo.batterysaverplus.ui.main.holder.OnItemClickListener;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.card.CalendarCard;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardFactory;
import com.qihoo.batterysaverplus.ui.main.card.CardType;
import com.qihoo.batterysaverplus.ui.main.card.ChargeNoticeCard;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.util.CardDataLoadMonitor;
import com.qihoo.batterysaverplus.ui.main.util.ChargeStatMonitor;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.charge_time.ChargeTimeRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.charge_time.ChargeTimeResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.view.BatteryPack;
import com.qihoo.batterysaverplus.view.ChargeButton;
import com.qihoo.batterysaverplus.view.Wave;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import java.util.Locale;

/**
 * 充电tab
 *
 */
public class ChargeFragment extends TaskFragment implements BatteryListener, CalendarListener,
		CardDataLoadMonitor.CardDataLoadListener, ChargeStatMonitor.ChargeStatListener {

	// 给label页面赋值
	private LocaleTextView titleText;
	/**
	 * Hidden in favour of titleText except while charging below 100%, when it and detailText show
	 * the summary and remaining time.
	 */
	private LocaleTextView summaryText;
	private LocaleTextView detailText;

	/**
	 * Length of the latest run of consecutive maintenance-charge days, recomputed by
	 * updateDayLists and copied into the calendar card.
	 */
	private int streakCount = 0;
	//日历上打勾的点
	private ArrayList<CalendarDay> maintainDays;
	/**
	 * Days with a normal charge but no maintenance charge; these are mutated in place so cards and
	 * the calendar keep seeing current data.
	 */
	private ArrayList<CalendarDay> normalDays;

	private ChargeButton chargeButton;
	private ChargeCalendarView calendarView;

	private ViewGroup coverLayout;
	private LocaleTextView coverTitle;

	private Wave waveView;
	private BatteryPack batteryPack;
	/**
	 * True while the guide cover hides the card list; it gates the wave view, the smart-charge
	 * card and the guide stat reports.
	 */
	private boolean showGuide = false;

	//当前在那个tab里
	private int tabIndex;

	/**
	 * Calls onChargeStatChanged on power connect or disconnect; both monitors are registered with
	 * context here and unregistered in onDestroy.
	 */
	private ChargeStatMonitor chargeStatMonitor;
	private CardDataLoadMonitor cardLoadMonitor;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These list objects are created once and only cleared and refilled afterwards, because
		// CalendarCard instances and highlight maps keep references to them.
		maintainDays = new ArrayList<>();
		normalDays = new ArrayList<>();

        //初始化电池信息,注册充电监听
		BatteryMonitor.getInstance().addListener(this);
		// Set before refresh() so a synchronous onBatteryStatusChanged callback already has the
		// tab index for the badge lookup.
		tabIndex = 1;
		BatteryMonitor.getInstance().refresh();

		//充电统计监听
		chargeStatMonitor = new ChargeStatMonitor(this);
		// Registration must be paired with the unregister in onDestroy, or the monitor keeps
		// calling into a destroyed fragment.
		chargeStatMonitor.register(context);

		//卡片监听, 刷新卡片
		cardLoadMonitor = new CardDataLoadMonitor(this);
		cardLoadMonitor.register(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chargeStatMonitor.unregister(context);
		BatteryMonitor.getInstance().removeListener(this);

		// The view may never have been created, so the button can still be null here. Clearing its
		// listeners drops the anonymous classes, which hold a reference to this fragment.
		if (null != chargeButton) {
			chargeButton.setButtonAnimatorListener(null);
			chargeButton.setOnClickListener(null);
		}

		cardLoadMonitor.unregister(context);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		// The superclass inflates the layout via createView and sets up recyclerView and
		// containerView, which initRecyclerView relies on.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		titleText = (LocaleTextView) view.findViewById(R.id.title);
		summaryText = (LocaleTextView) view.findViewById(R.id.tx_1);
		detailText = (LocaleTextView) view.findViewById(R.id.tx_2);

		chargeButton = (ChargeButton) view.findViewById(R.id.battery_btn);
		// Tapping the button starts the animation explicitly, and the history screen opens only
		// when that animation reports it has finished.
		chargeButton.setAnimationEnabled(false);
		chargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// ClickThrottle drops rapid repeated taps so the animation and the history launch
				// are not started several times.
				if (ClickThrottle.isTapAllowed()) {
					chargeButton.startAnimation();
				}
			}
		});
		chargeButton.setButtonAnimatorListener(new ChargeButton.ButtonAnimatorListener() {
			@Override
			public void onAnimationFinished() {
				Intent intent = new Intent();
				intent.setClass(context, ChargingHistoryActivity.class);
				startActivity(intent);
				// The second argument tells this entry point apart from the calendar card (0L) and
				// the date click (1L), which open the same screen.
				StatsReporter.report(12204, 2L);
			}

			@Override
			public void onAnimationStart() {

			}

			@Override
			public void onAnimationEnd() {

			}

			@Override
			public void onAnimationCancel() {

			}

			@Override
			public void onAnimationRepeat() {

			}
		});

		coverLayout = (ViewGroup) view.findViewById(R.id.cover_layout);
		// Makes the cover consume taps so cards underneath cannot be clicked while the guide is
		// shown.
		coverLayout.setClickable(true);
		coverTitle = (LocaleTextView) view.findViewById(R.id.cover_title);
		waveView = (Wave) view.findViewById(R.id.wave1);
		batteryPack = (BatteryPack) view.findViewById(R.id.pack1);
		batteryPack.setPackColor(Color.WHITE);

		//显示guide条件
		showGuide = shouldShowGuide();
		// The guide decision is made once per view creation; refreshGuideVisibility in onResume
		// can later hide the cover but never shows it again.
		if (showGuide) {
			initRecyclerView(view);
		}

		return view;
	}

	/**
	 * Sets up the guide cover rather than the list: it hides the cards, wires the skip and enable
	 * buttons and fills in the title.
	 */
	private void initRecyclerView(View view) {
		//只显示guide
		recyclerView.setVisibility(View.GONE);
		containerView.setVisibility(View.INVISIBLE);
		coverLayout.setVisibility(View.VISIBLE);

		view.findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				coverLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				containerView.setVisibility(View.VISIBLE);

				// Persisting the skip makes shouldShowGuide return false from now on, so the guide
				// does not come back on later resumes.
				SharedPref.setBoolean(context, "key_charge_tab_smart_lock_guide_skipped", true);
				StatsReporter.report(12221);
			}
		});

		view.findViewById(R.id.enable_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				coverLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				containerView.setVisibility(View.VISIBLE);
				// Enabling here does not set the skip flag. Later visibility therefore relies on
				// SmartLockManager.canShowChargingGuide changing once fast charge is on.
				SmartLockManager.getInstance().setFastChargeEnabled(true, 9, true);
				LocaleToast.getInstance().show(R.string.charge_guide_enable_toast);
				StatsReporter.report(12222);
			}
		});

		// Picks the plural form by count: 0 or fewer uses the _n string, exactly 1 the singular,
		// and 2 or more the _s string with the count.
		int count = CardDataHelper.getInstance().getBoostPackages().size();
		if (count <= 0) {
			coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1_n));
		} else if (count == 1) {
			coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1, count));
		} else {
			coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1_s, count));
		}

		// The title starts with multi-line enabled and is shrunk until it fits in two lines.
		fitTwoLines(coverTitle);
	}

	@Override
	public void onPageShown() {
		super.onPageShown();
		if (showGuide) {
			// Reports a guide impression only while the cover is actually in use.
			StatsReporter.report(12220);
		}
	}

	@Override
	protected View createView(final LayoutInflater inflater, @Nullable final ViewGroup container) {
		return inflater.inflate(R.layout.charge_fragment, container, false);
	}

	@Override
	public void onViewCreated(final View v, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		//刷新guide
		refreshGuideVisibility();

		refreshBattery();
		// With no notice or smart-charge card at the top, the maintenance header is opened
		// whenever the list is collapsed.
		if (isCardListEmpty() && null != cardAdapter && null != recyclerView) {
			cardAdapter.setChargeMaintenanceOpen(!recyclerView.isExpanded());
		}

		// Cards and highlights are rebuilt only after the charge-time request completes. The
		// callback also runs on failure, so the cards refresh with the previous day lists.
		loadChargeTimes(new RefreshCallback() {
			@Override
			public void onRefresh() {
				refreshCards();
				refreshHighlights();
			}
		});
	}

	//是否显示guide
	private void refreshGuideVisibility() {
		// This only hides the cover once the conditions stop holding; a cover that is already
		// hidden is not reopened here.
		showGuide = shouldShowGuide();
		if (!showGuide) {
			coverLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			containerView.setVisibility(View.VISIBLE);
		}
	}

    //是否显示guide,满足条件,没有跳过,服务开启,手机是不低配
	private boolean shouldShowGuide() {
		// The guide shows only when it was not skipped, SmartLockManager allows it, and the screen
		// is not small.
		boolean guideSkipped = SharedPref.getBoolean(context, "key_charge_tab_smart_lock_guide_skipped", false);
		boolean canShowGuide = SmartLockManager.getInstance().canShowChargingGuide();
		boolean lowConfigPhone = false;
		int[] screenSize = ScreenUtil.getScreenSize(context);
		// A screen counts as low-config only if both dimensions are within 480x800. For example,
		// 480x800 suppresses the guide, while 480x854 or 720x1280 does not.
		if (screenSize[0] <= 480 && screenSize[1] <= 800) {
			lowConfigPhone = true;
		}

		return !guideSkipped && canShowGuide && !lowConfigPhone;
	}

	//刷新电池状态
	public synchronized void refreshBattery() {
		// Both the charging status and the full status count as charging, so a plugged-in full
		// battery still shows as charging.
		BatteryInfo batteryInfo = BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null);
		if (chargeButton != null) {
			//电池显示是否充电
			if (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING
					|| batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL) {
				chargeButton.setCharging(true);
			} else {
				chargeButton.setCharging(false);
			}

			//电池显示是否低电量
			int level = BatteryCapacity.getInstance().getBatteryLevel();
			// A level of 20 or below gives state 2; for example, 20 gives state 2 and 21 gives
			// state 1.
			if (level > 20) {
				chargeButton.setBatteryState(1, level);
			} else {
				chargeButton.setBatteryState(2, level);
			}

			// The wave belongs to the guide cover, so it is updated only while the guide is
			// showing.
			if (showGuide && null != waveView) {
				waveView.setWave(2, level);
			}
		}

		updateSummary(batteryInfo);
	}

	//根据不同状态显示电池状态信息
	private void updateSummary(BatteryInfo batteryInfo) {
		// Called before onCreateView has bound the views (for example from a battery callback),
		// this returns without touching anything.
		if (titleText == null || summaryText == null || detailText == null) {
			return;
		}

		// The status comes from ChargeManager, but case 1 also checks batteryInfo. If the two
		// disagree about charging, nothing is changed and the previous texts stay.
		int result = getStatusType();
		switch (result) {
			case 1: //充电
				if (batteryInfo != null && (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING
						|| batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL)) {
					// Below 100% it shows the summary and the remaining time; at 100% it shows
					// only the completion title.
					if (batteryInfo.mLevel < 100) {
						titleText.setVisibility(View.GONE);
						summaryText.setVisibility(View.VISIBLE);
						detailText.setVisibility(View.VISIBLE);
						summaryText.setLocalText(R.string.notify_main_charging_summary);
						// Falls back to 60 minutes when no remaining-time estimate has been stored
						// yet.
						int minutes = SharedPref.getInt(context, "key_charge_remaining", 60);
						detailText.setLocalText(NumberUtils.formatDuration(minutes, 0));
					} else {
						titleText.setVisibility(View.VISIBLE);
						summaryText.setVisibility(View.GONE);
						detailText.setVisibility(View.GONE);
						titleText.setLocalText(R.string.notify_main_charging_complete);
					}
				}
				break;
			case 2:
				titleText.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				titleText.setLocalText(localeHelper.getString(R.string.charge_lv2));
				break;
			case 3: //低电量
				titleText.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				titleText.setLocalText(localeHelper.getString(R.string.charge_lv3));
				break;
			case 4:
				titleText.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				titleText.setLocalText(localeHelper.getString(R.string.charge_lv4));
				break;
			case 5:
				titleText.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				titleText.setLocalText(localeHelper.getString(R.string.charge_lv5));
				break;
			case 6:
				titleText.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				titleText.setLocalText(localeHelper.getString(R.string.charge_lv6));
				break;
			case 7:
				titleText.setVisibility(View.VISIBLE);
				summaryText.setVisibility(View.GONE);
				detailText.setVisibility(View.GONE);
				titleText.setLocalText(localeHelper.getString(R.string.charge_lv7));
				break;
			default:
				break;
		}
	}

    //刷新日历卡片
	private synchronized void highlightCalendarCard() {
		// Only the first calendar card is updated; the break stops the loop even though the reload
		// finishes later in its callback.
		for (final Card card : cards) {
			if (card.type == CardType.CARD_TYPE_CHARGE_CALENDAR) {
				loadChargeTimes(new RefreshCallback() {
					@Override
					public void onRefresh() {
						// The card is assigned the same list objects again, so only its status and
						// streak count really change.
						CalendarCard calendarCard = (CalendarCard) card;
						calendarCard.calendarStatus = getCalendarStatus();
						calendarCard.streakCount = streakCount;
						calendarCard.maintainDays = maintainDays;
						calendarCard.normalDays = normalDays;
						// Notifies just this card's position, which is looked up at callback time
						// in case the list changed while loading.
						cardAdapter.notifyItemChanged(cards.indexOf(card));
						refreshHighlights();
					}
				});
				break;
			}
		}
	}

	/**
	 * Requests the stored maintenance and normal charge timestamps. callback, if not null, runs
	 * once the request ends with either success or failure.
	 */
	public void loadChargeTimes(final RefreshCallback callback) {
		ChargeTimeRequestBean requestBean = new ChargeTimeRequestBean();
		DataCallBack dataCallBack = new DataCallBack() {
			@Override
			public void onSuccess(DataResponse result) {
				handleResponse((ChargeTimeResponseBean) result);
			}

			public void handleResponse(ChargeTimeResponseBean responseBean) {
				List<Long> chargeMaintainTimeList = responseBean.getChargeMaintainTimeList();
				List<Long> chargeNormalTimeList = responseBean.getChargeNormalTimeList();

				// Updates the shared day lists and streakCount before the callback, so anything
				// the callback rebuilds sees the new data.
				updateDayLists(chargeMaintainTimeList, chargeNormalTimeList);
				if (null != callback) {
					callback.onRefresh();
				}
			}

			@Override
			public void onFailure(DataError error) {
				if (null != callback) {
					callback.onRefresh();
				}
			}
		};

		DataRequestHelper.requestData(requestBean, dataCallBack);
	}

	/**
	 * Rebuilds both day lists in place from timestamps and recomputes streakCount; it is
	 * synchronized with the other methods that read these fields.
	 */
	private synchronized void updateDayLists(List<Long> chargeMaintainTimeList,
											 List<Long> chargeNormalTimeList) {
		maintainDays.clear();
		normalDays.clear();

		List<CalendarDay> maintainCalendars = toCalendarDays(chargeMaintainTimeList);
		List<CalendarDay> normalCalendars = toCalendarDays(chargeNormalTimeList);

		maintainDays.addAll(maintainCalendars);
		normalDays.addAll(normalCalendars);

		//normalDays 中排除maintainDays
		excludeNormalDays();

		// The streak is counted on raw maintenance timestamps in order, one formatted day string
		// per timestamp, not on the deduplicated CalendarDay list.
		List<String> strings = formatDays(chargeMaintainTimeList);
		List<String> consecuiveCount = countConsecutive(strings);
		streakCount = consecuiveCount.size();
	}

	private void excludeNormalDays() {
		// 普通充电数据过滤保养充电数据
		normalDays.removeAll(maintainDays);
	}

	private void refreshHighlights() {
		// Key 0 holds maintenance days and key 1 normal days. Any exception from the calendar is
		// swallowed, so a failed repaint leaves the old highlights.
		if (null != calendarView) {
			try {
				HashMap<Integer, Collection<CalendarDay>> dayList = new HashMap<>();
				dayList.put(0, maintainDays);
				dayList.put(1, normalDays);
				calendarView.setHighlightedDays(dayList);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	@Override
	public void onCalendarChanged(final MaterialCalendarView calendarView) {
		// Called by the adapter when the calendar view is bound. The reference is kept so
		// refreshHighlights can repaint it later.
		this.calendarView = (ChargeCalendarView) calendarView;
		// Fixes the calendar to the current month with single selection and no top bar; days
		// outside the month are shown but cannot be clicked.
		calendarView.setTopbarVisible(false);
		calendarView.setPagingEnabled(false);
		calendarView.setAllowClickDaysOutsideCurrentMonth(false);
		calendarView.setSelectionColor(context.getResources().getColor(R.color.tx_e));
		calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
		// Highlights are applied after the first layout pass. The listener removes itself first,
		// so this runs only once per binding.
		calendarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				calendarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				try {

					HashMap<Integer, Collection<CalendarDay>> dayList = new HashMap<>();
					dayList.put(0, maintainDays);
					dayList.put(1, normalDays);
					((ChargeCalendarView) calendarView).setHighlightedDays(dayList);
				} catch (Exception e) {
					// ignore
				}
			}
		});
	}

	//匹配day
	private List<CalendarDay> toCalendarDays(final List<Long> chargeMaintainTimeList) {
		List<CalendarDay> days = new ArrayList<>();
		if (null != chargeMaintainTimeList) {
			for (Long timestamp : chargeMaintainTimeList) {
				Date date = new Date(timestamp);
				CalendarDay calendarDay = CalendarDay.from(date);
				days.add(calendarDay);
			}
		}
		return days;
	}

	private List<String> formatDays(final List<Long> chargeMaintainTimeList) {
		List<String> days = new ArrayList<>();
		if (null != chargeMaintainTimeList) {
			// The pattern comes from a string resource with Locale.US, so digits do not vary with
			// the device locale.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.date_day), Locale.US);
			for (Long timestamp : chargeMaintainTimeList) {
				String dateString = simpleDateFormat.format(new Date(timestamp));
				if (!TextUtils.isEmpty(dateString)) {
					days.add(dateString);
				}
			}
		}
		return days;
	}

	/**
	 * Walks adjacent pairs, adding both members of each consecutive pair and clearing everything
	 * on any break, so only the run after the last break survives. For example, [3,4,5] gives 3
	 * entries, and [3,4,5,7] gives 0 because the last pair breaks. A single entry gives 0, and two
	 * equal strings differ by 0 and count as a break.
	 */
	private List<String> countConsecutive(final List<String> days) {
		List<String> data = new ArrayList<>();

		if (null == days || days.isEmpty()) {
			return data;
		}

		if (days == null || days.isEmpty()) {
			return data;
		}

		int size = days.size();
		for (int i = 0; i < size; ) {
			String first = days.get(i);
			i++;
			if (size > i) {
				String second = days.get(i);
				if (isConsecutive(first, second)) {
					if (!data.contains(first)) {
						data.add(first);
					}

					if (!data.contains(second)) {
						data.add(second);
					}
				} else {
					data.clear();
				}
			}
		}

		return data;
	}

	/**
	 * Two entries are consecutive only when their Utils.str2Int values differ by exactly 1 in
	 * either direction.
	 */
	private boolean isConsecutive(final String first, final String second) {
		return Math.abs(Utils.str2Int(first, 0) - Utils.str2Int(second, 0)) == 1 ? true : false;
	}

	@Override
	protected void setupRecyclerView() {
		// Card gap in pixels for 8dp; for example, on a density of 2.0 this gives 16.
		final int gap = DensityUtil.dip2px(context, 8.0f);
		// Fills the list in place because the adapter is built on this same cards list object.
		synchronized (this) {
			//create cards
			final List<Card> cardList = createCards();
			cards.clear();
			cards.addAll(cardList);
		}
		cardAdapter = new CardAdapter(context, cards, containerHeight, gap);
		setupCardClickListener();
		// Cards scale in and fade in, and setFirstOnly limits this to each item's first appearance
		// rather than every rebind.
		final AnimationAdapter animationAdapter = new AlphaInAnimationAdapter(new ScaleInAnimationAdapter(cardAdapter));
		animationAdapter.setFirstOnly(true);
		final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		FadeInAnimator animator = new FadeInAnimator(interpolator);
		// Add and remove animations last 200 ms, which covers notice and smart-charge cards
		// removed on click.
		animator.setAddDuration(200);
		animator.setRemoveDuration(200);
		recyclerView.setAdapter(animationAdapter);
		recyclerView.setItemAnimator(animator);
	}

	@Override
	public void refreshCards() {
		// Locking on this fragment serializes the rebuild with createCards, updateDayLists and
		// refreshBattery. Failures, for example before cardAdapter exists, are ignored and the
		// list stays as it was.
		synchronized (this) {
			try {
				synchronized (this) {
					List<Card> cardList = createCards();
					cards.clear();
					cards.addAll(cardList);
				}
				cardAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	@Override
	protected synchronized List<Card> createCards() {
		List<Card> cardList = new ArrayList<>();
		cardList.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_HEADER));

		//5-status
		ChargeNoticeCard noticeCard = buildNoticeCard();
		if (noticeCard != null) {
			cardList.add(noticeCard);
			// A top card is present, so the maintenance header is told to close.
			if (null != cardAdapter) {
				cardAdapter.setChargeMaintenanceOpen(false);
			}
		} else if (!showGuide && SmartLockManager.getInstance().canShowChargingGuide()) {
			cardList.add(CardFactory.create(CardType.CARD_TYPE_SMART_CHARGE));
			if (null != cardAdapter) {
				cardAdapter.setChargeMaintenanceOpen(false);
			}
		}

		//2-status charging maintenance status
		if (ChargeManager.getInstance().isMaintain()) {
			cardList.add(CardFactory.create(CardType.CARD_TYPE_GROUP_CHARGE_MAINTENANCE));
			cardList.add(CardFactory.create(CardType.CARD_TYPE_CHARGE_STATUS));
		} else {
			cardList.add(CardFactory.create(CardType.CARD_TYPE_CHARGE_MAINTENANCE));
			StatsReporter.report(12208);
		}

		//calendar card
		cardList.add(CardFactory.create(CardType.CARD_TYPE_GROUP_CHARGE_RECORD));
		CalendarCard calendarCard = (CalendarCard) CardFactory.create(CardType.CARD_TYPE_CHARGE_CALENDAR);
		// getCalendarStatus also reports a stat, so each rebuild records one calendar-status
		// event.
		calendarCard.calendarStatus = getCalendarStatus();
		calendarCard.streakCount = streakCount;
		calendarCard.maintainDays = maintainDays;
		calendarCard.normalDays = normalDays;
		cardList.add(calendarCard);

		cardList.add(CardFactory.create(CardType.CARD_TYPE_EMPTY_FOOTER));
		return cardList;
	}

	@Override
	public ExamStatus getExamStatus() {
		return ExamStatus.CHARGE;
	}

	@Override
	protected void setupCardClickListener() {
		// This runs after cardAdapter is assigned in setupRecyclerView and adds the adapter's
		// calendar, item and date listeners.
		if (isCardListEmpty()) {
			cardAdapter.setChargeMaintenanceOpen(!recyclerView.isExpanded());
		}

		cardAdapter.setCalendarCallback(this);
		cardAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position, RecyclerView.ViewHolder holder) {
				//handle card click
				Card card = null;
				// A position outside the list leaves card null and the click is ignored.
				try {
					card = cards.get(position);
				} catch (Exception e) {
					//ignore
				}

				if (card == null) {
					return;
				}

				switch (card.type) {
					case CARD_TYPE_CHARGE_NOTICE:
						// Notice and smart-charge cards are dismissed on click. If that leaves no
						// top card, the list is re-expanded to its current state with animation.
						cardAdapter.removeCard(position);
						if (isCardListEmpty()) {
							recyclerView.setExpanded(recyclerView.isExpanded(), true);
						}

						ChargeNoticeCard chargeNoticeCard = (ChargeNoticeCard) card;
						// Storing the click time per notice level is what buildNoticeCard checks
						// to hide that level again.
						switch (chargeNoticeCard.count) {
							case 1:
								SharedPref.setLong(context, "key_notice_card_lv1_clicked_time",
										System.currentTimeMillis());
								break;
							case 2:
								SharedPref.setLong(context, "key_notice_card_lv2_clicked_time",
										System.currentTimeMillis());
								StatsReporter.report(12207, "0", "0");
								break;
							case 3:
								SharedPref.setLong(context, "key_notice_card_lv3_clicked_time",
										System.currentTimeMillis());
								StatsReporter.report(12207, "1", "0");
								break;
							case 4:
								SharedPref.setLong(context, "key_notice_card_lv4_clicked_time",
										System.currentTimeMillis());
								StatsReporter.report(12207, "2", "0");
								break;
							case 5:
								SharedPref.setLong(context, "key_notice_card_lv5_clicked_time",
										System.currentTimeMillis());
								StatsReporter.report(12207, "3", "0");
								break;
							default:
								break;
						}

						break;
					case CARD_TYPE_CHARGE_STATUS:
						StatsReporter.report(12211);
						Intent intent = new Intent();
						intent.setClass(context, ChargingMaintenanceDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						break;
					case CARD_TYPE_CHARGE_MAINTENANCE:
						LocaleToast.getInstance().show(R.string.charging_maintenance_toast);
						// Turns maintenance on, updates the header and battery text at once, then
						// reloads charge times and rebuilds cards so maintenance cards replace
						// this one.
						ChargeManager.getInstance().setMaintain(true, 0);
						if (isCardListEmpty()) {
							cardAdapter.setChargeMaintenanceOpen(!recyclerView.isExpanded());
						}
						refreshBattery();
						loadChargeTimes(new RefreshCallback() {
							@Override
							public void onRefresh() {
								refreshCards();
							}
						});
						break;
					case CARD_TYPE_CHARGE_CALENDAR:
						intent = new Intent();
						intent.setClass(context, ChargingHistoryActivity.class);
						startActivity(intent);
						StatsReporter.report(12204, 0L);
						break;
					case CARD_TYPE_SMART_CHARGE:
						cardAdapter.removeCard(position);
						if (isCardListEmpty()) {
							recyclerView.setExpanded(recyclerView.isExpanded(), true);
						}
						SmartLockManager.getInstance().setFastChargeEnabled(true, 9, true);
						LocaleToast.getInstance().show(R.string.task_open_succeed);
						break;
					default:
						break;
				}
			}
		});

		cardAdapter.setDateClickListener(new ChargeCalendarView.OnDateClickedListener() {
			@Override
			public void onDateClicked(@NonNull final CalendarDay date) {
				Intent intent = new Intent();
				intent.setClass(context, ChargingHistoryActivity.class);
				// The clicked day is passed as a string from NumberUtils.formatDate so the history
				// screen can open on that date.
				intent.putExtra("key_date_clicked",
						NumberUtils.formatDate(context, date.getDate().getTime()));
				startActivity(intent);
				StatsReporter.report(12204, 1L);
			}
		});
	}

	private boolean isSameMonth(final long time) {
		SimpleDateFormat simpleDateFormat =
				new SimpleDateFormat(context.getString(R.string.date_year_month), Locale.US);
		// Compares now and time as strings in the year-month pattern, so they match only when both
		// fall in the same month of the same year.
		return simpleDateFormat.format(new Date()).equals(simpleDateFormat.format(new Date(time)));
	}

	private boolean isSameDay(final long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.date_year_month_day),
				Locale.US);
		// Same as isSameMonth but with the year-month-day pattern, so only the same calendar day
		// matches.
		return simpleDateFormat.format(new Date()).equals(simpleDateFormat.format(new Date(time)));
	}

	//创建notice卡片
	private ChargeNoticeCard buildNoticeCard() {
		// Builds the notice card for the current level, or returns null when the level is 0 or a
		// recent click suppresses it.
		String title = null;
		String detail = null;
		int noticeLevel = getNoticeLevel();
		if (noticeLevel > 0) {
			boolean canShow = true;
			long lastClickTime;
			switch (noticeLevel) {
				case 1:
					// Level 1 is hidden for good once it has been clicked, since any stored time
					// above 0 suppresses it.
					lastClickTime = SharedPref.getLong(context, "key_notice_card_lv1_clicked_time", 0L);
					if (lastClickTime > 0L) {
						canShow = false;
					}
					title = localeHelper.getString(R.string.charge_maintenance);
					detail = localeHelper.getString(R.string.charge_notice_lv1);
					break;
				case 2:
					lastClickTime = SharedPref.getLong(context, "key_notice_card_lv2_clicked_time", 0L);
					// Levels 2, 4 and 5 stay hidden only on the day they were clicked and come
					// back the next day. A shown card reports an impression with "1".
					if (lastClickTime > 0L && isSameDay(lastClickTime)) {
						canShow = false;
					} else {
						StatsReporter.report(12207, "0", "1");
					}
					title = localeHelper.getString(R.string.charge_notice_lv2_title);
					detail = localeHelper.getString(R.string.charge_notice_lv2);
					break;
				case 3:
					lastClickTime = SharedPref.getLong(context, "key_notice_card_lv3_clicked_time", 0L);
					// Level 3 stays hidden for the rest of the calendar month it was clicked in.
					if (lastClickTime > 0L && isSameMonth(lastClickTime)) {
						canShow = false;
					} else {
						StatsReporter.report(12207, "1", "1");
					}
					title = localeHelper.getString(R.string.charge_notice_lv3_title);
					detail = localeHelper.getString(R.string.charge_notice_lv3);
					break;
				case 4:
					lastClickTime = SharedPref.getLong(context, "key_notice_card_lv4_clicked_time", 0L);
					if (lastClickTime > 0L && isSameDay(lastClickTime)) {
						canShow = false;
					} else {
						StatsReporter.report(12207, "2", "1");
					}
					title = localeHelper.getString(R.string.charge_notice_lv4_title);
					detail = localeHelper.getString(R.string.charge_notice_lv4);
					break;
				case 5:
					lastClickTime = SharedPref.getLong(context, "key_notice_card_lv5_clicked_time", 0L);
					if (lastClickTime > 0L && isSameDay(lastClickTime)) {
						canShow = false;
					} else {
						StatsReporter.report(12207, "3", "1");
					}
					title = localeHelper.getString(R.string.charge_notice_lv5_title);
					detail = localeHelper.getString(R.string.charge_notice_lv5);
					break;
				default:
					break;
			}

			if (canShow) {
				ChargeNoticeCard chargeNoticeCard = (ChargeNoticeCard) CardFactory.create(CardType.CARD_TYPE_CHARGE_NOTICE);
				chargeNoticeCard.title = title;
				chargeNoticeCard.description = detail;
				// The level is read again here, not reused from noticeLevel; the click handler
				// uses this value to pick which click-time key to store.
				chargeNoticeCard.count = getNoticeLevel();
				return chargeNoticeCard;
			}
		}
		return null;
	}

	/**
	 * Returns 0 unless maintenance is on. It then picks the first matching condition in this
	 * order: low battery (20 or below) 2, monthly first healthy 3, remind due 4, last charge cool
	 * 5.
	 */
	private int getNoticeLevel() {
		if (ChargeManager.getInstance().isMaintain()) {
			if (BatteryCapacity.getInstance().getBatteryLevel() <= 20) {
				return 2;
			}

			if (ChargeManager.getInstance().isMonthlyFirstHealthy()) {
				return 3;
			}

			if (ChargeManager.getInstance().isRemindDue()) {
				return 4;
			}

			if (ChargeManager.getInstance().isLastChargeCool()) {
				return 5;
			}

		}
		return 0;
	}

	//获取当前的状态
	private int getStatusType() {
		// Charging takes priority over every other state; then maintenance off gives 2, and the
		// rest follow getNoticeLevel's order, shifted up by one and with 7 as the fallback.
		if (ChargeManager.getInstance().isCharging()) {
			//充电
			return 1;
		} else if (!ChargeManager.getInstance().isMaintain()) {
			return 2;
		} else if (BatteryCapacity.getInstance().getBatteryLevel() <= 20) {
			return 3;  //电量低于百分之二十
		} else if (ChargeManager.getInstance().isMonthlyFirstHealthy()) {
			return 4;
		} else if (ChargeManager.getInstance().isRemindDue()) {
			return 5;
		} else if (ChargeManager.getInstance().isLastChargeCool()) {
			return 6;
		}

		return 7;
	}

	//获取状态
	private int getCalendarStatus() {
		int status;
		// Maps streakCount to a status when maintenance is on: 15 or more gives 2, 8 to 14 gives
		// 3, 2 to 7 gives 4, 1 gives 5, and 0 gives 6. For example, a streak of 8 gives status 3.
		// Each call also reports the chosen status.
		if (!ChargeManager.getInstance().isMaintain()) {
			status = 1;
			StatsReporter.report(12214, 0L);
		} else if (streakCount >= 15) {
			status = 2;
			StatsReporter.report(12214, 1L);
		} else if (streakCount < 15 && streakCount >= 8) {
			status = 3;
			StatsReporter.report(12214, 2L);
		} else if (streakCount < 8 && streakCount >= 2) {
			status = 4;
			StatsReporter.report(12214, 3L);
		} else if (streakCount == 1) {
			status = 5;
			StatsReporter.report(12214, 4L);
		} else {
			status = 6;
			StatsReporter.report(12214, 5L);
		}
		return status;
	}

	@Override
	public void onBatteryStatusChanged() {
		// Battery callbacks can arrive after the fragment is detached, when there is no activity
		// to update.
		if (getActivity() == null) {
			return;
		}

		((MainActivity) getActivity()).tabBadges[2] =
				((MainActivity) getActivity()).getTabBadge(tabIndex);
		refreshBattery();
	}

	@Override
	public void onChargeStatChanged(final boolean isActionPowerConnected) {
		// The header is refreshed on every plug change, but the calendar is reloaded only on
		// disconnect.
		refreshBattery();
		if (!isActionPowerConnected) {
			highlightCalendarCard();
		}
	}

	@Override
	protected void onTopVisibilityChanged(final boolean topVisible) {
		// Without top cards, the list follows the top area's visibility, expanding or collapsing
		// with animation.
		if (isCardListEmpty()) {
			recyclerView.setExpanded(topVisible, true);
		}
	}

	/**
	 * Returns true only when maintenance is on and the list has no notice or smart-charge card.
	 * With maintenance off it is always false, whatever the list holds.
	 */
	private boolean isCardListEmpty() {
		if (ChargeManager.getInstance().isMaintain()) {
			for (Card card : cards) {
				if (card.type == CardType.CARD_TYPE_CHARGE_NOTICE
						|| card.type == CardType.CARD_TYPE_SMART_CHARGE) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	public void refreshHeader() {
		// Same header sync as in onResume, guarded for calls before the adapter or list exist.
		if (isCardListEmpty() && null != cardAdapter && null != recyclerView) {
			cardAdapter.setChargeMaintenanceOpen(!recyclerView.isExpanded());
		}
	}

	@Override
	public void onBoostChanged(boolean cleaned) {
		// Only the guide cover title depends on the boost package count, so nothing happens when
		// the guide is not shown.
		if (showGuide && null != coverTitle) {
			if (cleaned) {
				// After a clean, the package data is refreshed first and the title is recomputed
				// in the completion callback; otherwise the current count is used at once.
				CardDataHelper.getInstance().refreshAll(new CardDataHelper.OnFinishedCallback() {
					@Override
					public void onFinished() {
						int count = CardDataHelper.getInstance().getBoostPackages().size();
						if (count <= 0) {
							coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1_n));
						} else if (count == 1) {
							coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1, 1));
						} else {
							coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1_s, count));
						}
					}
				});
			} else {
				int count = CardDataHelper.getInstance().getBoostPackages().size();
				if (count <= 0) {
					coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1_n));
				} else if (count == 1) {
					coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1, 1));
				} else {
					coverTitle.setLocalText(localeHelper.getString(R.string.charge_guide_title1_s, count));
				}
			}
		}
	}

	// 逐步缩小字号, 直到文字不超过两行
	private void fitTwoLines(final LocaleTextView textView) {
		// Each posted pass runs after layout, so getLineCount reflects the current size. The text
		// shrinks by 1px per pass until it fits, for example 40px at three lines becomes 39px and
		// is checked again. The view is made visible only once it fits.
		textView.setSingleLine(false);
		textView.post(new Runnable() {
			@Override
			public void run() {
				if (textView.getLineCount() > 2) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);
					textView.invalidate();
					fitTwoLines(textView);
				} else {
					textView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onAutoRunChanged(boolean cleaned) {

	}

	@Override
	public void onPeerWakeupChanged(boolean cleaned) {

	}

	@Override
	public void onPowerRankChanged(boolean cleaned) {

	}

	@Override
	public void onCleanChanged() {

	}

	@Override
	public void onAppBoosterChanged() {

	}

	/**
	 * Called once a charge-time load has finished, on both success and failure, so the code that
	 * follows can rebuild views.
	 */
	public interface RefreshCallback {
		void onRefresh();
	}
}

/*
 * Hosts the charging lock screen: a progress view fed by the shared Charge object, a scroll view
 * holding at most a suggested card or ad cards, an optional guide bar and a menu popup. The owning
 * activity forwards its lifecycle calls and broadcast intents here. Battery and power intents
 * refresh Charge and push it to the progress view, while screen on/off sets mIsScreenOn, which
 * decides whether an ad card's show is reported now or deferred through hasDelete. Ads arrive
 * asynchronously: requestAdvGroup asks the ad interface, which later calls onAdvReceived, then
 * setAdvView and addCardView. Layout sizes are shared through the LayoutData singleton.
 */
package com.meldabex.lockscreen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldabex.lockscreen.Charge;
import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.activity.MobileChargingActivity;
import com.meldabex.lockscreen.report.LockScreenReport;
import com.meldabex.lockscreen.sdk.ILockScreenAd;
import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.AppUtils;
import com.meldabex.lockscreen.util.FastDoubleClickUtils;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.meldabex.lockscreen.util.NetworkUtils;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class MobileChargingView extends FrameLayout implements View.OnClickListener,
		GuideBarView.OnAniCompleteListener, LockScreenViewAdapter,
		MobileChargingScrollView.MobileScrollAdapter {
	public static final String TAG = "MobileChargingView";
	public static final boolean DEBUG = false;
	public enum CardType {
		Null, SuggestedCard, AD
	}

	private MobileChargingScrollView mobileChargingScrollView;
	private Context mContext;
	private Activity mActivity;
	private ChargingProgress mChargingProgressView;
	private TextView mChargingTitle;

	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;

	private Charge charge;
	private ActivityStatus activityStatus;
	private FrameLayout switchMenu;

	private static final int ACTION_UP_RANGE = 0;
	/**
	 * Raw touch position at ACTION_DOWN; offsetX is the horizontal drag distance from it and keeps
	 * the last ACTION_MOVE value until the next move.
	 */
	float startX;
	float startY;
	float offsetX;
	/**
	 * True while a slide-back or slide-out animation runs, so ACTION_MOVE events cannot fight the
	 * animator over translationX.
	 */
	private boolean isSlidAnimating = false;
	private OnChargingViewSlideListener slideListener;
	private TextView slideTextView;
	/**
	 * Set when ads were requested or cards cleared while the screen was off, so the ad-card show
	 * report waits for the next screen-on.
	 */
	private boolean hasDelete = false;
	private boolean mIsScreenOn;
	private boolean hasStop;

	private GuideBarView mGuideBarView;
	/**
	 * Evaluated once when the view is constructed, so later changes in the helper do not affect
	 * this instance.
	 */
	private boolean isShowGuideBar = ScreenChargingHelper.getInstance()
			.checkIsShowGuideBars();
	/**
	 * Bound to the looper of the thread that constructs the view; used to delay finishing the
	 * activity after an ad click.
	 */
	private Handler mHandler = new Handler();

	private ILockScreenCommon mLockScreenCommon;
	private ILockScreenHelper mLockScreenHelper;
	private ILockScreenAd mLockScreenAd;

	public enum ActivityStatus {
		Create, Start, Resume, Pause, Stop, Destory
	}

	public MobileChargingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view must be inflated with an Activity context or this cast throws; mContext below
		// is the SDK context, separate from the view's own context.
		this.mActivity = (Activity) context;
		this.mContext = LockScreenSDK.getInstance().getContext();
		this.layoutInflater = LayoutInflater.from(getContext());
		charge = ScreenChargingHelper.getInstance().charge;

		mLockScreenCommon = LockScreenSDK.getInstance().getLockScreenCommon();
		mLockScreenHelper = LockScreenSDK.getInstance().getLockScreenHelper();
		mLockScreenAd = LockScreenSDK.getInstance().getLockScreenAd();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mGuideBarView = (GuideBarView) findViewById(R.id.speed_bar_view);
		mGuideBarView.setOnAniCompleteListener(this);
		int curShowGuideBarType = ScreenChargingHelper.getInstance()
				.getCurShowGuideBarType();

		// When the guide bar shows, its height is stored as the line bottom so the rest of the
		// layout leaves room for it; otherwise that space is zero.
		if (isShowGuideBar) {
			if (curShowGuideBarType == 1) {
				LockScreenReport.dbLog(13333);
			} else if (curShowGuideBarType == 3) {
				LockScreenReport.dbLog(13338);
			} else if (curShowGuideBarType == 2) {
				LockScreenReport.dbLog(13336);
			}
			mGuideBarView.setVisibility(View.VISIBLE);
			mGuideBarView.setData();
			int speedBarHeight = (int) getResources().getDimension(
					R.dimen.speed_bar_height);
			LayoutData.getInstance().setLineBottom(speedBarHeight);
		} else {
			mGuideBarView.setVisibility(View.GONE);
			LayoutData.getInstance().setLineBottom(0);
		}

		mChargingProgressView = (ChargingProgress) findViewById(R.id.mobile_charging_pro_view);
		mobileChargingScrollView = (MobileChargingScrollView) findViewById(R.id.super_scroll_view);
		mobileChargingScrollView.setMobileScrollAdapter(this);

		switchMenu = (FrameLayout) findViewById(R.id.switch_menu);
		mChargingTitle = (TextView) findViewById(R.id.charging_title);
		mChargingTitle.setText(LockScreenSDK.getInstance().getString(
				R.string.app_name));

		switchMenu.setOnClickListener(this);
		slideTextView = (TextView) findViewById(R.id.slid_to_unlock);
		slideTextView.setText(LockScreenSDK.getInstance().getString(
				R.string.slide_unlock)
				+ " >");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int WIDTH = MeasureSpec.getSize(widthMeasureSpec);
		int HEIGHT = MeasureSpec.getSize(heightMeasureSpec);
		// Only when both sizes are known are the LayoutData sizes written into child layout
		// params, and this happens before super measures so the children are measured with them.
		if (WIDTH > 0 && HEIGHT > 0) {
			beforeMeasure();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void beforeMeasure() {
		if (mobileChargingScrollView != null) {
			mobileChargingScrollView.getLayoutParams().height = LayoutData
					.getInstance().getScrollViewHeight();
		}

		if (isShowGuideBar) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGuideBarView
					.getLayoutParams();
			layoutParams.bottomMargin = LayoutData.getInstance()
					.getSpeedBarY();
			mGuideBarView.setLayoutParams(layoutParams);
		}
	}

	public void onReceiver(Intent intent) {
		String action = intent.getAction();
		// Battery-changed intents carry the readings, so Charge is filled from the intent; the
		// power connect/disconnect branches instead refresh Charge through the context.
		if ("qihoo_action_battery_changed".equals(action)) {
			updateChargingStatus(intent);
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			ScreenChargingHelper.getCharge(mContext, charge);
			setChargingViews();
		} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			ScreenChargingHelper.getCharge(mContext, charge);
			setChargingViews();
			if(mGuideBarView.getVisibility()==View.VISIBLE){
				mGuideBarView.refreshMemroyText();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			mIsScreenOn = true;
			onScreenOn();
			if(mGuideBarView.getVisibility()==View.VISIBLE){
				mGuideBarView.refreshMemroyText();
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			mIsScreenOn = false;
		}
	}

	private static final int CHARGING_TYPE = 1;

	// 这个方法应该需要在检测了建议卡片信息后才调用
	private void checkAndShowSuggestCard() {
		if (mLockScreenHelper != null) {
			View view = mLockScreenHelper.getSuggestCardView(getContext());
			if (view != null) {
				// The helper may hand back a view that is already attached, and adding a view that
				// has a parent throws, so the card and its show-time record are only added once.
				if (view.getParent() == null) {
					LockScreenSharedPref.setLong(mContext,
							"the_suggest_card_last_show_time",
							System.currentTimeMillis());
					addCardView(view, CardType.SuggestedCard);
				}
			}
		}
	}

	/**
	 * showType 10 always requests ads; showType 3 drops the cards and requests again only when a
	 * screen-on time is stored and more than the refresh interval has passed. Example: refresh
	 * time 300 s gives 300000 ms, so a stored time 360000 ms old triggers a reload and one 200000
	 * ms old does not.
	 */
	public void onNewIntent(boolean isScreenOn, int showType) {
		this.mIsScreenOn = isScreenOn;
		long off_time = LockScreenSharedPref.getLong(mContext,
				"key_smartlock_screen_on_time", 0);
		long now_time_gap_off_time = mLockScreenHelper
				.getSmartLockAdvRefreshTime() * 1000L;
		if (showType == 10) {
			requestAdvGroup();
			// 清除state2的数据
			ScreenChargingHelper.getInstance().clearOffScreenTime(2);
		} else if (showType == 3) {
			if (off_time != 0) {
				// 如果有记录
				long timeInterval = System.currentTimeMillis() - off_time;
				if (timeInterval > now_time_gap_off_time) {
					// 抛弃之前的卡片，重新去拉取一次广告
					disappearCard(true);
					requestAdvGroup();
				}
			}
		}

		if (showType == 3) {
			ScreenChargingHelper.getInstance().recordScreenOnTime(0);
		}

		reportShow(showType);
	}

	private void reportShow(int showType) {
		// First value is "0" for AC charging and "1" for other types, or empty when there is no
		// Charge; second is "0" when the network is available and "1" otherwise.
		LockScreenReport.dbLog(31003, charge != null ? charge.getChargingType() == Charge.ChargingType.AC ? "0" : "1" : "",
				NetworkUtils.isNetworkAvailable(mContext) ? "0" : "1", showType);
	}

	public void onActivityCreate(boolean isScreenOn, int showType) {
		this.mIsScreenOn = isScreenOn;
		mLockScreenAd.onChargingViewCreate(mContext, this);
		activityStatus = ActivityStatus.Create;
		setChargingViews();
		reportShow(showType);
		// For the charging show type, a suggested card replaces the ad flow entirely: the early
		// return skips both the card clearing and the ad request.
		if(showType==CHARGING_TYPE){
			if (ScreenChargingHelper.getInstance().checkIsAddSuggestCard()) {
				// 再去判断展示哪一张卡片信息
				checkAndShowSuggestCard();
				return;
			}
		}

		// With the screen on, cards are cleared and ads fetched at once; with it off, ads are
		// fetched only when missing or expired, and the show report is deferred to onScreenOn.
		if (isScreenOn) {
			dispatchShowView();
		} else {
			checkRequestAdCardData();
			hasDelete = true;
		}
	}

	// 这里不仅仅是广告
	public void onScreenOn() {
		ScreenChargingHelper.getInstance().refreshChage();
		setChargingViews();
		checkIsReportAdvCardShow();
	}

	private void checkIsReportAdvCardShow() {
		// The flag is cleared only once an ad card is actually present and reported, so a deferred
		// report stays pending until an ad arrives.
		if (hasDelete) {
			// 假如当前有广告卡片
			if(hasAdCard()){
				onAdCardShow(CardType.AD);
				LockScreenReport.dbLog(31034, NetworkUtils.getNetWorkType(mContext));
				hasDelete = false;
			}
		}
	}

	public void onActivityResume() {
		activityStatus = ActivityStatus.Resume;
	}

	public void onActivityStop() {
		activityStatus = ActivityStatus.Stop;
		hasStop = true;
	}

	public void onActivityDestory() {
		activityStatus = ActivityStatus.Destory;

		ScreenChargingHelper.getInstance().onChargingDestory();
		if (mChargingProgressView != null) {
			mChargingProgressView.onActivityDestory();
		}
		if (mLockScreenAd != null) {
			mLockScreenAd.onChargingDestory(mContext);
		}
	}

	public void onActivityStart() {
		activityStatus = ActivityStatus.Start;
	}

	private void dispatchShowView() {
		if (mobileChargingScrollView != null) {
			mobileChargingScrollView.removeAllCardView();
		}
		requestAdvGroup();
	}

	private void requestAdvGroup() {
		if (mLockScreenAd != null) {
			mLockScreenAd.requestAdvGroup(mContext);
		}
	}

	private void addCardView(View cardView, CardType type) {
		addCardView(cardView, type, createDefaultLayoutParams());
	}

	private LinearLayout.LayoutParams createDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void addCardView(View cardView, CardType type,
			LinearLayout.LayoutParams params) {
		if (mobileChargingScrollView == null) {
			return;
		}

		// A null view or CardType.Null means clear every card instead of adding one.
		if (cardView == null || type == CardType.Null) {
			mobileChargingScrollView.removeAllCardView();
		} else {
			if (cardView != null) {
				// The CardType tag identifies the card later, and translationX is reset so a view
				// reused after a swipe does not appear shifted.
				cardView.setTag(type);
				ViewHelper.setTranslationX(cardView, 0);
				mobileChargingScrollView.addCardViews(cardView, type, params);

				if (type == CardType.SuggestedCard) {
					// 发送建议卡片展示统计；
					LockScreenReport
							.dbLog(13313);
				}
			}
		}
	}

	public void setAdvView(Object data) {
		// 先去绑定视图
		View view = null;
		if (mLockScreenAd != null) {
			view = mLockScreenAd.bindAdView(mContext, data, mIsScreenOn);
		}
		if (view == null) {
			return;
		}
		// The raw ad data is kept on the view under R.id.root so needShowAdAll can hand it back to
		// the ad interface.
		view.setTag(R.id.root, data);

		if (mobileChargingScrollView == null) {
			return;
		}

		// An existing ad card causes every card to be cleared first, so the new ad does not sit
		// beside an earlier ad or a suggested card.
		if (mobileChargingScrollView.hasAdCard()) {
			mobileChargingScrollView.removeAllCardView();
			addCardView(view, CardType.AD);
		} else {
			addCardView(view, CardType.AD);
		}
	}

	private void updateChargingStatus(Intent intent) {
		ScreenChargingHelper.getCharge(intent, charge);
		setChargingViews();
	}

	public void disappearCard(boolean checkTime) {
		// With false nothing is removed.
		if (checkTime) {
			mobileChargingScrollView.removeAllCardView();
		}
	}

	private void setChargingViews() {
		if (mChargingProgressView != null) {
			mChargingProgressView.setCharge(charge);
		}
	}

	private void checkRequestAdCardData() {
		boolean hasAdCard = false;
		if (mobileChargingScrollView != null) {
			hasAdCard = mobileChargingScrollView.hasAdCard();
		}

		if (mLockScreenAd == null) {
			return;
		}

		// An existing ad card is replaced only when the ad interface reports it overdue; without
		// one, ads are always requested.
		if (hasAdCard) {
			boolean hasExpire = mLockScreenAd.isOverDue(mContext);
			if (hasExpire) {
				mLockScreenAd.requestAdvGroup(mContext);
			}
		} else {
			mLockScreenAd.requestAdvGroup(mContext);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped. The menu button opens the popup, and each popup item
		// closes it, starts its screen through the helper, then finishes the lock screen.
		if (FastDoubleClickUtils.isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.switch_menu) {
			initPopupWindow(v);
			LockScreenReport.dbLog(13026);
		} else if (id == R.id.settings_tv) {
			LockScreenReport
					.dbLog(13027);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			if (mLockScreenHelper != null) {
				mLockScreenHelper.startChargingSettingActivity(mContext);
			}
			finish();
		} else if (id == R.id.slient_tv) {
			LockScreenReport.dbLog(13317);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			if (mLockScreenHelper != null) {
				mLockScreenHelper.startAutoRunActivity(mContext);
			}
			finish();
		} else if (id == R.id.charge_tv) {
			LockScreenReport.dbLog(13316);
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			if (mLockScreenHelper != null) {
				mLockScreenHelper.startChargeHistoryActivity(mContext);
			}
			finish();
		}
	}

	private void hideNavigationBar() {
		if (mActivity != null) {
			if (mActivity instanceof MobileChargingActivity) {
				((MobileChargingActivity) mActivity).hideNavigationBar();
			}
		}
	}

	private void finish() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	private void initPopupWindow(View click) {
		LinearLayout popupLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.speed_charge_switch_popupwindow, null);
		TextView slientTv = (TextView) popupLayout.findViewById(R.id.slient_tv);
		TextView chargeTv = (TextView) popupLayout
				.findViewById(R.id.charge_tv);
		TextView settingsTv = (TextView) popupLayout
				.findViewById(R.id.settings_tv);

		slientTv.setText(mLockScreenCommon
				.getLocalString(R.string.silent_string));
		chargeTv.setText(mLockScreenCommon
				.getLocalString(R.string.records_string));
		settingsTv.setText(mLockScreenCommon
				.getLocalString(R.string.settings));

		slientTv.setOnClickListener(this);
		chargeTv.setOnClickListener(this);
		settingsTv.setOnClickListener(this);
		float dip = 142;
		int width = AppUtils.dip2px(mContext, dip);
		// A new popup is built on each menu tap; the background drawable together with
		// outside-touchable lets a tap outside the popup dismiss it.
		popupWindow = new PopupWindow(popupLayout, width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Closing the popup asks the activity to hide the navigation bar again.
						hideNavigationBar();
					}
				});
		int[] location = new int[2];
		int screenWidth = ScreenUtil.getScreenWidth(mContext);
		// The popup is right-aligned with a 16 dp margin and placed 56 dp below the top of the
		// tapped view. Example: screen 1080 px at density 3 gives width 426 px and x = 1080 - 426
		// - 48 = 606.
		int x = screenWidth - width
				- AppUtils.dip2px(mContext, 16.0F);
		click.getLocationOnScreen(location);
		int y = location[1] + AppUtils.dip2px(mContext,
				56.0F);
		popupWindow.showAtLocation(click, Gravity.NO_GRAVITY, x,
                y);
		
		LockScreenReport.dbLog(31009);
	}

	@Override
	public void onScroll(MobileChargingScrollView.ScrollInfo scrollInfo) {
		if (mChargingProgressView != null) {
			mChargingProgressView.onScroll(scrollInfo);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getRawX();
			startY = event.getRawY();
			isSlidAnimating = false;
			// Returning true on ACTION_DOWN is what makes this view receive the following move and
			// up events.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startX = 0;
			float translationX = ViewHelper.getTranslationX(this);
			// The release threshold is 35% of the measured width. Example: width 1080 px gives 378
			// px, so a 400 px drag slides out to 1080 and notifies the listener, while a 200 px
			// drag springs back to 0.
			if (offsetX < getMeasuredWidth() * 0.35f) {
				animatSlid(false, translationX, 0f);
			} else {
				animatSlid(true, translationX, getMeasuredWidth());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSlidAnimating) {
				return false;
			}
			offsetX = event.getRawX() - startX;
			// Only rightward drags move the view; with a range of 0 any positive offset counts.
			if (offsetX > ACTION_UP_RANGE) {
				ViewHelper.setTranslationX(this, offsetX);
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Animates translationX from its current value to endx over 200 ms with acceleration; the
	 * slide listener is called only when isFinish is true, and isSlidAnimating is cleared at the
	 * end so dragging works again.
	 */
	private void animatSlid(final boolean isFinish, float startX, float endx) {
		isSlidAnimating = true;
		ValueAnimator slideAnima = ValueAnimator.ofFloat(new float[] {
				startX, endx });
		slideAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float translationX = (Float) animation.getAnimatedValue();
				ViewHelper.setTranslationX(MobileChargingView.this, translationX);
			}
		});
		slideAnima.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (isFinish && slideListener != null) {
					slideListener.OnChargingViewSlideFinished();
				}
				isSlidAnimating = false;
			}
		});
		slideAnima.setInterpolator(new AccelerateInterpolator());
		slideAnima.setDuration(200L);
		slideAnima.start();
	}

	public void setOnChargingViewSlideListener(
			OnChargingViewSlideListener slideListener) {
		this.slideListener = slideListener;
	}

	public interface OnChargingViewSlideListener {
		void OnChargingViewSlideFinished();
	}

	@Override
	public void onRemove(View view, CardType type) {
		if (type == null) {
			return;
		}
		LockScreenReport
				.dbLog(31018,
						type == CardType.SuggestedCard ? 3
								: 0);
	}

	@Override
	public void onRemoveAllCards() {
		// Cards removed while the screen is off mark the next screen-on for an ad show report.
		if (!mIsScreenOn) {
			hasDelete = true;
		}
	}

	@Override
	public void onAdCardShow(CardType type) {
		if (type == CardType.AD) {
			if (mLockScreenAd != null) {
				// Ad shows are reported only while the screen is on; screen-off cases go through
				// hasDelete instead.
				if (mIsScreenOn) {
					mLockScreenAd.onCardShowAll();
				}
			}
		}
	}

	@Override
	public boolean needShowAdAll(View view) {
		Object adData = view.getTag(R.id.root);
		if(mLockScreenAd==null){
			return false;
		}
		return mLockScreenAd.needShowAll(adData);
	}

	@Override
	public void onSlideOpenSuggestedCard() {
		if (mLockScreenHelper != null) {
			mLockScreenCommon
					.dbLog(13314);
			mLockScreenHelper.startAutoRunActivity(mContext);
			if (mActivity != null) {
				mActivity.finish();
			}
		}
	}

	@Override
	public void onAdvReceived(Object data) {
		setAdvView(data);
	}

	@Override
	public boolean hasAdCard() {
		if (mobileChargingScrollView != null) {
			return mobileChargingScrollView.hasAdCard();
		}
		return false;
	}

	@Override
	public Object findAdvData() {
		if (mobileChargingScrollView != null) {
			return mobileChargingScrollView.findAdvData();
		}
		return null;
	}

	@Override
	public void onAdvClicked(final View v) {
		// On a locked screen the click is stored as a task in the helper and the lock screen moves
		// to the back, so the ad click and finish run when that task is executed. Otherwise any
		// stored task is cleared, the click runs now and the activity finishes after 1000 ms.
		if (ScreenUtil.isSreenLocked(mContext)) {
			Runnable clickTask = new Runnable() {
				@Override
				public void run() {
					clickAdv(v);
					if (mActivity != null) {
						mActivity.finish();
					}
				}
			};
			ScreenChargingHelper.getInstance().setClickTask(clickTask);
			if (mActivity != null) {
				// 最小化启动锁屏页;
				mActivity.moveTaskToBack(true);
			}
		} else {
			ScreenChargingHelper.getInstance().setClickTask(null);
			clickAdv(v);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mActivity != null) {
						mActivity.finish();
					}
				}
			}, 1000L);
		}
		ScreenChargingHelper.getInstance().removeScreenOnMeesage();
	}

	@Override
	public void onComplainClick() {
		hideNavigationBar();
	}

	private void clickAdv(View v) {
		if (mLockScreenAd != null) {
			mLockScreenAd.onClickAd(v);
		}
	}

	@Override
	public void onAniComplete() {
		mGuideBarView.setVisibility(View.GONE);
		mGuideBarView.setGuideViewDeletedTime();
		ScreenChargingHelper.getInstance().setCurShowGuideBarType(0);
		LayoutData.getInstance().setLineBottom(0);
		mChargingProgressView.refreshMidLineY();
	}

	@Override
	public boolean canSlidDelete(View child) {
		// Every card may be swiped away.
		return true;
	}
}

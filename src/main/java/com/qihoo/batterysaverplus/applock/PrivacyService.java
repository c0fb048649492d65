/*
 * Shows a full-screen overlay lock over a protected app, reads a PIN or pattern, and on a correct
 * entry marks the package unlocked, removes the overlay and stops itself. onStartCommand holds the
 * static sLock monitor and uses the lock state to decide whether to rebuild the overlay or just
 * relock the package. showLockView removes any earlier overlay, builds window params, inflates the
 * root and the unlock content, and adds them through WindowManager. The area below the input
 * becomes a result card, a "lucky" card, an ad pager or a no-ad header, as chosen by
 * loadResultCard and loadAdvOrNoAd. A phone-state broadcast, the hide action and the normal unlock
 * path end in finishLock, while the relock-delay dialog stops the service directly; static fields
 * keep the last unlocked package and time across service instances.
 */
package com.qihoo.batterysaverplus.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract.IAdvView;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.meldabex.unlock.number.ApplockNumberLockView.OnPinNumberListener;
import com.meldabex.unlock.pattern.LockPatternUtils;
import com.meldabex.unlock.pattern.LockPatternView.Cell;
import com.meldabex.unlock.pattern.LockPatternView.OnPatternListener;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.applock.ui.AppLockPasswordActivity.PasscodeType;
import com.qihoo.batterysaverplus.applock.util.AdvReportUtil;
import com.qihoo.batterysaverplus.applock.util.ApplockResultCardHelper;
import com.qihoo.batterysaverplus.applock.util.ApplockResultCardHelper.Card;
import com.qihoo.batterysaverplus.applock.util.AppLabelLoadTask;
import com.qihoo.batterysaverplus.applock.util.AppIconLoadTask;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.applock.util.AppLockPrefs;
import com.qihoo.batterysaverplus.applock.util.PermissionUtil2;
import com.qihoo.batterysaverplus.applock.util.WindowOverlayUtil;
import com.qihoo.batterysaverplus.applock.view.ApplockCardLayout;
import com.qihoo.batterysaverplus.applock.view.InsertAdHelper;
import com.qihoo.batterysaverplus.applock.view.LockLayout;
import com.qihoo.batterysaverplus.applock.view.NoAdLayout;
import com.qihoo.batterysaverplus.applock.view.ScrollViewPager;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.dialog.MessageDialog;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.applock.util.BackgoundTask;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo.security.library.applock.util.KeyguardHelper;
import com.qihoo.security.opti.trashclear.ui.widget.CircleProgress;
import com.qihoo.security.widget.dialog.DelayChoiceDialog;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DelayedRunner;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Registered as the key listener of the root view so that Back is caught. The onClick override
 * does nothing; every clickable view gets its own anonymous listener instead.
 */
@SuppressLint("NewApi")
public class PrivacyService extends Service implements OnClickListener, OnKeyListener {

	private static final String LOG_TAG = "PrivacyService";

	/**
	 * onStartCommand reads this state. STOPING means stopSelf has been requested, so a new show
	 * request only relocks the package. SHOWN means the overlay is up and is rebuilt in place. Any
	 * other state gets an ad preload before the build.
	 */
	private enum LockState {
		SHOWN, // 已显示
		HIDDEN, // 已隐藏
		STOPING, // 正在结束服务
		STOPED, // 结束
		NULL, // 空
	}

	/**
	 * A static monitor shared by all instances. onStartCommand and hideRunnable take it around
	 * their work, so show and hide requests handled through them never run at the same time.
	 */
	private static Object sLock = new Object();
	/** 记录用户成功解锁的包名 */
	private static String lastUnlockedPkg = "";

	/** 记录用户成功解锁的时间 */
	private static long lastUnlockTime = 0;

	// --------------------------------------------------------------------------------------------------

	private LockState state = LockState.HIDDEN;
	/**
	 * The application context, used for preferences, stats and the async loaders, so they do not
	 * hold the service itself.
	 */
	private Context appContext;
	/**
	 * The shared lock store, used to mark a package unlocked, to relock it, and to store the
	 * chosen resume time.
	 */
	private AppLockConfig lockStore;
	/**
	 * The package name from the "applock_pkg" extra. It drives the icon and label loads, unlock
	 * marking and the 20-second repeat check, so it must be set before showLockView runs.
	 */
	private String lockedPkg;
	/**
	 * The latest show intent. prepareWindowParams reads lockedPkg from it again.
	 */
	private Intent pendingIntent;

	/**
	 * Registered in initComponents and unregistered in onDestroy. Each registration is paired with
	 * exactly one unregister per instance.
	 */
	private PhoneStateReceiver phoneStateReceiver;
	/**
	 * Posts UI work from background tasks and runs delayed steps. Removing callbacks only works
	 * for runnables posted through this same instance.
	 */
	private final DelayedRunner uiHandler = new DelayedRunner();

	// --------------------------------------------------------------------------------------------------
	private View rootView;
	/**
	 * The container that inflateUnlockContent clears and refills on each show. All stub lookups
	 * are made inside it.
	 */
	private RelativeLayout lockContainer;
	/**
	 * The full-screen ad layer. It starts GONE and is hidden again by the skip button, the
	 * progress ring, an ad click or the end of the countdown.
	 */
	private ViewGroup fullAdvContainer;
	/**
	 * The progress ring that startCountDown fills in 50 steps over five seconds.
	 */
	private CircleProgress cutDownProgress;
	/**
	 * The countdown area. setupFullAdv clears its click listener when an ad is shown.
	 */
	private FrameLayout processLayout;
	/**
	 * Holds the single ad card view. It is emptied before each new card is added.
	 */
	private FrameLayout advContent;
	/**
	 * A tap hides the full ad layer at once.
	 */
	private ImageView skipDownButton;
	/**
	 * Its text is parsed as an integer once a second and then decremented, so the layout must
	 * start it with a plain number.
	 */
	private TextView countDownText;
	/** rootView等的inflater */
	private LayoutInflater inflater;
	/** 密码输错的次数 */
	private int wrongAnswerCount;
	/**
	 * Played on the root view at each show. Fill-after keeps the final scale after the animation
	 * ends.
	 */
	private Animation scaleInAnimation = null;
	/**
	 * When this animation ends it calls finishLock, so starting it closes the overlay once it
	 * completes.
	 */
	private Animation fadeOutAnimation = null;
	/**
	 * Built lazily in startRotateAnimation: 30 degrees down to 0, pivoting on the centre, over 500
	 * ms.
	 */
	private Animation rotateAnimation ;

	/**
	 * Set to true when the stored show timestamp was still zero before this show. A correct entry
	 * then opens the explanatory dialog, which closes the overlay itself.
	 */
	private boolean firstShow;

	// --------------------------------------------------------------------------------------------------
	/** actionbar布局 */
	private View actionBarLayout;
	/** more菜单 */
	private PopupWindow moreMenu;
	/**
	 * The header icon. It shows the app's own icon while locked and the locked app's icon once the
	 * header switches state.
	 */
	private ImageView menuCustomIcon;
	/** actionbar上的红点 */
	private ImageView redPointView;
	/** 标题 */
	private LocaleTextView titleView;
	/**
	 * Opens the more menu, anchored at contentLayout.
	 */
	private ImageView moreButton;
	/**
	 * The anchor view for the more menu, both from the button and after three wrong entries.
	 */
	private View contentLayout;

	/**
	 * Cached locale singleton, used to format the relock texts and to read the localized arrays.
	 */
	private final LocaleManager localeManager = LocaleManager.getInstance();

	// ---------------------------------------------------------------------------------------------------
	/** applock内容部分 ------解锁界面view */
	private ImageView appIconView;
	/**
	 * Filled in the background with the locked app's label.
	 */
	private TextView appNameView;


	/** 结果卡布局 */
	private ApplockCardLayout cardLayout;
	/**
	 * Inflates the result card. A ViewStub can be inflated only once, so later calls in
	 * inflateCardLayout throw and are swallowed.
	 */
	private ViewStub cardViewStub;
	/** 输入密码部分 */
	private LockLayout lockLayout;


	// ------------------------------------------------------------------------------------------------------
	/** 展示结果卡Helper,负责数据 */
	private ApplockResultCardHelper resultCardHelper;
	/** 展示广告，指导图 */
	private ScrollViewPager guidePager;
	/**
	 * Built in setupGuidePager. It maps pager positions to real ad positions, and onDestroy
	 * destroys it.
	 */
	private AdPagerAdapter advPagerAdapter;
	/**
	 * Real ad positions already reported. Each ad page is bound and reported at most once per
	 * service instance.
	 */
	private HashSet<Integer> shownPageSet = new HashSet<Integer>();

	/**
	 * Assigned in inflateLockView. showLockView and removeLockView rely on it being set before
	 * they run.
	 */
	private WindowManager windowManager;
	/**
	 * Rebuilt by prepareWindowParams on every show. The layout listener may change its flags after
	 * the first layout pass.
	 */
	private android.view.WindowManager.LayoutParams windowParams;
	/**
	 * Inflates the ad pager the first time inflateGuidePager runs for the current content.
	 */
	private ViewStub guideViewStub;
	/** 无广告时的顶部布局，显示解锁提示和错误提示 */
	private NoAdLayout noAdLayout;
	/**
	 * Inflates the no-ad header the first time inflateNoAdLayout runs for the current content.
	 */
	private ViewStub noAdViewStub;
	/** 状态栏背景 */
	private View statusBarBg;
	/**
	 * The swipe arrow shown by showGuideArrow.
	 */
	private ImageView guideView;
	/**
	 * Looked up together with the pager in inflateGuidePager.
	 */
	private ImageView lightView;
	/**
	 * Ad data cached across rebuilds. loadAdvOrNoAd fetches again only when this is null or empty.
	 */
	private List<com.meldabex.adv.help.entity.AdvData> advList;
	/**
	 * Records when onCreate ran.
	 */
	private long startTime;

	//-----------------------------------------------------------------------------------------------------
	private LuckyAdDialog passcodeDialog;
	/**
	 * Kept as a field so the confirm button can read the selected index and onDestroy can dismiss
	 * it.
	 */
	private DelayChoiceDialog relockDialog;
	/**
	 * Created once and reused. Its listener and tip are replaced on each card click.
	 */
	private AppLockTipDialog tipDialog;
	/**
	 * Created on the first showGuideArrow(true) and reused after that.
	 */
	private TranslateAnimation guideAnimation;


	/** 隐藏applock界面并stop service */
	private final Runnable hideRunnable = new Runnable() {
		// Removes the overlay and stops the service while holding sLock. onStartCommand cancels
		// any pending post of this runnable before it handles a show request.
		@Override
		public void run() {
			synchronized (sLock) {
				long time = System.currentTimeMillis();
				finishLock();
			}
		}
	};

	/** 在第2页时显示指导箭头 */
	private final Runnable guideRunnable = new Runnable() {
		// Posted one second after the pager jumps to page 1 when the app box has three items. A
		// touch on the pager removes it first.
		@Override
		public void run() {
			// Acts only while the user is still on page 1. If the pager has moved or is gone,
			// nothing happens.
			if (guidePager != null && guidePager.getCurrentItem() == 1) {
				// The arrow animates only until a swipe to a real ad page sets this flag.
				if (SharedPref.getBoolean(appContext, "key_applock_guide_had_show", false)) {
					showGuideArrow(false);
				} else {
					showGuideArrow(true);
				}

				// Tells the pager that the guide was shown and lets page changes go ahead.
				guidePager.onGuideShown();
				guidePager.setIsReadyPageChange(true);
			}
		}
	};

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = System.currentTimeMillis();
		
		
		// All fields used by onStartCommand are set here. The framework runs onCreate before the
		// first onStartCommand.
		initComponents();
	}

	/**
	 * Only a change to portrait reapplies the pager margin, and only when an ad pager has been
	 * built.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;
		if (advPagerAdapter != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
			updatePagerMargin();
		}

	}


	/**
	 * Runs once per instance. It gets the singletons, registers the phone-state receiver and loads
	 * both popup animations.
	 */
	private void initComponents() {
		appContext = getApplicationContext();
		lockStore = AppLockConfig.getInstance();
		resultCardHelper = ApplockResultCardHelper.getInstance();
		phoneStateReceiver = new PhoneStateReceiver();
		// Listens only for phone state changes. Any change, including ringing, closes the lock
		// through PhoneStateReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStateReceiver, intentFilter);

		// 获取动画
		scaleInAnimation = AnimationUtils.loadAnimation(appContext, R.anim.applock_popup_scale_in);
		// Only the scale-in keeps its end state. The fade-out ends by tearing the overlay down
		// anyway.
		scaleInAnimation.setFillAfter(true);
		fadeOutAnimation = AnimationUtils.loadAnimation(appContext, R.anim.applock_popup_fade_out);
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs on the UI thread when the fade-out finishes. It removes the overlay and
				// stops the service.
				finishLock();
			}
		});
	}



	/**
	 * Handles two actions: show and hide-immediately. START_NOT_STICKY on every path means the
	 * system does not restart the service with a null intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can deliver a null intent. The service then does nothing.
		if (intent == null) {
			return START_NOT_STICKY;
		}

		if ("com.qihoo.batterysaverplus.appplock.show.applock".equals(intent.getAction())) {
			synchronized (sLock) {
				// A stored value of zero means no show has been recorded yet. The time is
				// overwritten right after, so only the first show since the preference was cleared
				// finds zero.
				long firstShowTimeStamp = SharedPref.getLong(appContext, "key_applock_tip_dialog_show_time", 0l);
				if(firstShowTimeStamp == 0){
					firstShow = true;
				}
				SharedPref.putLong(appContext, "key_applock_tip_dialog_show_time", System.currentTimeMillis());
				// Cancels any hide posted through uiHandler, so a new show is not closed by an
				// older request.
				uiHandler.removeCallbacks(hideRunnable);
				long time = System.currentTimeMillis();
				// A stop is already under way. Instead of rebuilding, the package is relocked so
				// its next launch asks again. Any failure here is swallowed.
				if (state == LockState.STOPING) {
					try {
						lockStore.relock(intent.getStringExtra("applock_pkg"));
					} catch (Exception e) {
					}
				} else if (state != LockState.SHOWN) {
					// Hidden or stopped state: preload ads, keep the intent, read the package,
					// then build the overlay.
					showResultCardAreaReset();
					pendingIntent = intent;
					lockedPkg = pendingIntent.getStringExtra("applock_pkg");
					showLockView();
					// Reports the package, the lock mode as text, and 0 for the default language
					// or 1 otherwise.
					StatsReporter.reportWithValue(70038, lockedPkg, "" + AppLockKeyProvider.getLockMode(appContext),
							LanguageUtil.isDefaultLanguage(appContext) ? 0L : 1L);

				} else if (state == LockState.SHOWN) {
					// Already shown: the overlay is rebuilt for the new package without the
					// preload step.
					pendingIntent = intent;
					lockedPkg = pendingIntent.getStringExtra("applock_pkg");
					showLockView();
					StatsReporter.reportWithValue(70038, lockedPkg, "" + AppLockKeyProvider.getLockMode(appContext),
							LanguageUtil.isDefaultLanguage(appContext) ? 0L : 1L);
				}
			}
		} else if ("com.qihoo.batterysaverplus.appplock.hide.immediately".equals(intent.getAction())) {
			synchronized (sLock) {
				long time = System.currentTimeMillis();
				// The hide action skips the fade-out and removes the overlay right away.
				finishLock();
			}
		}
		return START_NOT_STICKY;
	}

	private void showResultCardAreaReset() {
		// Only triggers an ad preload through AdvReportUtil. It runs before a fresh build and
		// again after every correct entry.
		AdvReportUtil.preloadAdv136();
	}


	private void showLockView() {
		// An earlier root is removed synchronously, so the old and new overlays are never attached
		// together. A root that is not attached throws, and that exception is ignored.
		if (rootView != null) {
			try {
				windowManager.removeViewImmediate(rootView);
			} catch (Exception e) {
			}
		}

		// Must run before inflation, because it refreshes lockedPkg, which the header loaders
		// started inside inflateLockView read.
		prepareWindowParams();

		rootView = inflateLockView();

		// If adding the window fails, the exception is swallowed and the code goes on. state still
		// becomes SHOWN.
		try {
			windowManager.addView(rootView, windowParams);
		} catch (Exception e) {
		}

		// Needs lockContainer and inflater, which are set by inflateLockView above.
		inflateUnlockContent();
		state = LockState.SHOWN;
		// In lock mode 0 the password page is also opened, in TEXT_RESET form.
		if (AppLockKeyProvider.getLockMode(appContext) == 0) {
			AppLockNavigator.openInstancePasswordPage(appContext, PasscodeType.TEXT_RESET, "", true, true, true);
		}
	}

	private void removeLockView() {
		// Uses the non-immediate removal. Failures, such as a root that was never attached, are
		// ignored.
		try {
			windowManager.removeView(rootView);
		} catch (Exception e) {
		}
	}

	/**
	 * Inflates with a null parent because the root goes straight into WindowManager, which has no
	 * parent layout. It also sets up the full ad and the locked app header.
	 */
	@SuppressLint("InflateParams")
	private View inflateLockView() {
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.applock_applock_group, null);
		// Depends on rootView being assigned on the line above, since setBackgroundRes reads the
		// field.
		setBackgroundRes(R.drawable.applock_grad_bg_blue);
		lockContainer = (RelativeLayout) rootView.findViewById(R.id.lock_container);
		fullAdvContainer = (ViewGroup) rootView.findViewById(R.id.full_adv);
		processLayout = (FrameLayout) rootView.findViewById(R.id.process_layout);
		skipDownButton = (ImageView) rootView.findViewById(R.id.skip_down);
		advContent = (FrameLayout) rootView.findViewById(R.id.adv_content);
		cutDownProgress = (CircleProgress) rootView.findViewById(R.id.cut_down_process);
		// Both the skip button and the progress ring just hide the full ad layer. The countdown
		// thread keeps running.
		skipDownButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fullAdvContainer.setVisibility(View.GONE);
			}
		});
		cutDownProgress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fullAdvContainer.setVisibility(View.GONE);
			}
		});
		countDownText = (TextView) rootView.findViewById(R.id.count_down);
		appIconView = (ImageView) rootView.findViewById(R.id.app_icon);
		appNameView = (TextView) rootView.findViewById(R.id.app_name);
		// Decides whether the full-screen ad covers the lock before the header loads start.
		setupFullAdv();
		loadLockedAppHeader();
		statusBarBg = rootView.findViewById(R.id.status_bar_bg);
		// The root must be focusable, including in touch mode, so that key events such as Back
		// reach onKey.
		rootView.setOnKeyListener(this);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		return rootView;
	}

	/**
	 * The container is hidden first and ad 288 is always preloaded. An ad is shown only when
	 * shouldShowFullAdv passes and the loader gives back at least one entry, and only the first
	 * entry is used.
	 */
	private void setupFullAdv() {
		fullAdvContainer.setVisibility(View.GONE);
		
		AdvDataLoader.preload(288);
		
		if (!shouldShowFullAdv())
			return;
		ArrayList<AdvData> fullAdvList = new ArrayList<AdvData>();
		
		AdvDataLoader.fillAdvList(288, fullAdvList);
		if (fullAdvList.size() > 0) {
			fullAdvContainer.setVisibility(View.VISIBLE);
			// Stores the show time, so the interval check in shouldShowFullAdv counts from now.
			SharedPref.putLong(this ,"key_applock_full_adv_show_time" ,System.currentTimeMillis());
			processLayout.setOnClickListener(null);
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { -14895381,-15180383});

			fullAdvContainer.setBackgroundDrawable(gradientDrawable);
			// Only the first ad is shown. Its card config has complaints turned off.
			AdvData advData = fullAdvList.get(0);
			AdvCardConfig config = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, advData.mid);
			config.isComplain = false;
			// For ads with sid 3, only the second button color entry is replaced.
			if (advData.sid == 3 ){
				config.btnColor[1] =  0x3d000000;
			}
			// The card fills the container, with 4 dp margins on the left and right.
			ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			marginLayoutParams.leftMargin = ScreenUtil.dpToPxInt(appContext ,4);
			marginLayoutParams.rightMargin = ScreenUtil.dpToPxInt(appContext,4);
			IAdvView<AdvData, AdvCardConfig> adCardView = MagicAds.getAdCardView(appContext, advData, AdvCardType.TYPE_ADV_FULL, config);
			// After a click, the layer is hidden one second later. The nested null checks guard
			// against the view being gone by then.
			adCardView.addAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					if(fullAdvContainer != null){
						fullAdvContainer.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(fullAdvContainer != null){
									fullAdvContainer.setVisibility(View.GONE);
								}
							}
						},1000l);
					}
				}
			});
			// Clears any earlier card, so at most one ad view sits in the content.
			advContent.removeAllViews();
			advContent.addView(adCardView.getItemView(),marginLayoutParams);
			startCountDown();
		}

	}

	/**
	 * A worker thread takes 50 steps of 100 ms, five seconds in all. On steps where (i + 1) * 100
	 * is a multiple of 1000, which is i = 9, 19, 29, 39 and 49, it posts a one-second decrement to
	 * the UI thread.
	 */
	private void startCountDown() {
		new Thread(){
			@Override
			public void run() {
				for (int i = 0; i < 50; i++) {
					try {
						Thread.sleep(100);
					}catch (Exception e){
					}
					if((i + 1) * 100 % 1000 == 0){
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								// Parses the current text and subtracts one. Starting from "5",
								// five posts take it to 0, and at 0 the layer is hidden instead of
								// showing "0".
								int second = Integer.parseInt(countDownText.getText().toString()) - 1;
								if(second == 0){
									fullAdvContainer.setVisibility(View.GONE);
								}else{
									countDownText.setText("" + second);
								}
							}
						});
					}
					// The progress is max / 50 * (i + 1) in integer steps. With a max of 100, each
					// step adds 2 and step 49 reaches 100.
					cutDownProgress.setProgress(cutDownProgress.getMax() / 50 * (i + 1));
				}
			}
		}.start();
	}

	/**
	 * Returns false if the remote switch is 0, which is the default. Returns false within
	 * full_adv_delay hours of install (default 24). Returns false when less than full_adv_interval
	 * hours have passed since the last show (default 3).
	 */
	private boolean shouldShowFullAdv() {
		if(RemoteConfig.getInt("applock", "full_adv_open", 0) == 0)
			return false;
		long full_adv_delay = RemoteConfig.getInt("applock", "full_adv_delay", 24) * 60 * 60 * 1000;
		// A missing install time reads as 0, which makes the elapsed time huge, so the install
		// delay check passes.
		long newUserInstallTime = SharedPref.getLong(BatteryPlusApplication.getContext(), "key_new_user_install_time" ,0l);
		long timeInstall = System.currentTimeMillis() - newUserInstallTime;
		if(timeInstall < full_adv_delay)
			return false;
		long full_adv_interval = RemoteConfig.getInt("applock", "full_adv_interval", 3) * 60 * 60 * 1000;
		
		// Example: installed 30 hours ago and last shown 2 hours ago. The 24-hour delay passes,
		// but 2 hours is under the 3-hour interval, so the result is false.
		long timeLastShow = System.currentTimeMillis() - SharedPref.getLong(this ,"key_applock_full_adv_show_time" ,0l);
		
		return timeLastShow >= full_adv_interval;
	}

	/**
	 * Finds the header views inside freshly inflated content and starts the header in its locked
	 * state. Any lookup failure is swallowed, leaving the later fields unset.
	 */
	private void bindActionBar(View contentView) {
		try {
			actionBarLayout = contentView.findViewById(R.id.actionbar_layout);
			menuCustomIcon = (ImageView) contentView.findViewById(R.id.home_meun_custom);
			menuCustomIcon.setVisibility(View.VISIBLE);
			redPointView = (ImageView) contentView.findViewById(R.id.red_point);
			titleView = (LocaleTextView) contentView.findViewById(R.id.home_title);
			moreButton = (ImageView) contentView.findViewById(R.id.more);
			contentLayout = contentView.findViewById(R.id.applock_content_layout);
			updateHeaderState(true);
			moreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreMenu(contentLayout);

				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * Created lazily and reused. It gets the overlay window type because a service has no activity
	 * window to attach a dialog to.
	 */
	private void initPasscodeDialog() {
		if (passcodeDialog == null) {
			passcodeDialog = new LuckyAdDialog(appContext);
			passcodeDialog.getWindow().setType(WindowOverlayUtil.getOverlayWindowType(appContext));
			passcodeDialog.setListener(new LuckyAdDialog.Listener() {

				@Override
				public void onClosed() {
					// When the dialog closes, the no-ad header takes over, the card is hidden and
					// the header returns to its locked state.
					inflateNoAdLayout();
					if (cardLayout != null) {
						cardLayout.setVisibility(View.GONE);
					}

					updateHeaderState(true);
				}

				@Override
				public void onLoadingStart() {

				}

			});
		}
	}

	/**
	 * The popup is built once. Each call refreshes the pattern item's text and visibility from
	 * current preferences, then shows it near the anchor's top edge.
	 */
	private void showMoreMenu(View contentView) {
		if (moreMenu == null) {
			View view = View.inflate(appContext, R.layout.applock_unlock_more_popup, null);
			moreMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			final LocaleTextView patternSetting = (LocaleTextView) view.findViewById(R.id.pattern_settting);
			patternSetting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each item ignores rapid repeat taps and dismisses the popup before acting.
					if (ClickThrottle.isDoubleTap()) {
						return;
					}
					if (moreMenu != null) {
						moreMenu.dismiss();
					}
					// Flips the stored setting. The label and the lock view are then refreshed to
					// match the new value.
					boolean isHidden = !AppLockPrefs.isPatternHiddenTrack(appContext);
					AppLockPrefs.setPatternHiddenTrack(appContext, isHidden);
					setPatternTrackText(isHidden, patternSetting);
					lockLayout.updateHidePathAndArrow();
				}
			});

			view.findViewById(R.id.applock_forget_password).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickThrottle.isDoubleTap()) {
						return;
					}
					if (moreMenu != null) {
						moreMenu.dismiss();
					}
					// Opens the reset flow with no package.
					AppLockNavigator.openInstancePasswordPage(appContext, PasscodeType.RESET, "", true, false, true);
					StatsReporter.reportEvent(70040);

				}
			});
			view.findViewById(R.id.applock_cancel_app_lock_tx).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickThrottle.isDoubleTap()) {
						return;
					}
					if (moreMenu != null) {
						moreMenu.dismiss();
					}
					// Opens the unlock flow for lockedPkg, which removes that package from the
					// lock.
					AppLockNavigator.openInstancePasswordPage(appContext, PasscodeType.UNLOCK, lockedPkg, false, false, true);
					StatsReporter.reportEvent(70045);

				}
			});

			view.findViewById(R.id.applock_lock_setting_tx).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ClickThrottle.isDoubleTap()) {
						return;
					}
					if (moreMenu != null) {
						moreMenu.dismiss();
					}
					AppLockNavigator.openInstancePasswordPage(appContext, PasscodeType.SETTING, "", false, false, true);
					StatsReporter.reportEvent(70047);

				}
			});
			// Hides the soft keyboard, but only when the popup is first built.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
		LocaleTextView patternSettingView = (LocaleTextView) moreMenu.getContentView().findViewById(R.id.pattern_settting);
		setPatternTrackText(AppLockPrefs.isPatternHiddenTrack(appContext), patternSettingView);
		// The pattern-track item is only shown in lock mode 1, the pattern mode.
		if (1 == AppLockKeyProvider.getLockMode(appContext)) {
			patternSettingView.setVisibility(View.VISIBLE);
		} else {
			patternSettingView.setVisibility(View.GONE);
		}

		// Focusable and outside-touchable, with a non-null background, so a tap outside dismisses
		// the popup.
		moreMenu.setFocusable(true);
		moreMenu.setOutsideTouchable(true);
		moreMenu.setBackgroundDrawable(new BitmapDrawable());
		try {
			int[] location = new int[2];
			contentView.getLocationInWindow(location);
			// Shown at the top right, 1 dp above the anchor's window y. If that throws, it drops
			// down from the anchor with the same 1 dp offset.
			moreMenu.showAtLocation(contentView, Gravity.TOP | Gravity.RIGHT, 0, location[1] - ScreenUtil.dpToPxInt(appContext, 1));
		} catch (Exception e) {
			moreMenu.showAsDropDown(contentView, 0, -ScreenUtil.dpToPxInt(appContext, 1));
		}
	}

	/**
	 * The label names the action a tap will take: a hidden track offers "show", and a visible
	 * track offers "hide".
	 */
	private void setPatternTrackText(boolean isHidden, LocaleTextView patternSetting) {
		if (isHidden) {
			patternSetting.setText(R.string.applock_pattern_show_track);
		} else {
			patternSetting.setText(R.string.applock_pattern_hidden_track);
		}
	}

	// --------------------------------------------------------------------------------------------------

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean prepareWindowParams() {
		// Reads lockedPkg again from the pending intent and builds new overlay params. On the
		// first run ever it reports whether overlay drawing is allowed, then sets a flag so that
		// report is not repeated. It always returns true.
		if (pendingIntent != null) {
			lockedPkg = pendingIntent.getStringExtra("applock_pkg");
		}
		windowParams = WindowOverlayUtil.createOverlayParams(appContext);

		if (!SharedPref.getBoolean(appContext, "app_lock_app_ops_manager", false)) {
			if (PermissionUtil2.canDrawOverlays(appContext)) {
				StatsReporter.report(70055, Build.BRAND, Build.VERSION.SDK);
			} else {
				StatsReporter.report(70056, Build.BRAND, Build.VERSION.SDK);
			}

			SharedPref.putBoolean(appContext, "app_lock_app_ops_manager", true);
		}
		// NOSENSOR keeps the overlay from rotating with the device.
		windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;

		return true;
	}

	/**
	 * The view is removed before the stop request, so the overlay never stays on screen after the
	 * service ends.
	 */
	private void finishLock() {
		removeLockView();
		stopSelfWithState();
	}

	private void stopSelfWithState() {
		// STOPING tells onStartCommand that a show arriving before onDestroy should only relock
		// the package.
		state = LockState.STOPING;
		stopSelf();
	}

	/**
	 * Starts the scale-in on the root. The rotation is built once here.
	 */
	private void startRotateAnimation() {
		rootView.startAnimation(scaleInAnimation);
		if (rotateAnimation == null) {
			// 初始化旋转动画
			rotateAnimation = new RotateAnimation(30f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setDuration(500);
		}
	}

	/**
	 * 获取所需要显示的view
	 * 
	 */
	private boolean inflateUnlockContent() {
		// Clears the container, then inflates the content into it. bindStubViews must come before
		// loadResultCard, because the card, pager and no-ad paths inflate the stubs it finds.
		lockContainer.removeAllViews();
		final View contentView = inflater.inflate(R.layout.applock_result_unlock_content, lockContainer, true);
		bindActionBar(contentView);
		bindStubViews(contentView);
		loadResultCard();
		// Sets up the PIN or pattern input for the current lock mode.
		setupPasswordListener(AppLockKeyProvider.getLockMode(appContext));
		// A one-shot layout listener. It adds a status-bar top margin when the window is
		// translucent. If the root measured zero width or height, it reapplies the overlay flags
		// and updates the layout. It then removes itself.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
				if (WindowOverlayUtil.hasTranslucentStatusFlag(appContext, windowParams)) {
					layoutParams.topMargin = StatusBarHelper.getStatusBarHeight(appContext);
					statusBarBg.setVisibility(View.VISIBLE);
				} else {
					statusBarBg.setVisibility(View.GONE);
				}
				if (rootView.getHeight() == 0 || rootView.getWidth() == 0) {
					windowParams.flags = WindowOverlayUtil.getOverlayFlags(false);
					try {
						windowManager.updateViewLayout(rootView, windowParams);
					} catch (Exception e) {
					}
				}
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// Returns true on every path.
		startRotateAnimation();
		return true;
	}

	/**
	 * Looks up the views in lockContainer. The parent argument is not read.
	 */
	private void bindStubViews(View parent) {
		guideView = (ImageView) lockContainer.findViewById(R.id.show_guide);
		lockLayout = (LockLayout) lockContainer.findViewById(R.id.lock_layout);
		cardViewStub = (ViewStub) lockContainer.findViewById(R.id.applock_card_viewstube);
		guideViewStub = (ViewStub) lockContainer.findViewById(R.id.applock_viewpager_viewstube);
		noAdViewStub = (ViewStub) lockContainer.findViewById(R.id.no_ad_layout_viewstube);
	}

	// //////////////////
	// 输入框类部分
	// //////////////////
	// 监听密码
	private void onPasswordEntered(String password, boolean isPattern) {

		// Correct entry: report, reset the wrong count, clear the hint, mark the package unlocked
		// and preload ads. Then either offer the relock-delay dialog or show the relock tip and
		// close.
		if (checkPassword(password, isPattern)) {
			StatsReporter.reportValue(70039, (long) AppLockSettings.getLockMode(appContext));
			wrongAnswerCount = 0;
			if (noAdLayout != null) {
				noAdLayout.setMsgText("");
			}
			lockStore.markUnlocked(lockedPkg);
			showResultCardAreaReset();
			
			// The relock-delay dialog is only offered when overlay drawing is permitted. Otherwise
			// the tip and close path runs.
			if (PermissionUtil2.canDrawOverlays(appContext)) {

				// The overlay is removed, but the service keeps running until a button in the
				// relock dialog calls stopSelfWithState.
				if (isRecentlyUnlocked()) { 									   // 20秒内重复解锁同一应用,弹出延锁对话框
					removeLockView();// 这里去掉lockview
					showRelockDelayDialog();
				} else {// 否则弹出提示并隐藏
					// The explanatory dialog closes the lock itself. The early return keeps
					// finishLock from running twice.
					if(firstShow){
						showWrongPasswordDialog();
						return;
					}
					showRelockTip();
					finishLock();
				}
			} else {
				if(firstShow){
					showWrongPasswordDialog();
					return;
				}
				showRelockTip();
				finishLock();
			}

		} else {
			// Wrong entry: count it, show and shake the error text if the no-ad header exists,
			// clear the input, then check the attempt limit.
			wrongAnswerCount++;
			String errorMsg = LocaleManager.getInstance().getString(R.string.applock_toast_error_answer);
			if (noAdLayout != null) {
				noAdLayout.setMsgText(errorMsg);
				noAdLayout.startTipsShake();
			}
			lockLayout.clearInput();
			checkWrongAttempts();
		}
	}

	/**
	 * Reached only after a correct entry while firstShow is set. The first button clears the
	 * dismiss listener before dismissing, so finishLock runs once.
	 */
	private void showWrongPasswordDialog() {
		// The dialog has an empty title and the HTML body text.
		StatsReporter.reportEvent(12245);

		Spanned content = Html.fromHtml(LocaleManager.getInstance().getString(R.string.applock_dialog_msg));
		final MessageDialog dialog = new MessageDialog(appContext ,"" ,content);
		dialog.getWindow().setType(WindowOverlayUtil.getOverlayWindowType(appContext));
		dialog.setButtonText(new int[] {R.string.ok ,R.string.applock_dialog_but});
		// Cancelable, so dismissing with Back still goes through onDismiss, which shows the tip
		// and closes the lock.
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showRelockTip();
				finishLock();
			}
		});
		dialog.setButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatsReporter.reportEvent(12247);
				showRelockTip();
				finishLock();
				dialog.setOnDismissListener(null);
				Utils.dismissDialog(dialog);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatsReporter.reportEvent(12246);
				// The second button opens app lock settings. Dismissing the dialog then fires
				// onDismiss, which closes the lock.
				AppLockNavigator.openAppLockSettings(appContext);
				Utils.dismissDialog(dialog);
			}
		});
		Utils.showDialog(dialog);

	}
	/**
	 * Lock mode 0 with no resume time set shows no tip at all. Any other mode with no resume time
	 * shows the "immediately" text. Otherwise the stored delay is turned into a label and put into
	 * the matching message.
	 */
	private void showRelockTip() {
		int lockMode = AppLockSettings.getLockMode(appContext);
		long relockTime = SharedPref.getLong(appContext, "app_lock_resume_time", 0l);
		boolean unsetRelockTime = relockTime == 0;
		String relockTimeTx;
		if (lockMode == 0) {
			if (!unsetRelockTime) {
				relockTimeTx = formatRelockDelay(relockTime);
				String tipInfo = localeManager.formatString(R.string.applock_delay_time_closing_app, relockTimeTx);
				LocaleToast.getInstance().show(tipInfo);
			}
		} else {
			if (unsetRelockTime) {
				LocaleToast.getInstance().showMessageId(R.string.applock_delay_immediately_srceen_lock);
			} else {
				relockTimeTx = formatRelockDelay(relockTime);
				String tipInfo = localeManager.formatString(R.string.applock_delay_time_srceen_lock, relockTimeTx);
				LocaleToast.getInstance().show(tipInfo);
			}
		}
	}

	/**
	 * Searches the value array for the stored delay and returns the label at the same index. The
	 * two arrays must stay parallel. With no match, index 0 is used. Example: a value found at
	 * position 2 returns the label at position 2.
	 */
	private String formatRelockDelay(long relockTime) {
		int index = 0;
		int[] delay_values = this.getResources().getIntArray(R.array.applock_delay_relock_time_value);
		for (int i = 0; i < delay_values.length; i++) {
			if (relockTime == delay_values[i]) {
				index = i;
				break;
			}
		}
		String[] delay_items = localeManager.getStringArray(R.array.applock_delay_relock_time);
		String timeTxString = delay_items[index];
		return timeTxString;
	}

	/**
	 * 检查20秒内是否解锁过同一应用
	 */
	private boolean isRecentlyUnlocked() {
		// Only runs when the user has not been marked a frequent unlocker and no resume time is
		// set. It then compares against the static last unlock and records this unlock. Example:
		// the same package unlocked again 15 s later gives 15000 < 20000, so true. At 25 s, or on
		// the first unlock when the stored time is 0, it gives false.
		boolean frequentlyUnlock = AppLockPrefs.isFrequentlyUnlock(appContext);
		boolean isUnlockRecently = false;
		if (!frequentlyUnlock && AppLockPrefs.isResumeTimeUnset(appContext)) {
			long currentUnlockInterval = System.currentTimeMillis() - lastUnlockTime;
			// Requiring a positive interval rules out a clock that went backwards. lockedPkg must
			// be non-null here.
			if (currentUnlockInterval > 0 && currentUnlockInterval < 20000L && lockedPkg.equals(lastUnlockedPkg)) {
				isUnlockRecently = true;
			}
			markUnlock();
		}
		return isUnlockRecently;
	}

	private void markUnlock() {
		// Kept in static fields, so the check carries over after the service stops and a new
		// instance starts.
		lastUnlockTime = System.currentTimeMillis();
		lastUnlockedPkg = lockedPkg; // mark unlock package time
	}

	/**
	 * The count is reset after each correct entry. The third consecutive wrong entry sets it to 3
	 * and opens the more menu, so the forgot-password item is in reach. The count then starts
	 * again from 0.
	 */
	private void checkWrongAttempts() {
		if (wrongAnswerCount > 2) {
			wrongAnswerCount = 0;
			showMoreMenu(contentLayout);
		}
	}

	private void updatePagerMargin() {

		// With clipToPadding off, a -30 dp page margin makes neighbouring pages overlap into view.
		if (guidePager != null) {
			guidePager.setClipToPadding(false);
			guidePager.setPageMargin(ScreenUtil.dpToPxInt(appContext, -30));
		}
	}

	/**
	 * If result cards are on and the package is in the helper's lock list, the choice is made at
	 * once. Clean-all comes first, then the lucky card when it is enabled and available at the
	 * current battery level, then ads or the no-ad header. Other packages get the next card in the
	 * background. When cards are off, it goes straight to ads or the no-ad header.
	 */
	private void loadResultCard() {
		if (AppLockPrefs.isResultCardEnabled(appContext)) {
			// Sets the lucky-initialized flag the first time the result-card path runs.
			if (!AppConfig.getInstance(appContext).isLuckyInitialized()) {
				AppConfig.getInstance(appContext).setLuckyInitialized(true);
			}
			if (resultCardHelper.isInLockList(appContext, lockedPkg)) {
				if (resultCardHelper.isCleanAllAvailable()) {
					showResultCard(Card.CleanAll);
				} else if (AppConfig.getInstance(appContext).isLuckyEnabled()
						&& resultCardHelper.isLuckyAvailable(ApplockResultCardHelper.getBatteryLevel(appContext))) {
					showNoIssueCard();
				} else {
					loadAdvOrNoAd();
				}

			} else {
				long time = System.currentTimeMillis();
				// nextCard runs off the main thread. The result comes back through uiHandler, and
				// a null card falls through to the same lucky, then ad, order.
				new BackgoundTask<Void, Void, ApplockResultCardHelper.Card>() {
					@Override
					protected Card doInBackground(Void... params) {
						return resultCardHelper.nextCard();
					}

					@Override
					protected void onPostExecute(final Card card) {
						super.onPostExecute(card);
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (card != null) {
									showResultCard(card);
								} else if (AppConfig.getInstance(appContext).isLuckyEnabled()
						&& resultCardHelper.isLuckyAvailable(ApplockResultCardHelper.getBatteryLevel(appContext))) {
									showNoIssueCard();
								} else {
									loadAdvOrNoAd();
								}
							}
						});
					}
				}.execute();
			}

		} else {
			loadAdvOrNoAd();
		}
	}

	// --------------------------------------------setting background --------------------------------------
	private void setBackgroundRes(int resId) {
		// rootView must already be inflated. All callers run after inflateLockView.
		rootView.setBackgroundResource(resId);
	}

	// ---------------------------------------------card layout-----------------------------------------------
	private void showResultCard(final Card card) {
		// Inflates the card, reports it, reads its texts, icon and action background, and sets the
		// header to the problem title and red dot. A click opens the tip dialog, and confirming
		// shows the result and switches the header to the unlocked app.
		inflateCardLayout();
		resultCardHelper.reportCardShown(card);
		String cardTitleTx = resultCardHelper.getCardTitle(card);
		String actionTv = resultCardHelper.getCardValue(card);
		String contentTv = resultCardHelper.getCardDescription(card);
		Drawable iconDrawable = resultCardHelper.getCardIcon(card);
		int actionId = resultCardHelper.getCardActionBg(card);

		new AppIconLoadTask(appContext.getApplicationContext()) {
			@Override
			protected void onPostExecute(final Drawable result) {
				super.onPostExecute(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (menuCustomIcon != null && result != null) {
							menuCustomIcon.setImageDrawable(result);
						}
					}
				});
			}
		}.execute(lockedPkg);

		if (titleView != null) {
			titleView.setLocalText(R.string.applock_result_card_problem);// 显示有问题
		}
		redPointView.setVisibility(View.VISIBLE);// 红点后显示
		// Ignores rapid repeat taps. The result text is read and the limit saved before the dialog
		// opens. The card cache is cleared and the click reported afterward.
		final OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isDoubleTap()) {
					return;
				}
				final String finalTip = resultCardHelper.getCardResult(card);
				resultCardHelper.saveCardLimit(card);
				if (tipDialog == null) {
					tipDialog = new AppLockTipDialog(appContext);
					tipDialog.getWindow().setType(WindowOverlayUtil.getOverlayWindowType(appContext));
				}
				tipDialog.setListener(new AppLockTipDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						// On confirm, the tip and the card show the result, the header switches to
						// the locked app's icon and label, and the header stops reacting to
						// clicks.
						tipDialog.updateTip(finalTip);
						cardLayout.showResult(finalTip);
						updateHeaderState(false); // 变成成功解锁后

						redPointView.setVisibility(View.INVISIBLE);
						actionBarLayout.setOnClickListener(null);
						StatsReporter.reportEvent(71016);
					}
				}, finalTip);

				Utils.showDialog(tipDialog);
				resultCardHelper.clearCardCache(card, lockedPkg);
				resultCardHelper.reportCardClicked(card);

			}
		};

		boolean isNewCard = false;
		// A card is new when it differs from the last one saved.
		if (resultCardHelper.getLastShownCard() != card) {
			isNewCard = true;

		}

		if (isNewCard) {
			// For a new card, the background color and the header click take effect only after
			// 1500 ms. A repeated card gets both at once.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setBackgroundRes(resultCardHelper.getCardGradientBg(card));
					actionBarLayout.setOnClickListener(clickListener);
				}
			}, 1500L);
		} else {
			setBackgroundRes(resultCardHelper.getCardGradientBg(card));
			actionBarLayout.setOnClickListener(clickListener);
		}

		if (cardLayout != null) {
			cardLayout.showCard(card, isNewCard, actionTv, cardTitleTx, contentTv, actionId, iconDrawable, clickListener);
		}
		// Increments the card's count and saves it as last shown, off the main thread. The next
		// show of the same card then counts as not new.
		new BackgoundTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				resultCardHelper.incrementCardTimes(card);
				resultCardHelper.saveLastShownCard(card);
				return null;
			}
		}.execute();
	}

	/**
	 * Purple background, and the header switches to the locked app. The click resets the lucky
	 * count and opens the lucky dialog in its loading state. The header and the card share the
	 * same listener.
	 */
	private void showNoIssueCard() {
		setBackgroundRes(R.drawable.applock_grad_bg_purple);
		inflateCardLayout();
		StatsReporter.reportValue(70079, (long) LanguageUtil.getLanguageType(appContext));
		resultCardHelper.incrementLuckyShowTimes();
		updateHeaderState(false);
		final OnClickListener unlockClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickThrottle.isDoubleTap()) {
					return;
				}
				// The header click is removed at once, so the dialog opens only once from it.
				actionBarLayout.setOnClickListener(null);
				resultCardHelper.resetLuckyShowTimes();
				StatsReporter.reportValue(70080, (long) LanguageUtil.getLanguageType(appContext));
				StatsReporter.reportEvent(71015);
				initPasscodeDialog();
				passcodeDialog.startLoading();
				Utils.showDialog(passcodeDialog);
			}
		};
		actionBarLayout.setOnClickListener(unlockClick);
		if (cardLayout != null) {
			cardLayout.showLuck(unlockClick);
		}
		StatsReporter.reportEvent(71014);
	}

	private void inflateCardLayout() {
		// The stub inflates only once per content. Later calls throw and are swallowed, and
		// cardLayout keeps its earlier value. An insert-ad request goes out on every call.
		try {
			cardViewStub.inflate();
			cardLayout = (ApplockCardLayout) lockContainer.findViewById(R.id.card_layout);
			cardLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		InsertAdHelper.requestInsertAd(appContext);
	}

	// --------------------------------------guide pager layout------------------------------------------
	/**
	 * inflate viewpager
	 */
	private void inflateGuidePager() {
		// loadAdvOrNoAd and setupGuidePager both call this. The second inflate throws and is
		// swallowed, while guidePager keeps the first result.
		try {
			guideViewStub.inflate();
			guidePager = (ScrollViewPager) lockContainer.findViewById(R.id.viewpager);
			lightView = (ImageView) lockContainer.findViewById(R.id.light);
		} catch (Exception e) {
		}
		// Outside the try block, so it relies on an earlier successful inflate having set
		// guidePager.
		guidePager.setVisibility(View.VISIBLE);
	}

	private void inflateNoAdLayout() {
		// Called from several places: no ads, real position 0 in the pager, and the lucky dialog
		// closing. After the first inflate it only shows the header and reloads its icon and
		// label.
		try {
			noAdViewStub.inflate();
			noAdLayout = (NoAdLayout) lockContainer.findViewById(R.id.top_no_ad_layout);
		} catch (Exception e) {
		}
		noAdLayout.setVisibility(View.VISIBLE);
		loadNoAdHeader();
	}

	private void loadAdvOrNoAd() {
		// 获取广告数据
		if (advList == null || advList.isEmpty()) {
			advList = AdvReportUtil.getAdvList136();
		}

		if (advList == null || advList.isEmpty()) {
			inflateNoAdLayout();
		} else {
			inflateGuidePager();
			setupGuidePager(advList);
		}
	}

	/**
	 * Builds the adapter and the listeners, then sets the start page and arrow from the app-box
	 * item count. Counts 0 to 3 are handled, and any other count adds nothing.
	 */
	private void setupGuidePager(List<AdvData> advs) {
		inflateGuidePager();
		updatePagerMargin();
		advPagerAdapter = new AdPagerAdapter(appContext, guidePager, advs);
		guidePager.setAdapter(advPagerAdapter);
		guidePager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (advPagerAdapter != null) {
					// Real position 0 is the page without an ad. It shows the no-ad header and the
					// locked header. Ad pages hide the no-ad header and show the app's header.
					int adv_position = advPagerAdapter.getRealPosition(position);
					if (adv_position == 0) {
						inflateNoAdLayout();
					} else if (noAdLayout != null) {
						noAdLayout.setVisibility(View.GONE);
					}
					updateHeaderState(adv_position == 0);
					AdvData adv = advPagerAdapter.getAdvData(position);
					// Each real ad position is bound and reported only on its first view.
					if (adv_position != 0 && !shownPageSet.contains(adv_position)) {
						shownPageSet.add(adv_position);
						if (adv != null) {
							advPagerAdapter.bindDragLayout(adv, position);
							AdvReportUtil.reportAdvShow(136, adv);
						}
					}
					// Reaching any ad page hides the arrow and stores the flag, so later shows
					// skip the arrow animation.
					if (adv_position != 0) {
						showGuideArrow(false);
						SharedPref.putBoolean(appContext, "key_applock_guide_had_show", true);
					}
				}
			}
		});
		guidePager.setOnTouchEventListener(new ScrollViewPager.TouchEventListener() {
			@Override
			public void onTouched() {
				// Any touch cancels the pending one-second guide step.
				uiHandler.removeCallbacks(guideRunnable);
			}
		});

		int itemCount = AdvReportUtil.getAppBoxItemCount();
		// No items: the arrow plays only if no swipe to an ad has been recorded.
		if (itemCount == 0) {
			if (SharedPref.getBoolean(appContext, "key_applock_guide_had_show", false)) {
				showGuideArrow(false);
			} else {
				showGuideArrow(true);
			}
		} else if (itemCount == 1) {
			showGuideArrow(false);
			// One item: jump straight to page 1 through the pager's ready method, with no arrow.
			guidePager.setCurrentItemReady(1);
		} else if (itemCount == 2) {
			showGuideArrow(false);
			// Two items: after 500 ms, scroll smoothly to page 1 if the user is still on page 0.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (guidePager != null && guidePager.getCurrentItem() == 0) {
						guidePager.setCurrentItem(1, true);
					}
				}
			}, 500l);
		} else if (itemCount == 3) {
			// Three items: jump to page 1 now, then run guideRunnable one second later.
			guidePager.setCurrentItem(1);
			uiHandler.postDelayed(guideRunnable, 1000l);
		}

	}

	/**
	 * Slides the arrow from +15 dp to -15 dp. A repeat count of 2 gives three one-second runs, and
	 * the arrow is hidden when they end. Passing false hides it and stops the animation at once.
	 */
	private void showGuideArrow(boolean isShow) {
		if (isShow) {
			guideView.setVisibility(View.VISIBLE);
			if (guideAnimation == null) {
				guideAnimation = new TranslateAnimation(ScreenUtil.dpToPx(appContext, 15), ScreenUtil.dpToPx(appContext, -15), 0, 0);
				guideAnimation.setRepeatCount(2);
				guideAnimation.setDuration(1000l);
				guideAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						guideView.setVisibility(View.GONE);
					}
				});
			}
			guideView.startAnimation(guideAnimation);

		} else {
			guideView.setVisibility(View.GONE);
			guideView.clearAnimation();
		}
	}

	// ----------------------------------actionbar setting------------------------------------------------
	/**
	 * 更新actionbar：true显示应用锁图标和标题，false显示被锁应用的图标和名称
	 */
	private void updateHeaderState(boolean isLocked) {
		// The false path loads the locked app's icon and label in the background and posts them if
		// they are non-empty. The true path sets the app's own icon and title synchronously.
		if (!isLocked) {
			new AppIconLoadTask(appContext.getApplicationContext()) {
				@Override
				protected void onPostExecute(final Drawable result) {
					super.onPostExecute(result);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (menuCustomIcon != null && result != null) {
								menuCustomIcon.setImageDrawable(result);
							}
						}
					});
				}
			}.execute(lockedPkg);
			new AppLabelLoadTask(appContext.getApplicationContext()) {
				@Override
				protected void onPostExecute(final String result) {
					super.onPostExecute(result);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (titleView != null && !TextUtils.isEmpty(result)) {
								titleView.setText(result);
							}
						}
					});
				}
			}.execute(lockedPkg);
		} else {
			menuCustomIcon.setImageResource(R.drawable.app_icon);
			titleView.setLocalText(R.string.applock);
		}
	}

	/**
	 * Fills the no-ad header with the locked app's icon and label. Results are posted to the UI
	 * thread and dropped if the header is gone or the result is empty.
	 */
	private void loadNoAdHeader() {
		new AppIconLoadTask(appContext.getApplicationContext()) {
			@Override
			protected void onPostExecute(final Drawable result) {
				super.onPostExecute(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (noAdLayout != null && result != null) {
							noAdLayout.setAppIconImageView(result);
						}
					}
				});
			}
		}.execute(lockedPkg);
		new AppLabelLoadTask(appContext.getApplicationContext()) {
			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (noAdLayout != null && !TextUtils.isEmpty(result)) {
							noAdLayout.setTitleText(result);
						}
					}
				});
			}
		}.execute(lockedPkg);

	}

	/**
	 * Fills the icon and name at the top of the root view the same way. It reads lockedPkg, so
	 * that field must be set before inflateLockView.
	 */
	private void loadLockedAppHeader() {
		new AppIconLoadTask(appContext.getApplicationContext()) {
			@Override
			protected void onPostExecute(final Drawable result) {
				super.onPostExecute(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (appIconView != null && result != null) {
							appIconView.setImageDrawable(result);
						}
					}
				});
			}
		}.execute(lockedPkg);
		new AppLabelLoadTask(appContext.getApplicationContext()) {
			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (appNameView != null && !TextUtils.isEmpty(result)) {
							appNameView.setText(result);
						}
					}
				});
			}
		}.execute(lockedPkg);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Back is consumed on both press and release, and only the release acts. Any other key returns
	 * false, so normal handling continues.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismissLockScreen();
			}
			return true;
		}
		return false;
	}

	private void dismissLockScreen() {
		// Sends the user to the home screen through KeyguardHelper instead of showing the locked
		// app.
		KeyguardHelper.backToHome(appContext);
	}

	/**
	 * A pattern is checked in its string form and a PIN as entered. Both checks go through
	 * AppLockKeyProvider.
	 */
	private boolean checkPassword(String answer, boolean isPattern) {
		boolean isAnswerCorrect;
		if (isPattern) {
			isAnswerCorrect = AppLockKeyProvider.verifyPattern(appContext, answer);
		} else {
			isAnswerCorrect = AppLockKeyProvider.verifyPassword(appContext, answer);
		}
		return isAnswerCorrect;
	}

	// ----------------------------------password listener--------------------------------------------------
	private void setupPasswordListener(int passcodeType) {
		// Lock mode 1 uses the pattern view and any other mode uses the PIN pad. The hint is only
		// set if the no-ad header already exists at this point.
		if (passcodeType == 1) {
			if (noAdLayout != null) {
				noAdLayout.setMsgText(R.string.applock_draw_unlock_pattern);
			}
			OnPatternListener patternListener = new OnPatternListener() {
				@Override
				public void onPatternStart() {
				}

				/**
				 * @param pattern
				 *            drawn by user
				 */
				@Override
				public void onPatternDetected(List<Cell> pattern) {
					// A finished pattern runs the full unlock flow. onCheckPattern only tells the
					// lock view whether the current pattern is correct.
					String password = LockPatternUtils.patternToString(pattern);
					onPasswordEntered(password, true);
				}

				@Override
				public void onPatternCleared() {
				}

				@Override
				public void onPatternCellAdded(List<Cell> pattern) {
				}

				@Override
				public void onCheckPattern(List<Cell> pattern) {
					String password = LockPatternUtils.patternToString(pattern);
					lockLayout.setPasswordCorrect(checkPassword(password, true));
				}
			};
			lockLayout.showPatternLock(patternListener);
		} else {
			if (noAdLayout != null) {
				noAdLayout.setMsgText(R.string.applock_enter_unlock_pin);
			}
			OnPinNumberListener numberListener = new OnPinNumberListener() {
				@Override
				public void onNumberStart() {
				}

				@Override
				public void onNumberChanged(String pin) {

				}

				@Override
				public void onNumberDetected(String pin) {
					// A complete PIN runs the full unlock flow. onCheckNumber only gives
					// correctness feedback to the lock view.
					onPasswordEntered(pin, false);
				}

				@Override
				public void onCheckNumber(String pin) {
					lockLayout.setPasswordCorrect(checkPassword(pin, false));
				}
			};
			lockLayout.showNumberLock(numberListener);
		}

	}

	/**
	 * Any phone state change, including ringing or answering a call, removes the overlay and stops
	 * the service.
	 */
	private class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action;
			if (intent != null && (action = intent.getAction()) != null) {
				if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
					finishLock();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// STOPED is set first. Then the receiver is unregistered, the relock dialog dismissed, the
		// other dialogs released, the adapter destroyed and pending card updates cancelled.
		state = LockState.STOPED;
		super.onDestroy();
		if (phoneStateReceiver != null) {
			unregisterReceiver(phoneStateReceiver);
		}
		if (relockDialog != null) {
			Utils.dismissDialog(relockDialog);
		}
		if (passcodeDialog != null) {
			passcodeDialog.release();
		}
		if (tipDialog != null) {
			tipDialog.release();
		}
		if (advPagerAdapter != null) {
			advPagerAdapter.destroy();
		}
		if (cardLayout != null) {
			cardLayout.cancelPendingUpdate();
		}
	}

	/**
	 * Marks the user as a frequent unlocker, so isRecentlyUnlocked stops returning true. It
	 * preselects the current resume time, or index 0 when there is no match. It cannot be
	 * cancelled, so only its two buttons close it, and both stop the service.
	 */
	private void showRelockDelayDialog() {
		AppLockPrefs.setFrequentlyUnlock(appContext);
		final int[] delay_values = this.getResources().getIntArray(R.array.applock_delay_relock_time_value);
		long resumeTime = AppLockSettings.getResumeTime(appContext);
		int pos = 0;
		for (int i = 0; i < delay_values.length; i++) {
			if (resumeTime == delay_values[i]) {
				pos = i;
				break;
			}
		}
		relockDialog = new DelayChoiceDialog(this, R.string.applock_delay_title);
		relockDialog.setMessage(localeManager.getString(R.string.applock_delay_frequently_unlock));
		String[] items = localeManager.getStringArray(R.array.applock_delay_relock_time);
		relockDialog.setItems(items, pos, null);
		relockDialog.setButtonText(new int[] { R.string.confirm, R.string.cancel });
		relockDialog.setCancelable(false);

		// 确定延时
		relockDialog.setButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				LocaleToast.getInstance().showMessageId(R.string.applock_change_success);
				int pos = relockDialog.getSelectedIndex();
				// Saves the delay value at the selected index, which is parallel to the label
				// array.
				lockStore.setResumeTime(delay_values[pos]);
				Utils.dismissDialog(relockDialog);
				stopSelfWithState();
				StatsReporter.reportEvent(70052);
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.dismissDialog(relockDialog);
				stopSelfWithState();
			}
		});
		// The overlay window type is needed because the dialog is shown from a service.
		relockDialog.getWindow().setType(WindowOverlayUtil.getOverlayWindowType(appContext));
		Utils.showDialog(relockDialog);
		StatsReporter.reportEvent(70051);
	}

	/**
	 * Only calls the superclass finalizer.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}

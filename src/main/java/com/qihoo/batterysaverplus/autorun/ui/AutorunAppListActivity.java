/*
 * Lists the installed third-party apps that can start on their own and lets the user stop them,
 * one at a time or as a batch. An InstalledAppScanner thread fills the shared concurrent lists,
 * splitting apps into an auto-start group ranked by a launch count and an "other" group, then
 * posts msgRefreshList so uiHandler can build the groups and the default pendingPackages. The
 * action button picks a stop path from userStatus: root uses ForceStopTask, accessibility opens
 * each app's settings with a timeout message, and the remaining statuses run a one-key sequence
 * driven by onAppStopped. A system overlay shows progress, and PACKAGE_RESTARTED broadcasts,
 * gate-animation callbacks and msgForceStop timeouts move the queue forward. At the end the
 * activity relaunches itself, and onNewIntent turns the finish extras into a result screen.
 */
package com.qihoo.batterysaverplus.autorun.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldabex.adv.AdvTypeConfig;
import com.meldabex.adv.help.AdvDataHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.BaseBatteryActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.app.BatteryServiceConnector;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunManager;
import com.qihoo.batterysaverplus.autorun.AutorunStatus.UserStatus;
import com.qihoo.batterysaverplus.autorun.ViewAnimator;
import com.qihoo.batterysaverplus.autorun.filter.AutorunFilterUtil;
import com.qihoo.batterysaverplus.autorun.service.AutorunManagerProxyService;
import com.qihoo.batterysaverplus.autorun.service.IAutorunManager;
import com.qihoo.batterysaverplus.core.Dispatcher;
import com.qihoo.batterysaverplus.db.BatteryDataManager;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.ui.ViewFinder;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.receiver.ChargeReceiver;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper.ChangedEnum;
import com.qihoo.batterysaverplus.utils.AppOpsUtils;
import com.qihoo.batterysaverplus.v7.MaterialMenuDrawable;
import com.qihoo.batterysaverplus.v7.MaterialMenuView;
import com.qihoo.batterysaverplus.view.TopPiecesView;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo.security.ipc.TopAppChangedWatcher;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.AppIconLoader;
import com.qihoo360.mobilesafe.util.PackageUtils;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Gets action-button clicks and the end of iconAnimator's animation (through onFinish, since it is
 * that animator's end listener), and screen-off events from ChargeReceiver. Its fields are shared
 * by the UI thread, the scanner thread, broadcast receivers and the remote watcher callback.
 */
public class AutorunAppListActivity extends BaseBatteryActivity implements View.OnClickListener,
		ViewAnimator.AnimationEndListener, ChargeReceiver.ChargeReceiverListener {

	private ActivityManager activityManager;
	private InstalledAppScanner scanner;
	/**
	 * Maps package name to the size value that AutorunHelper.getPackageCodeSize records during the
	 * scan. Stops add it to freedBytes, and the detail dialog and toasts format it. A package with
	 * no entry adds nothing.
	 */
	private Map<String, Long> packageSizes;

	/**
	 * groupTypes and groupedApps are parallel lists. Index i of groupTypes holds groupAutoStart or
	 * groupOther for the app list at index i of groupedApps, and the adapter and the child-click
	 * handler read both by the same position.
	 */
	private List<Integer> groupTypes;
	private List<List<ApplicationInfo>> groupedApps;

	/**
	 * Its end listener is this activity, so when the icon scale-out that showPendingItem starts
	 * has finished, onFinish runs and closes the gate.
	 */
	private ViewAnimator iconAnimator;
	private ObjectAnimator slideAnimator;
	/**
	 * Played in turn by msgPulseOne and msgPulseTwo while the hint pulse is active;
	 * stopHintAnimation cancels the dismiss animator.
	 */
	private ObjectAnimator pulseAnimatorOne, dismissAnimator;
	private ListView dialogListView;

	private View killOverlayView; // 清理过程悬浮窗口
	private View settingTipView;
	private View permissionView;
	private View guideView;

	private ObjectAnimator alphaAnimator;

	private Context appContext;

	private ChargeReceiver screenReceiverHelper;
	/**
	 * Remote autorun manager that autorunConnection sets on connect and clears on disconnect.
	 * setAutorunFlag and setGuideStep skip the remote call while it is null, so early calls only
	 * change the local field.
	 */
	private IAutorunManager autorunService;

	/**
	 * Copy of the last value given to setAutorunFlag: true from showProgressOverlay until
	 * hideProgressOverlay. In accessibility mode PackageEventReceiver only advances the queue
	 * while it is true.
	 */
	private boolean autorunFlag = false;
	private FrameLayout rootContainer;
	/**
	 * Becomes 1 when the user picks the accessibility route in the model guide dialog. onResume
	 * then either finishes the guide or counts failed returns in resumeCount.
	 */
	private int guideStep;

	/**
	 * Moves the force-stop ring from its current angle to angleSteps[index] over
	 * progressDurations[index] ms, and when that finishes starts the next step. Step 0 goes to 252
	 * degrees over 35000 ms, step 1 to 270 over 10000 ms, and so on. After all seven steps, 184000
	 * ms in total, the ring stops at 359 unless onNewIntent or showFinishingItem has already taken
	 * it to 360.
	 */
	private void runProgressStep(final int index) {
		forceStopProgress.animateTo(forceStopProgress.getProgress(),
			angleSteps[index], progressDurations[index],
			new ForceStopProgressView.ProgressListener() {
				@Override
				public void onProgress(float progress) {
					onProgressUpdate(progress);
				}

				@Override
				public void onFinished() {
					// The chain stops after the last index (6, 359 degrees), so the ring never
					// closes by itself.
					if (index < angleSteps.length - 1) {
						runProgressStep(index + 1);
					}
				}
			});
	}


	/**
	 * Tag passed to Utils.unbindService for both service connections.
	 */
	private final String logTag = "AutorunAppListActivity";
	private ExpandableListView appListView;
	private AppGroupAdapter appListAdapter;
	private LayoutInflater inflater;
	private PackageEventReceiver packageReceiver;
	private PhoneStateReceiver phoneReceiver;
	private ImageView flyIcon;

	private IntentFilter packageFilter;
	private IntentFilter phoneFilter;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * When true, back cancels alphaAnimator instead of leaving, and onResume restarts the hint
	 * pulse; onResume clears it once the guide step completes.
	 */
	private boolean cancelOnBack = false;

	private List<ApplicationInfo> allApps = null;
	private List<String> excludedPackages = null;

	/**
	 * Tag values stored in groupTypes; the child-click handler turns them into selectedType 0 and
	 * 3.
	 */
	private final int groupAutoStart = 0;
	private final int groupOther = 1;
	private List<ApplicationInfo> autoStartApps = null;
	private List<ApplicationInfo> otherApps = null;
	/**
	 * appLaunchCounts holds the unsorted count for each auto-start app. sortedAppCounts holds the
	 * same entries in descending order; sortByValueDesc replaces the concurrent map with a
	 * LinkedHashMap, and getChildView reads the counts from it.
	 */
	private Map<ApplicationInfo, Integer> appLaunchCounts = null;
	private Map<ApplicationInfo, Integer> sortedAppCounts = null;
	private Map<ApplicationInfo, String> appLabels = null;

	/**
	 * Both groups joined in display order, rebuilt by msgRefreshList. removeAppFromLists scans it
	 * but does not shrink it, so onNewIntent can use its size as the number of listed apps.
	 */
	private List<ApplicationInfo> visibleApps = null;
	/**
	 * Package names from AutorunManager's loadFinish. The scanner puts apps named here in
	 * otherApps and ranks every other included app into the auto-start group.
	 */
	private List<String> autorunWhitelist = null;

	private AppIconLoader iconLoader;

	/**
	 * True when the lower-case device model is in AutorunHelper's not-supported list;
	 * refreshAutorunStatus then forces NOT_SUPPORT.
	 */
	private boolean modelBlacklisted;

	private UserStatus userStatus;
	/**
	 * Screen-bright lock with ON_AFTER_RELEASE, held while the progress overlay is up: acquired in
	 * showProgressOverlay, released when the overlay is removed.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * queueAllPending fills these two queues together, one entry per pending package in the same
	 * order, and each caller polls both, so their heads refer to the same package. Each holds at
	 * most 1000 entries.
	 */
	private final BlockingQueue<PendingItem> pendingItems = new LinkedBlockingQueue<PendingItem>(1000);
	private final BlockingQueue<String> pendingPackageQueue = new LinkedBlockingQueue<String>(1000);
	/**
	 * The what codes for uiHandler. They share one switch, so each must stay distinct;
	 * msgProgressTick is 16 even though it is declared last.
	 */
	private final int msgRefreshList = 0;
	private final int msgRemoveOverlay = 1;
	private final int msgShowItem = 2;
	private final int msgEnableList = 3;
	private final int msgShowSettingTip = 4;
	private final int msgCheckAccessibility = 8;
	private final int msgRefreshStatus = 9;
	private final int msgPulseTwo = 10;
	private final int msgPulseOne = 11;
	private final int msgShowFinished = 13;
	private final int msgSlideIn = 14;
	private final int msgShowGuide = 15;
	private final int msgForceStop = 17;
	private final int msgNotifyChanged = 18;
	private final int msgProgressTick = 16;
	/**
	 * Set while the list is being brought back to the front. It stops securityCallback from
	 * starting a second relaunch and is cleared when the next overlay opens.
	 */
	private boolean relaunching = false;
	/**
	 * Stays true once ROOT has been seen; removeAppFromLists then stops showing the per-app
	 * freed-size toast.
	 */
	private boolean rootGranted = false;

	/**
	 * Stops startScan from starting a second scanner while one is running. msgRefreshList and
	 * resetState clear it.
	 */
	private boolean refreshing = false;

	/**
	 * onKeyDown swallows back while this is false. resetState sets it true on each resume, and
	 * showProgressOverlay sets it false, so back is ignored while a stop run's overlay is open.
	 */
	private boolean backBlocked = false;
	/**
	 * Set by the scanner for one device and build combination; refreshAutorunStatus then reports
	 * NOT_SUPPORT.
	 */
	private boolean samsungUnsupportedFlag = false;
	private int totalCount = 0;// 待优化应用数量
	private long startTime;// 开始优化的时刻
	/**
	 * True until the first scan has finished. After that, every onResume rebuilds the list from
	 * the scanned data without scanning again.
	 */
	private boolean scanning = true;
	/**
	 * True while a single app from a dialog is being stopped, false for a batch. It chooses the
	 * branch in msgForceStop, PackageEventReceiver and onFinish, and resetState keeps it only
	 * while a timeout message is still queued.
	 */
	private boolean waitingForResult = false;
	/**
	 * Ordered names of the packages still to stop. Index 0 is the current one, and each path
	 * removes or skips it before moving on.
	 */
	private List<String> pendingPackages;
	/**
	 * Auto-start packages the user has unchecked, saved under sp_key_checked_list in onPause.
	 * msgRefreshList leaves them out of the default selection.
	 */
	private Set<String> checkedList;
	/**
	 * Lines shown in the detail dialog. The first is a header, and the rest are numbered by
	 * TipListAdapter.
	 */
	private List<String> tipList;
	private CompoundButton cardSwitch;
	private Set<String> selectedAutoStart;
	private Set<String> selectedOther;
	/**
	 * Filled by the child-click handler before DIALOG_SHOW_DETAIL is shown; the dialog's buttons
	 * and onPrepareDialog read them.
	 */
	private String selectedAppLabel;
	private String selectedPackage;
	private String selectedAppSize;
	/**
	 * 0 for an auto-start app, 3 for an other app. onPrepareDialog shows the subtitle only for 3.
	 */
	private int selectedType;
	private LocaleTextView dialogSubtitle;

	private static final int DIALOG_AUTORUN_GUIDE = 1;
	private static final int DIALOG_SHOW_DETAIL = 2;
	private static final int DIALOG_AUTORUN_GUIDE_MODEL = 3;
	private static final int DIALOG_SAMSUNG_TIPS = 4;

	/**
	 * Picks one of two card and text variants: 1 uses the power texts and splits the progress into
	 * thirds, any other value the temperature texts and halves.
	 */
	private int cardType = 1;
	/**
	 * Number of pending items per progress-tick step, at least 1. With totalCount 10 and cardType
	 * 1 it is 10 / 3 = 3; with totalCount 2 the division gives 0, which is raised to 1.
	 */
	private int perBatchCount = 1;
	private boolean cardSwitchOn;
	private String emptyStatusText = "";
	/**
	 * Incremented once a second by the self-repeating msgProgressTick message.
	 */
	private int loadingDotsIndex = 0;
	private LocaleTextView progressLabelText;
	private LocaleTextView progressIndexText;
	private ImageView progressIcon;
	/**
	 * Makes sure the guide overlay is added at most once between resumes; resetState clears it.
	 */
	private boolean overlayShown = false;
	/**
	 * Gates the list's child clicks and the action button. Runs clear it, and delayed
	 * msgEnableList messages set it again.
	 */
	private boolean clickEnabled = true;
	/**
	 * True while a batch moves itself forward: onFinish drops the head of pendingPackages and
	 * calls onAppStopped for the next one. relaunchList clears it.
	 */
	private boolean oneKeyRunning = false;
	/**
	 * Set by getGroupView when every auto-start child is selected; onNewIntent then records the
	 * one-key finish time.
	 */
	private boolean allSelected = false;
	private final long timeoutMillis = 5000;
	private final String normalFinishKey = "normal_finish";
	private final String timeOutFinishKey = "time_out_finish";
	/**
	 * Set once the result screen is being opened, so onResume does not remove the overlay while
	 * the closing ring animation runs.
	 */
	private boolean finishRequested = false;
	private final int[] progressDurations = new int[7];
	/**
	 * Ring angles for the seven steps of runProgressStep, 18 degrees apart from 252 to 342, then
	 * 359, leaving the last degree for the finishing jump to 360.
	 */
	private final float angleFirst = 252.0f;
	private final float angleSecond = 270.0f;
	private final float angleThird = 288.0f;
	private final float angleFourth = 306.0f;
	private final float angleFifth = 324.0f;
	private final float angleSixth = 342.0f;
	private final float angleLast = 359.0f;
	private final float[] angleSteps = {angleFirst, angleSecond, angleThird, angleFourth, angleFifth, angleSixth, angleLast};
	private final int fullCircleDegrees = 360;
	private View cardView;
	private ImageView cardIconFirst, cardIconSecond, cardIconThird;
	private ImageView cardMainIcon;
	private ImageView cardStatusFirst, cardStatusSecond, cardStatusThird;
	private LocaleTextView cardLine1;
	private LocaleTextView cardLine2;
	private LocaleTextView cardLine3;
	private LocaleTextView cardHeader;
	private LocaleTextView cardFooter;
	private ScaleAnimation zoomInFirst;
	private ScaleAnimation zoomInSecond;
	private ScaleAnimation zoomInThird;
	private ScaleAnimation zoomOutFirst;
	private ScaleAnimation zoomOutSecond;
	private ScaleAnimation zoomOutThird;
	private PowerProgressView powerProgressFirst;
	private PowerProgressView powerProgressSecond;
	private PowerProgressView powerProgressThird;
	private LocaleTextView powerLabelFirst;
	private LocaleTextView powerLabelSecond;
	private LocaleTextView powerLabelThird;
	private GateView gateView;
	private ImageView gateIcon;
	private ForceStopProgressView forceStopProgress;
	/**
	 * True when onAppStopped may show the next item at once. showPendingItem clears it, and it is
	 * set again when the next icon has finished sliding in inside onFinish.
	 */
	private boolean readyForNext = true;
	/**
	 * Set just before the activity finishes after a completed run, so a late gate-close callback
	 * cannot start the finish intent a second time.
	 */
	private boolean finishedAll = false;
	/**
	 * Set by the scanner when the fixed tips package is running on a listed model at one API
	 * level. onResume then shows DIALOG_SAMSUNG_TIPS once accessibility is on after the guide.
	 */
	private boolean needsSamsungDialog = false;
	private BroadcastReceiver restartReceiver;
	/**
	 * Counts returns to this screen with accessibility still off after guide step 1. It starts at
	 * 1, the first such return raises it to 2, and the second stores key_bad_target_model. From
	 * then on the action button uses the one-key path.
	 */
	private int resumeCount = 1;
	private InternalServiceControl securityService;

	/**
	 * Holds the proxy autorun manager bound in onCreate and unbound in onDestroy.
	 */
	ServiceConnection autorunConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			autorunService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autorunService = IAutorunManager.AutorunManagerStub.asInterface(service);
		}
	};
	private RotateAnimation spinAnimation;

	/**
	 * Starts a scan once the battery service connector reports it is connected, because the
	 * scanner reads launch counts through it.
	 */
	BatteryServiceConnector.ConnectionListener appChangeListener =
			new BatteryServiceConnector.ConnectionListener() {

		@Override
		public void onConnected() {
			startScan();
		}
	};

	/**
	 * Created when the activity is built on the main thread, so every message and posted runnable
	 * runs on the UI thread, including work sent from the scanner thread and from receivers.
	 */
	Handler uiHandler =
			new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Rebuilds the on-screen groups from the scanner's lists. It starts from empty
				// lists each time, so repeated resumes do not duplicate entries.
				case msgRefreshList:
					// The status is refreshed first because the visibility choices and the button
					// text below depend on it.
					refreshAutorunStatus();

					groupTypes.clear();
					groupedApps.clear();
					visibleApps.clear();
					pendingPackages.clear();
					if (autoStartApps.size() > 0) {
						groupTypes.add(groupAutoStart);
						groupedApps.add(autoStartApps);
						visibleApps.addAll(autoStartApps);
					}
					// Default selection: every auto-start app except those in checkedList. With A,
					// B, C listed and B in checkedList, pendingPackages becomes [A, C] and
					// selectedAutoStart {A, C}.
					for (ApplicationInfo appInfo : autoStartApps) {
						if (!pendingPackages.contains(appInfo.packageName)) {
							pendingPackages.add(appInfo.packageName);
						}
						for (String checked : checkedList) {
							if (appInfo.packageName.equals(checked) && pendingPackages.contains(appInfo.packageName)) {
								pendingPackages.remove(checked);
							}
						}
					}
					selectedAutoStart.clear();
					selectedAutoStart.addAll(pendingPackages);
					// The other group always starts with nothing selected; only the checkboxes add
					// to it.
					selectedOther.clear();
					if (otherApps.size() > 0) {
						groupTypes.add(groupOther);
						groupedApps.add(otherApps);
						visibleApps.addAll(otherApps);
					}
					loadingView.setVisibility(View.GONE);
					int count = autoStartApps.size();
					loadProcesses((List) null);
					if (groupedApps.size() == 0) {
						appListView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						StatsReporter.logValue(11044, 1L);
					}else {
						appListView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						appListAdapter.notifyDataSetChanged();
					}
					int groupsCount = appListAdapter.getGroupCount();
					// 默认把组展开
					for (int i = 0; i < groupsCount; i++) {
						appListView.expandGroup(i);
					}
					// Resets the freed-size total for the next run.
					freedBytes = 0;

					// Only when the status is neither accessibility nor root does the action
					// button show the plain start text.
					if (UserStatus.ACCESSIBILITY == userStatus
							|| UserStatus.ROOT == userStatus) {
						updateListVisibility();
					} else {
						actionButton.setText(emptyStatusText);

					}
					refreshing = false;
					clickEnabled = true;
					updateListVisibility();

					loadProcesses(getProcessFilter());
					startLoading();
					// The card changes are broadcast 700 ms later, after the list has been
					// redrawn.
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CardDataHelper.getInstance().broadcastChange(
									ChangedEnum.CHANGED_AUTO_RUN,true);
							CardDataHelper.getInstance().broadcastChange(
									ChangedEnum.CHANGED_BOOST,false);
						}
					}, 700);

					break;
				// Removes the progress overlay. hideProgressOverlay also clears the autorun flag
				// and the wake lock.
				case msgRemoveOverlay:
					hideProgressOverlay(killOverlayView);
					break;
				// Delayed display of the last item, scheduled by onAppStopped while the gate was
				// busy.
				case msgShowItem:
					PendingItem out = (PendingItem) msg.obj;
					showPendingItem(out);
					break;
				case msgEnableList:
					clickEnabled = true;
					appListView.setEnabled(true);
					break;
				case msgShowSettingTip:
					showSettingTip();
					break;
				case msgCheckAccessibility:
					checkAutorunMode();
					break;
				case msgRefreshStatus:
					refreshAutorunStatus();
					break;
				// msgPulseOne starts the pulse and schedules msgPulseTwo 2500 ms later, which
				// plays the dismiss animation and schedules msgPulseOne again 1500 ms later. The
				// loop repeats every 4000 ms until stopHintAnimation removes both messages.
				case msgPulseTwo:
					dismissAnimator.start();
					uiHandler.sendEmptyMessageDelayed(
							msgPulseOne, 1500);
					break;
				case msgPulseOne:
					pulseAnimatorOne.start();
					uiHandler.sendEmptyMessageDelayed(
							msgPulseTwo, 2500);
					break;
				case msgShowFinished:
					PendingItem finish = (PendingItem) msg.obj;
					showFinishingItem(finish);
					break;
				// Slides flyIcon from one view height below its place up to 0 over 1000 ms,
				// playing twice. At the end the icon is hidden and the guide overlay is removed.
				case msgSlideIn:
					slideAnimator = ObjectAnimator.ofFloat(flyIcon,
							"translationY",
							new float[] {flyIcon.getHeight(), 0});
					slideAnimator.setDuration(1000);
					slideAnimator
							.setRepeatCount(1);
					slideAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							flyIcon.setVisibility(View.INVISIBLE);
							removeViewSafely(guideView);
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						@Override
						public void onAnimationStart(Animator animation) {
							flyIcon.setVisibility(View.VISIBLE);
						}
					});
					slideAnimator.start();
					break;
				// Removes the guide overlay 4000 ms after showGuideOverlay, when the slide
				// animation was not chosen.
				case msgShowGuide:
					removeViewSafely(guideView);
					break;
				// Reschedules itself every second with the same arg1, so it runs until
				// showPendingItem, showFinishingItem or onDestroy removes it.
				case msgProgressTick:
					loadingDotsIndex++;
					Message tick = uiHandler.obtainMessage(msgProgressTick);
					tick.arg1 = msg.arg1;
					sendMessageDelayed(tick, 1000);
					break;
				// Timeout after an app's settings screen was opened and no PACKAGE_RESTARTED
				// arrived within timeoutMillis. A single-app stop is treated as done for the
				// package carried in obj; a batch moves to the next package or finishes.
				case msgForceStop:
					if (waitingForResult) {
						onAppForceStopped((String) msg.obj);
					} else {
						startNextOrFinish();
					}
					break;
				case msgNotifyChanged:
					if (appListAdapter != null) {
						appListAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AutorunAppListActivity.this;
		resumeCount = 1;

		// Must run first: the AutorunManager callback and the scanner write into these lists.
		initCollections();
		SharedPref.putLong(context,
				"sp_key_open_autorun", System.currentTimeMillis());
		// The loaded list is copied and the scan started on the UI thread, so the scanner sees the
		// complete list when it splits apps into groups.
		AutorunManager.getInstance().addListener(
				new AutorunManager.LoadCallback() {
					@Override
					public void loadFinish(final List<String> autorunApps) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								autorunWhitelist.clear();
								autorunWhitelist.addAll(autorunApps);
								startScan();
							}
						});
					}

					@Override
					public void loadFail() {
						autorunWhitelist.clear();
					}
				});
		// Devices whose lower-case model is listed never get a stop path other than the
		// NOT_SUPPORT one.
		if (AutorunHelper.getNotSupportList(context)
				.contains(Build.MODEL.toLowerCase())) {
			modelBlacklisted = true;
		}
		// Package restarts and removals drive the stop queue and prune the list; phone-state
		// changes stop any run in progress.
		packageReceiver = new PackageEventReceiver();
		packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
		packageFilter.addDataScheme("package");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		packageFilter.addAction("android.intent.action.SCREEN_ON");
		registerReceiver(packageReceiver, packageFilter);
		phoneReceiver = new PhoneStateReceiver();
		phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(phoneReceiver, phoneFilter);

		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// ON_AFTER_RELEASE keeps the screen on for a short while after release; the lock is only
		// taken while the overlay is shown.
		wakeLock =
				power.newWakeLock(
			                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
			                PowerManager.ON_AFTER_RELEASE, "AutorunAppListActivity");
		iconAnimator = new ViewAnimator();
		iconAnimator.setEndListener(this);
		screenReceiverHelper = new ChargeReceiver(context);
		screenReceiverHelper.setChargeListener(this);
		initProgressDurations();
		initScaleAnimations();
		loadingDots = new String[] { ".", "..", "..." };
		// Binds the two autorun services: one through AutorunHelper, the other through
		// autorunConnection, which fills autorunService.
		AutorunHelper.bindAutorunService(context);
		Utils.bindService(
			getApplicationContext(),
			AutorunManagerProxyService.class,
			"com.qihoo.security.autorun.ACTION_SERVER_BINDER",
			autorunConnection, Context.BIND_AUTO_CREATE);
		// Registers appChangeListener, so a connect event starts the scan; onDestroy clears it.
		BatteryServiceConnector.getInstance(context)
				.setListener(appChangeListener);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		setActionBarBackground(new ColorDrawable(getResources().getColor(
						R.color.d9)));
		// emptyStatusText is read here so msgRefreshList can put the plain start text back on the
		// button.
		setActionBarTitle(stringProvider.getString(R.string.av));
		emptyStatusText = stringProvider.getString(R.string.bq);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.a4);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iconLoader = new AppIconLoader(context);
		appListView = (ExpandableListView) findViewById(R.id.eg);
		appListView.setVisibility(View.GONE);
		emptyView = findViewById(R.id.eh);
		cardView = inflater.inflate(R.layout.cg, null);
		loadingView = findViewById(R.id.h_);
		loadingView.setVisibility(View.VISIBLE);
		summaryText = (LocaleTextView) findViewById(R.id.rd);
		// The summary starts with a count of 0 and a time of 0 until updateSummary runs after the
		// processes load.
		String spaceString = stringProvider.formatString(R.string.bm, 0);

		String actualText = stringProvider.formatString(R.string.bl, 0);
		summaryText.setLocalText(spaceString + "\n" + actualText);
		guideView = View.inflate(context, R.layout.ar, null);
		flyIcon = (ImageView) guideView
				.findViewById(R.id.gz);
		actionButton = (LocaleTextView) findViewById(R.id.kp);
		actionButton.setLocalText(stringProvider.getString(R.string.bq));

		actionButton.setOnClickListener(this);
		contentView = findViewById(R.id.iw);
		rootContainer =(android.widget.FrameLayout) findViewById(R.id.ee);

		appListAdapter = new AppGroupAdapter();
		appListView.setAdapter(appListAdapter);
		listContainer = findViewById(R.id.ed);
		topPiecesView = (TopPiecesView) findViewById(R.id.ho);
		cardMainIcon = (ImageView) cardView.findViewById(R.id.mc);
		cardIconFirst = (ImageView) cardView
				.findViewById(R.id.mg);
		cardIconSecond = (ImageView) cardView
				.findViewById(R.id.mj);
		cardIconThird = (ImageView) cardView
				.findViewById(R.id.mm);
		cardStatusFirst = (ImageView) cardView
				.findViewById(R.id.mh);
		cardStatusSecond = (ImageView) cardView
				.findViewById(R.id.mk);
		cardStatusThird = (ImageView) cardView
				.findViewById(R.id.mn);
		cardSwitch = (CompoundButton) cardView
				.findViewById(R.id.md);
		cardLine1 = (LocaleTextView) cardView
				.findViewById(R.id.mi);
		cardLine2 = (LocaleTextView) cardView
				.findViewById(R.id.ml);
		cardLine3 = (LocaleTextView) cardView
				.findViewById(R.id.mo);
		cardHeader = (LocaleTextView) cardView
				.findViewById(R.id.me);
		cardFooter = (LocaleTextView) cardView
				.findViewById(R.id.mf);

		cardFooter.setText(stringProvider.getString(R.string.e1));

		cardIconFirst.setColorFilter(-12613633);
		cardIconSecond.setColorFilter(-7748287);
		cardIconThird.setColorFilter(-16728874);

		// Both variants fill the same card views and read their switch from a different preference
		// key.
		if (cardType == 1) {
			cardHeader.setText(stringProvider.getString(R.string.d9));
			cardMainIcon.setImageResource(R.mipmap.am);
			cardMainIcon.setBackgroundColor(-26368);
			cardStatusFirst.setImageResource(R.mipmap.av);
			cardStatusSecond.setImageResource(R.drawable.f8);
			cardStatusThird.setImageResource(R.mipmap.aa);
			cardSwitchOn = SharedPref.getBoolean(
					context, "autorun_card_power_switch", true);

			cardLine1.setText(stringProvider
					.getString(R.string.bw));
			cardLine2.setText(stringProvider
							.getString(R.string.br));
			cardLine3.setText(stringProvider
							.getString(R.string.c3));
		} else {
			cardHeader.setText(stringProvider.getString(R.string.d_));
			cardMainIcon.setImageResource(R.mipmap.ap);
			cardMainIcon.setBackgroundColor(-12693832);
			cardStatusFirst.setImageResource(R.mipmap.fk);
			cardStatusSecond.setImageResource(R.mipmap.fl);
			cardStatusThird.setImageResource(R.mipmap.fm);
			cardSwitchOn = SharedPref.getBoolean(
					context, "autorun_card_temp_switch", true);
			cardLine1.setText(stringProvider
					.getString(R.string.bx));
			cardLine2.setText(stringProvider
							.getString(R.string.bt));
			cardLine3.setText(stringProvider.getString(R.string.cm));
		}
		// The saved state is applied without animation and before the listener is attached, so
		// setChecked does not trigger the listener and write the preference back.
		setCardSwitchState(cardSwitchOn, false);
		cardSwitch.setChecked(cardSwitchOn);
		cardSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setCardSwitchState(isChecked, true);
						if (cardType == 1) {
							SharedPref.putBoolean(
									context, "autorun_card_power_switch", isChecked);
						} else {
							SharedPref.putBoolean(
									context, "autorun_card_temp_switch", isChecked);
						}
						cardSwitchOn = isChecked;
					}

				});

		// A tap on an app row fills the selected fields and opens the detail dialog. The handler
		// returns true in every case, so the list never runs its own child-click handling.
		appListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
							int childPosition, long id) {
						// Guards against positions left over from a list that has since shrunk,
						// since groupedApps can change between binding and the tap.
						if (groupPosition != groupedApps.size()
								&& childPosition < groupedApps.get(groupPosition).size()) {
							if (clickEnabled) {
								ApplicationInfo appInfo = groupedApps.get(
										groupPosition).get(childPosition);
								selectedAppLabel = (String) appInfo
										.loadLabel(getPackageManager());
								selectedPackage = appInfo.packageName;
								// A NullPointerException from the lookup or the formatting falls
								// back to a fixed size text.
								try {
									selectedAppSize = Utils
											.getHumanReadableSizeMore(packageSizes
													.get(appInfo.packageName));
								} catch (NullPointerException e) {
									selectedAppSize = "1MB";

								}
								if (groupTypes.get(groupPosition) == groupAutoStart) {
									selectedType = 0;
								} else if (groupTypes.get(groupPosition) == groupOther) {
									selectedType = 3;
								}
								StatsReporter.logClick(11034);
								showDialog(DIALOG_SHOW_DETAIL);
								return true;
							}
						}
						return true;
					}
				});
	}

	/**
	 * Duration in ms of each ring step in runProgressStep, matched by index to angleSteps.
	 */
	private void initProgressDurations() {
		progressDurations[0] = 35000;
		progressDurations[1] = 10000;
		progressDurations[2] = 15000;
		progressDurations[3] = 24000;
		progressDurations[4] = 31000;
		progressDurations[5] = 33000;
		progressDurations[6] = 36000;
	}

	/**
	 * The scanner thread, the receivers and the UI thread all touch these collections.
	 * Copy-on-write lists iterate over a snapshot, so loops such as removeAppFromLists can remove
	 * entries while iterating without ConcurrentModificationException.
	 */
	private void initCollections() {
		pendingPackages = new CopyOnWriteArrayList<String>();
		allApps = new CopyOnWriteArrayList<ApplicationInfo>();
		excludedPackages = new CopyOnWriteArrayList<String>();
		autoStartApps = new CopyOnWriteArrayList<ApplicationInfo>();
		appLaunchCounts = new ConcurrentHashMap<ApplicationInfo, Integer>();
		sortedAppCounts = new ConcurrentHashMap<ApplicationInfo, Integer>();
		appLabels = new ConcurrentHashMap<ApplicationInfo, String>();
		otherApps = new CopyOnWriteArrayList<ApplicationInfo>();
		visibleApps = new CopyOnWriteArrayList<ApplicationInfo>();
		groupTypes = new CopyOnWriteArrayList<Integer>();
		groupedApps = new CopyOnWriteArrayList<List<ApplicationInfo>>();
		packageSizes = new ConcurrentHashMap<String, Long>();
		autorunWhitelist = new CopyOnWriteArrayList<String>();
		tipList = new CopyOnWriteArrayList<String>();
		selectedAutoStart = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		selectedOther = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	}

	/**
	 * Does nothing while a scan is running. The manager is fetched again if it is missing, and a
	 * new scanner thread is started for each scan.
	 */
	private void startScan() {
		if (!refreshing) {
			refreshing = true;
			if (activityManager == null) {
				activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
			}
			clearVisibleLists();
			scanner = new InstalledAppScanner();
			scanner.start();
		}
	}

	/**
	 * Releasing first means a repeat call leaves exactly one hold, not one per call.
	 */
	private void acquireWakeLock() {
		releaseWakeLock();
		wakeLock.acquire();
	}

	/**
	 * With reference counting turned off, one release drops the lock however many acquires came
	 * before it.
	 */
	private void releaseWakeLock() {
		wakeLock.setReferenceCounted(false);
		wakeLock.release();
	}

	private void clearVisibleLists() {
		if (allApps != null) {
			allApps.clear();
		}
		if (visibleApps != null) {
			visibleApps.clear();
		}
	}

	/**
	 * Empties every shared list and map on destroy; each null check lets it run even if
	 * initCollections did not finish.
	 */
	private void clearAllLists() {
		if (allApps != null) {
			allApps.clear();
		}
		if (excludedPackages != null) {
			excludedPackages.clear();
		}
		if (autoStartApps != null) {
			autoStartApps.clear();
		}
		if (appLaunchCounts != null) {
			appLaunchCounts.clear();
		}
		if (sortedAppCounts != null) {
			sortedAppCounts.clear();
		}
		if (otherApps != null) {
			otherApps.clear();
		}
		if (visibleApps != null) {
			visibleApps.clear();
		}
		if (groupTypes != null) {
			groupTypes.clear();
		}
		if (groupedApps != null) {
			groupedApps.clear();
		}
		if (pendingPackages != null) {
			pendingPackages.clear();
		}
		if (packageSizes != null) {
			packageSizes.clear();
		}
		if (autorunWhitelist != null) {
			autorunWhitelist.clear();
		}
		if (tipList != null) {
			tipList.clear();
		}
	}

	/**
	 * Runs on each return, including after the activity relaunches itself. It resets the run
	 * flags, drops any guide overlays and the security watcher, and rebuilds the list if a scan
	 * has finished.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetState();

		unbindSecurityService();
		// Clicks come back 3 s after resume; resetState has just turned them off.
		uiHandler.sendEmptyMessageDelayed(
				msgEnableList, 3000);
		// During a single-app stop, or once the result screen is being opened, the overlay stays
		// so its animations can finish; otherwise it is removed 10 ms after returning.
		if (!waitingForResult && !finishRequested) {
			uiHandler.sendEmptyMessageDelayed(
					msgRemoveOverlay, 10);
		}
		removeViewSafely(permissionView);
		removeViewSafely(settingTipView);
		removeViewSafely(guideView);
		refreshAutorunStatus();
		// Missing saved data gives an empty set, so the loops that read checkedList never see
		// null.
		checkedList = AutorunHelper
				.loadStringSet(
					context, "sp_key_checked_list");
		if (checkedList == null) {
			checkedList = new HashSet<String>();
		}
		// Accessibility is on after the user followed the guide, so the guide step is passed to
		// the service. The tips dialog also shows when the scanner flagged it.
		if (AutorunHelper.isAutorunEnabled(this) && guideStep == 1) {
			setGuideStep(guideStep);
			cancelOnBack = false;
			if (needsSamsungDialog){
				showDialog(DIALOG_SAMSUNG_TIPS);
			}
		}
		// Accessibility still off after the guide: the second such return marks this model in
		// key_bad_target_model.
		if (!AutorunHelper.isAutorunEnabled(this) && guideStep == 1) {
			if (resumeCount < 2) {
				resumeCount++;
			} else {
				SharedPref.putBoolean(context,
						"key_bad_target_model", true);
			}
		}
		if (!scanning) {
			uiHandler.sendEmptyMessage(
					msgRefreshList);
		}
		// The hint pulse restarts only while cancelOnBack is set.
		if (cancelOnBack) {
			startHintAnimation();
		}

	}

	/**
	 * Saves checkedList so the next visit keeps the user's unchecked apps, and drops any pending
	 * list rebuild while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AutorunHelper
				.saveStringSet(context, checkedList, "sp_key_checked_list");
		if (scanner != null && !scanner.isInterrupted()) {
			scanner.interrupt();
		}
		if (uiHandler.hasMessages(msgRefreshList)) {
			uiHandler.removeMessages(msgRefreshList);
		}


	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Stores PackageUtils.getAppLabel's result for the first auto-start app under
	 * sp_key_autorun_first_app before finishing, but only when the group has at least one app.
	 */
	@Override
	public void finish() {
		if (autoStartApps != null && autoStartApps.size() > 0) {
			String pkgName = PackageUtils.getAppLabel(context,
					autoStartApps.get(0).packageName);
			SharedPref.putString(
					context, "sp_key_autorun_first_app", pkgName);
		}
		super.finish();
	}

	/**
	 * Releases everything onCreate and the run set up: icon cache, lists, receivers, charge
	 * helper, the three service bindings, the tick loop and the restart receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (iconLoader != null) {
			iconLoader.clearCache();
		}
		clearAllLists();
		unbindSecurityService();
		unregisterSafely(packageReceiver);
		unregisterSafely(phoneReceiver);
		screenReceiverHelper.release();
		Utils.unbindService(logTag, context, autorunConnection);
		Utils.unbindService(logTag, context, securityConnection);
		AutorunHelper.unbindAutorunService(context);
		uiHandler.removeMessages(msgProgressTick);
		Intent thisIntent = getIntent();
		// Activities launched from the notification clear their flag in DensityUtil when
		// destroyed.
		if (thisIntent != null
				&& thisIntent.getBooleanExtra(
					"from_notify", false)) {
			DensityUtil.putFlag(context,
					AutorunAppListActivity.class.getName(), false);
		}
		if (restartReceiver != null) {
			unregisterReceiver(restartReceiver);
			restartReceiver = null;
		}
		if (appChangeListener != null) {
			BatteryServiceConnector.getInstance(this).clearListener();
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
	 * is ignored so teardown can go on.
	 */
	private void unregisterSafely(BroadcastReceiver receiver) {
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * A device without an accessibility settings screen leaves the user where they are.
	 */
	private void openAccessibilitySettings() {
		try {
			Intent accessIntent = new Intent(
					"android.settings.ACCESSIBILITY_SETTINGS");
			startActivity(accessIntent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Reads the status from AutorunHelper. ROOT also sets rootGranted for good, and either
	 * unsupported marker then overrides the status to NOT_SUPPORT.
	 */
	private void refreshAutorunStatus() {
		userStatus = AutorunHelper.getUserStatus(context);
		if (UserStatus.ROOT == userStatus) {
			rootGranted = true;
		}
		if (samsungUnsupportedFlag || modelBlacklisted) {
			userStatus = UserStatus.NOT_SUPPORT;
		}
	}

	/**
	 * The action button either leaves an empty list with RESULT_OK or starts stopping every
	 * package in pendingPackages, using the path that matches userStatus.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kp:
				AdvDataHelper.getInstance().beginRequestAdvGroup(
						AdvTypeConfig.Advtype_85);
				StatsReporter.logEvent(31004);
				StatsReporter.logClick(11017);
				if (groupedApps.size() == 0) {
					finishWithResult();
					break;
				}
				// Clicks are blocked for 3 s so a double tap cannot start two runs.
				startTime = System.currentTimeMillis();
				if (clickEnabled) {
					clickEnabled = false;
					uiHandler.sendEmptyMessageDelayed(msgEnableList, 3000);
					// totalCount keeps its earlier value when nothing is pending; the empty check
					// below then ends the click with a toast.
					if (pendingPackages != null && !pendingPackages.isEmpty()) {
						totalCount = pendingPackages.size();
					}
					if (cardType == 1) {
						perBatchCount = totalCount / 3;
					} else {
						perBatchCount = totalCount / 2;
					}
					if (perBatchCount <= 0) {
						perBatchCount = 1;
					}
					if (pendingPackages.isEmpty()) {
						LocaleToast.getInstance().show(R.string.cd);
						break;
					}
					// A model marked as failing the accessibility guide skips the status check and
					// always takes the one-key path.
					if ((SharedPref.getBoolean(
							context,"key_bad_target_model", false))) {
						if (!pendingPackages.isEmpty()) {
							oneKeyRunning = true;
							queueAllPending();
							showProgressOverlay(totalCount,false);
							onAppStopped(pendingPackages.get(0));
							StatsReporter.logDetail(21030, Build.MODEL.toLowerCase(), "");
						}
						break;
					}
					// Root: the overlay opens, the first icon slides in and shakes, the queue is
					// built, and ForceStopTask stops the head package. The rest follows from
					// PACKAGE_RESTARTED in PackageEventReceiver.
					if (UserStatus.ROOT == userStatus) {
						showProgressOverlay(totalCount,false);
						progressIcon.setImageDrawable(iconLoader.getIcon(
								pendingPackages.get(0), null));
						iconAnimator.animateTranslate(progressIcon,
								new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {}

									@Override
									public void onAnimationRepeat(Animation animation) {}

									@Override
									public void onAnimationEnd(Animation animation) {
										progressIcon.setVisibility(View.VISIBLE);
										iconAnimator.shake(progressIcon, 2.0f);
									}
								});
						queueAllPending();
						waitingForResult = false;
						new ForceStopTask(pendingPackages.get(0))
								.execute(0);
					} else if (UserStatus.ACCESSIBILITY == userStatus) {
						showProgressOverlay(totalCount,false);
						boolean fail = !AutorunHelper.openAppSettings(
								appContext, pendingPackages.get(0));
						Message msg = uiHandler.obtainMessage();
						msg.what = msgForceStop;
						msg.obj = selectedPackage;
						uiHandler.sendMessageDelayed(msg,
								timeoutMillis);

						progressIcon.setImageDrawable(iconLoader.getIcon(
								pendingPackages.get(0), null));
						progressIcon.setVisibility(View.VISIBLE);
						if (fail) {
							relaunchList();
						} else {
							waitingForResult = false;
							queueAllPending();
						}
					} else if (UserStatus.SHOW_GUIDANCE == userStatus) {
						showDialog(DIALOG_AUTORUN_GUIDE_MODEL);
					} else if (UserStatus.DEFAULT == userStatus
							|| UserStatus.NOT_SUPPORT == userStatus) {
						if (!pendingPackages.isEmpty()) {
							oneKeyRunning = true;
							queueAllPending();
							showProgressOverlay(totalCount,false);
							onAppStopped(pendingPackages.get(0));
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// Simple guide: the button opens accessibility settings and checks the device model
			// 500 ms later to choose a guide overlay.
			case DIALOG_AUTORUN_GUIDE: {
				CommonDialog commonDialog = new CommonDialog(this);
				commonDialog.applyDefaultStyle();
				View contentView = View.inflate(context,
						R.layout.at, null);
				commonDialog.setContentLayout(contentView);
				commonDialog.setCancelable(true);
				int[] buttonsID = { R.string.n9 };
				commonDialog.setButtonText(buttonsID);

				commonDialog.setButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickThrottle.isDoubleTap()) {
							openAccessibilitySettings();
							uiHandler.sendEmptyMessageDelayed(
									msgCheckAccessibility, 500);
							dismissDialog(DIALOG_AUTORUN_GUIDE);
						}
					}
				});
				return commonDialog;
			}
			// Per-app dialog. The confirm button re-reads the status from AutorunHelper instead of
			// the userStatus field and stops only selectedPackage, with waitingForResult set so
			// the single-app branches handle the result.
			case DIALOG_SHOW_DETAIL: {
				CommonDialog builder = new CommonDialog(this);

				builder.applyDefaultStyle();
				View dialogView = View
						.inflate(context,
								R.layout.ao, null);
				dialogListView = (ListView) dialogView
						.findViewById(R.id.eb);
				dialogSubtitle = (LocaleTextView) dialogView
						.findViewById(R.id.gj);
				builder.setContentLayout(dialogView);
				int[] buttonIDs = {R.string.d7, R.string.ez};
				builder.setButtonText(buttonIDs);
				builder.setButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ClickThrottle.isDoubleTap()) {
							StatsReporter.logClick(11035);
							// Root: ForceStopTask runs on a background thread, and its
							// onPostExecute runs later on the UI thread, so setting
							// waitingForResult after execute still comes before the result is
							// handled.
							if (UserStatus.ROOT == AutorunHelper.getUserStatus(context)) {
								showProgressOverlay(1, false);
								progressIcon.setImageDrawable(iconLoader.getIcon(
										selectedPackage,
										null));
								new ForceStopTask(selectedPackage).execute(0);
								waitingForResult = true;
							} else if (UserStatus.ACCESSIBILITY == AutorunHelper
									.getUserStatus(context)) {
								showProgressOverlay(1, false);
								progressIcon.setImageDrawable(iconLoader.getIcon(
										selectedPackage,
										null));
								boolean fail = !AutorunHelper.openAppSettings(
										appContext, selectedPackage);
								if (fail) {
									relaunchList();
									return;
								} else {
									waitingForResult = true;
									Message msg = uiHandler.obtainMessage();
									msg.what = msgForceStop;
									msg.obj = selectedPackage;
									uiHandler
											.sendMessageDelayed(
													msg,
													timeoutMillis);
								}
							} else {
								// No stop permission: the system app-details screen opens, and the
								// setting tip overlay appears 1000 ms later over it.
								uiHandler.sendEmptyMessageDelayed(
										msgShowSettingTip, 1000);
								AutorunHelper.openAppDetails(context,
										selectedPackage);
								waitingForResult = true;

							}
							dismissDialog(DIALOG_SHOW_DETAIL);
						}
					}
				}, new View.OnClickListener() {

					public void onClick(View v) {
						StatsReporter.logClick(11036);
						dismissDialog(DIALOG_SHOW_DETAIL);
					}
				});
				return builder;
			}
			// Guidance dialog: the first button starts the accessibility guide with step 1; the
			// second runs the one-key sequence and logs the choice.
			case DIALOG_AUTORUN_GUIDE_MODEL: {
				CommonDialog builder = new CommonDialog(this);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						StatsReporter.logValue(21021, 0L);
					}
				});
				View contentModel = View
						.inflate(context,
								R.layout.au, null);
				builder.setContentLayout(contentModel);
				if (cardType == 1) {
					((LocaleTextView) contentModel.findViewById(R.id.h4)).setText(R.string.ds);
				} else {
					((LocaleTextView) contentModel.findViewById(R.id.h4)).setText(R.string.r_);
				}
				int[] buttonIDs = {R.string.c8, R.string.c7};
				builder.setButtonText(buttonIDs);
				builder.setButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setGuideStep(1);
						openAccessibilitySettings();
						uiHandler.sendEmptyMessageDelayed(msgCheckAccessibility, 500);
						dismissDialog(DIALOG_AUTORUN_GUIDE_MODEL);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatsReporter.logValue(21021, 1L);
						if (!pendingPackages.isEmpty()) {
							oneKeyRunning = true;
							queueAllPending();
							showProgressOverlay(totalCount,false);
							onAppStopped(pendingPackages.get(0));
						}
						dismissDialog(DIALOG_AUTORUN_GUIDE_MODEL);
					}
				});
				return builder;
			}
			// Tips dialog for one fixed package: confirming opens that package's settings with a
			// single-item overlay and the usual timeout.
			case DIALOG_SAMSUNG_TIPS: {
				CommonDialog commonDialog =
						new CommonDialog(this);
				commonDialog.applyDefaultStyle();
				View contentSamsungTips = View.inflate(context,R.layout.c3,null);
				final CommonDialog finalDialog = commonDialog;
				View.OnClickListener cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalDialog.dismiss();
					}
				};
				View.OnClickListener confirmListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalDialog.dismiss();
						showProgressOverlay(1,true);
						progressIcon.setImageDrawable(iconLoader.getIcon("com.samsung.SMT", null));
						boolean fail = !AutorunHelper.openAppSettings(appContext, "com.samsung.SMT");
						if (fail) {
							relaunchList();
						}else {
							waitingForResult = true;
							Message msg = uiHandler.obtainMessage();
							msg.what = msgForceStop;
							// The timeout carries the tips package, which becomes the reported
							// package since waitingForResult is true.
							msg.obj = "com.samsung.SMT";
							uiHandler.sendMessageDelayed(msg,
									timeoutMillis);
						}
					}
				};
				contentSamsungTips.findViewById(R.id.lj).setOnClickListener(cancelListener);
				contentSamsungTips.findViewById(R.id.lk).setOnClickListener(confirmListener);
				commonDialog.setContentLayout(contentSamsungTips);
				return commonDialog;
			}
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_AUTORUN_GUIDE:
				((CommonDialog)dialog).setDialogTitle("");
				break;
			// Rebuilt each time it is shown: a header line, one line for each listed broadcast the
			// selected package receives, or a fallback line when none match.
			case DIALOG_SHOW_DETAIL: {
				((CommonDialog)dialog).setDialogTitle(selectedAppLabel);
				tipList.clear();
				tipList.add(stringProvider
						.getString(R.string.d6));
				if (selectedType == 0)
					dialogSubtitle.setVisibility(View.GONE);
				else if (selectedType == 3)
					dialogSubtitle.setVisibility(View.VISIBLE);
				dialogListView.setVisibility(View.VISIBLE);
				// An empty package name makes isReceiverRegistered check selectedPackage, and a
				// null list makes addReasonStrings append to tipList.
				addReasonStrings(null, "");
				if (tipList.size() <= 1) {
					tipList.add(stringProvider
							.getString(R.string.d0));
				}
				TipListAdapter tipAdapter = new TipListAdapter();
				dialogListView.setAdapter(tipAdapter);
			}
			break;
			case DIALOG_AUTORUN_GUIDE_MODEL: {
				SharedPref.getInt(context, "sp_key_autorun_app_count", (autoStartApps.size() + otherApps.size()));
				// Estimated time for the current selection. Under 60 minutes it reads as minutes,
				// so 45 gives "45" plus the minute unit; otherwise it is hours with at most one
				// decimal, so 90 gives "1.5" and 120 gives "2".
				int minutes = BatteryCapacity.getInstance().getAutorunStopTime(selectedAutoStart.size() + selectedOther.size());
				String timeValue;
				String unit;
				if (minutes < 60) {
					timeValue = minutes + "";
					unit = AutorunAppListActivity.this.getString(R.string.e5);
				} else {
					DecimalFormat df = new DecimalFormat("##.#");
					float hour = minutes / 60.0f;
					timeValue = df.format(hour);
					unit = AutorunAppListActivity.this.getString(R.string.e3);
				}
				if (cardType == 1) {
					((CommonDialog)dialog).setDialogTitle
							(stringProvider.
							formatString(R.string.dt, timeValue + unit));
				} else {
					((CommonDialog)dialog).setDialogTitle
							(stringProvider.
							formatString(R.string.ra, timeValue + unit));
				}
				break;
			}
			case DIALOG_SAMSUNG_TIPS: {
				((CommonDialog)dialog).setDialogTitle(stringProvider.getString(R.string.dc));
				break;
			}
			default:
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Shows a full-screen system-alert tip over another app's settings screen. Any touch on it
	 * removes it, and binding the service lets securityCallback remove it when it reports
	 * underSecurity.
	 */
	private void showSettingTip() {
		settingTipView = View.inflate(context,
				R.layout.ax, null);

		windowParams = new WindowManager.LayoutParams();
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		windowParams.format = PixelFormat.RGBA_8888;
		Utils.bindService(
			context,
			BatteryPlusService.class,
			"com.qihoo.batterysaverplus.service.INTERNAL_CONTROL",
			securityConnection, Context.BIND_AUTO_CREATE);
		settingTipView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				removeViewSafely(settingTipView);
				return false;
			}
		});
		// Records that the setting tip has been shown at least once.
		AutorunHelper.saveBoolean(context, "sp_key_show_setting_tip", true);

		windowManager.addView(settingTipView, windowParams);
	}

	/**
	 * Picks a guide overlay layout from the model type: 3 slides the icon in centred, 2 is centred
	 * without sliding, and 1 or any other value is top-aligned without sliding.
	 */
	private void checkAutorunMode() {
		String modelLower = Build.MODEL.toLowerCase();
		int modelType = AutorunHelper.getModelType(modelLower, context);
		switch (modelType) {
			case 1:
				showGuideOverlay(false, true);
				break;
			case 2:
				showGuideOverlay(false, false);
				break;
			case 3:
				showGuideOverlay(true, false);
				break;
			default:
				showGuideOverlay(false, true);
				break;
		}
	}

	/**
	 * Adds the guide overlay at most once between resumes. FLAG_NOT_TOUCHABLE lets touches pass
	 * through to the settings screen below, and either msgSlideIn or msgShowGuide removes the
	 * overlay later.
	 */
	private void showGuideOverlay(boolean autoComplete, boolean topAligned) {
		if (!overlayShown) {
			Utils.bindService(
				context,
				BatteryPlusService.class,
				"com.qihoo.batterysaverplus.service.INTERNAL_CONTROL",
				securityConnection, Context.BIND_AUTO_CREATE);
			if (autoComplete) {
				uiHandler.sendEmptyMessageDelayed(msgSlideIn,
						1000);
			} else {
				uiHandler.sendEmptyMessageDelayed(msgShowGuide,
						4000);
			}
			FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (topAligned) {
				relativeParams.gravity = Gravity.TOP;
			} else {
				relativeParams.gravity = Gravity.CENTER;
			}
			guideView.findViewById(R.id.gw).setLayoutParams(relativeParams);
			windowParams = new WindowManager.LayoutParams();
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			windowParams.format = PixelFormat.TRANSPARENT;
			windowManager.addView(guideView, windowParams);
			overlayShown = true;
		}
	}

	/**
	 * Opens a fresh progress overlay and starts the slow ring chain. It also marks the run in the
	 * autorun service, takes the wake lock, makes back ignored and binds the security watcher.
	 * Callers must call it before using progressIcon, because the icon view is taken from this new
	 * overlay.
	 */
	private void showProgressOverlay(int packagesSize, boolean autoWithdraw) {
		// With overlay permission the window uses TYPE_PHONE; without it, it falls back to
		// TYPE_TOAST.
		boolean useApplicationType = AppOpsUtils.canDrawOverlays(context);
		relaunching = false;
		setAutorunFlag(true);
		acquireWakeLock();
		clickEnabled = false;
		backBlocked = false;
		uiHandler.sendEmptyMessageDelayed(msgEnableList, 1000);
		Utils.bindService(
				context,
				BatteryPlusService.class,
				"com.qihoo.batterysaverplus.service.INTERNAL_CONTROL",
				securityConnection, Context.BIND_AUTO_CREATE);
		killOverlayView = View.inflate(context,
				R.layout.aq, null);
		LocaleTextView guidText = (LocaleTextView) killOverlayView
				.findViewById(R.id.h2);
		powerProgressFirst = (PowerProgressView) killOverlayView
				.findViewById(R.id.gq);
		powerProgressSecond = (PowerProgressView) killOverlayView
				.findViewById(R.id.gs);
		powerProgressThird = (PowerProgressView) killOverlayView
				.findViewById(R.id.gu);
		powerLabelFirst = (LocaleTextView) killOverlayView
				.findViewById(R.id.gr);
		powerLabelSecond = (LocaleTextView) killOverlayView
				.findViewById(R.id.gt);
		powerLabelThird = (LocaleTextView) killOverlayView
				.findViewById(R.id.gv);

		// The three power bars and their labels start hidden in this overlay.
		powerProgressFirst.setVisibility(View.GONE);
		powerProgressSecond.setVisibility(View.GONE);
		powerProgressThird.setVisibility(View.GONE);
		powerLabelFirst.setVisibility(View.GONE);
		powerLabelSecond.setVisibility(View.GONE);
		powerLabelThird.setVisibility(View.GONE);

		gateView = (GateView) killOverlayView
				.findViewById(R.id.gl);
		gateIcon = (ImageView) killOverlayView
				.findViewById(R.id.gk);
		forceStopProgress = (ForceStopProgressView) killOverlayView
				.findViewById(R.id.gm);
		guidText.setLocalText(stringProvider.getString(R.string.av));
		runProgressStep(0);

		MaterialMenuView backMenuView =
				(MaterialMenuView) killOverlayView
				.findViewById(R.id.h0);
		backMenuView.setState(MaterialMenuDrawable.IconState.ARROW);
		// The overlay's back arrow abandons the run by relaunching the list; clickEnabled stops a
		// second tap from relaunching twice.
		backMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickThrottle.isDoubleTap()) {
					if (clickEnabled) {
						clickEnabled = false;
						relaunchList();
					}
				}
			}
		});
		windowParams = new WindowManager.LayoutParams();
		if (useApplicationType) {
			windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		progressIndexText =
				(LocaleTextView) killOverlayView.findViewById(R.id.go);
		progressLabelText =
				(LocaleTextView) killOverlayView.findViewById(R.id.gp);
		progressLabelText.setLocalText(stringProvider.getString(R.string.k7));
		// The count starts at 1 of the given size; showPendingItem then updates it from each
		// item's order.
		progressIndexText.setLocalText("(1/" + packagesSize + ")");
		progressIcon = (ImageView) killOverlayView
				.findViewById(R.id.gn);
		windowManager.addView(killOverlayView, windowParams);

	}

	/**
	 * A view with a parent is still attached to the window manager; any exception from removing it
	 * is ignored.
	 */
	private void removeViewSafely(View view) {
		if (view != null && view.getParent() != null) {
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears the autorun flag and the wake lock only when the overlay is actually attached, so a
	 * repeat call changes nothing.
	 */
	private void hideProgressOverlay(View view) {
		if (view != null && view.getParent() != null) {
			setAutorunFlag(false);
			releaseWakeLock();
			try {
				windowManager.removeView(view);
			} catch (Exception e) {
			}
		}
	}

	private long freedBytes;

	/**
	 * Counts a stopped package and shows the next queued item. The queues are polled only when the
	 * package is still queued. When the gate is busy, the item is dropped unless it was the last
	 * one, which is then shown 3000 ms later through msgShowItem.
	 */
	public void onAppStopped(String pkgName) {
		if (packageSizes != null && packageSizes.get(pkgName) != null) {
			freedBytes = freedBytes + packageSizes.get(pkgName);
		}
		if (pendingPackageQueue.contains(pkgName)) {
			pendingPackageQueue.poll();
			PendingItem item = pendingItems.poll();

			if (readyForNext) {
				showPendingItem(item);
			} else {
				if (pendingPackageQueue.isEmpty()) {
					Message msg = uiHandler.obtainMessage();
					msg.what = msgShowItem;
					msg.obj = item;
					uiHandler.sendMessageDelayed(msg, 3000);
				}
			}
		}
	}

	/**
	 * Single-app result: adds the package's size and posts msgShowFinished with an order-1 item,
	 * so the overlay shows the closing view for one app.
	 */
	public void enqueueAppStop(String pkgName) {
		if (packageSizes != null && packageSizes.get(pkgName) != null) {
			freedBytes = freedBytes + packageSizes.get(pkgName);
		}
		Message msg = uiHandler.obtainMessage();
		msg.what = msgShowFinished;
		PendingItem item = new PendingItem(pkgName,1);
		msg.obj = item;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Runs when the icon scale-out ends. The gate closes, and then the run either ends (single
	 * app), moves to the next package (batch), or starts the finish intent when no packages are
	 * left.
	 */
	@Override
	public void onFinish() {
		gateView.animateClose(new GateView.AnimationListener() {
			@Override
			public void onFinish() {
				spinAnimation.cancel();
				// A single-app stop relaunches the list without list_page_status and removes the
				// overlay 1500 ms later.
				if (waitingForResult) {
					relaunching = true;
					uiHandler.sendEmptyMessageDelayed(
							msgRemoveOverlay, 1500);
					Intent listIntent = new Intent(context,
							AutorunAppListActivity.class);
					listIntent.putExtra(normalFinishKey, false);
					startActivity(listIntent);
				} else {
					// Only a one-key batch removes the head here; the root and accessibility paths
					// remove it in PackageEventReceiver.
					if (!pendingPackages.isEmpty() && oneKeyRunning) {
						pendingPackages.remove(0);
					}
					if (!pendingPackages.isEmpty()) {
						progressIcon.setImageDrawable(iconLoader.getIcon(
								pendingPackages.get(0), null));
						iconAnimator.animateTranslate(progressIcon,
								new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {}
									@Override
									public void onAnimationRepeat(Animation animation) {}
									@Override
									public void onAnimationEnd(Animation animation) {
										progressIcon.setVisibility(View.VISIBLE);
										readyForNext = true;
										iconAnimator.shake(progressIcon, 2.0f);
										if (oneKeyRunning && !pendingPackages.isEmpty()) {
											onAppStopped(pendingPackages.get(0));
										}
									}
								});
					} else {
						// Starts the finish intent once; finishedAll stops a second one after
						// onNewIntent has finished the activity.
						if (!finishedAll) {
							readyForNext = true;
							if (oneKeyRunning) {
								SharedPref.putLong(
									context, "sp_key_last_autorun_one_key_finish", System.currentTimeMillis());
							}
							Intent listIntent = new Intent(context,
									AutorunAppListActivity.class);
							listIntent.putExtra(
									"list_page_status", 1);
							listIntent.putExtra(normalFinishKey, true);
							startActivity(listIntent);
						}
					}
				}
			}
		});
	}

	/**
	 * Relaunches carrying list_page_status 1 with normal_finish true open the result screen. A
	 * status of 1 without normal_finish only removes the overlay, and relaunches from relaunchList
	 * carry no status, so nothing happens here for them.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int pageStatus = intent.getIntExtra(
				"list_page_status", -1);
		if (pageStatus == 1) {
			boolean timeOut;
			if (intent.getBooleanExtra(normalFinishKey, false)) {
				timeOut = intent.getBooleanExtra(
						timeOutFinishKey, false);
				if (timeOut) {
				}
				if (allSelected) {
					SharedPref.putLong(
						context, "sp_key_last_autorun_one_key_finish", System.currentTimeMillis());
				}
				// The result is built from the selection sets, not from pendingPackages, which the
				// run has emptied by now.
				final List<String> killedApps = new ArrayList<String>();
				killedApps.addAll(selectedAutoStart);
				killedApps.addAll(selectedOther);
				final Intent finishIntent = new Intent(context,
						ResultActivity.class);
				finishIntent.putExtra(
						"result_type",
						ResultFragment.OptimizeType.AUTO_RUN_OPT);
				final int timeExtend = BatteryCapacity.getInstance().getAutorunStopTime(killedApps.size());
				finishIntent.putExtra(
						"extend_time", timeExtend);
				StringBuffer sb = new StringBuffer();
				for (String pkg : killedApps) {
					// Package names joined with a trailing "@@" each, so a and b become "a@@b@@".
					sb.append(pkg + "@@");
				}
				StatsReporter.logDetail(21028, timeExtend + "", sb.toString());
				StatsReporter.logValue(21011, (long) killedApps.size());
				// Set before the ring animation, so an onResume during it keeps the overlay.
				finishRequested = true;
				// An existing ring closes to 360 degrees over 500 ms before the result opens;
				// without a ring, the result opens at once.
				if (forceStopProgress != null) {
					forceStopProgress.animateTo(forceStopProgress.getProgress(),
							fullCircleDegrees, 500,
							new ForceStopProgressView.ProgressListener() {
								@Override
								public void onProgress(float progress) {
									onProgressUpdate(progress);
								}
								@Override
								public void onFinished() {
									// The overlay goes away 700 ms after the result screen starts.
									AutorunAppListActivity.this.uiHandler.sendEmptyMessageDelayed(msgRemoveOverlay, 700);
									startActivity(finishIntent);
									finishedAll = true;
									finish();
								}
							});
				} else {
					AutorunAppListActivity.this.uiHandler.sendEmptyMessageDelayed(msgRemoveOverlay, 700);
					startActivity(finishIntent);
					finish();
				}
				// Resets the count of apps that can be stopped once a run has completed.
				SharedPref.putInt(
						context, "sp_key_autorun_app_can_stop_count", 0);
				// The remaining count is the total listed minus the selection: 8 auto-start plus 3
				// other with 5 selected stores 6 (visibleApps keeps the apps a confirmed stop removed).
				SharedPref.putInt(
						context, "sp_key_autorun_app_count", (visibleApps.size() - killedApps.size()));
				CardDataHelper.getInstance().setStoppedPackages(ChangedEnum.CHANGED_AUTO_RUN_STOPPED, killedApps);
				CardDataHelper.getInstance().broadcastChange(ChangedEnum.CHANGED_AUTO_RUN, true);
				CardDataHelper.getInstance().broadcastChange(ChangedEnum.CHANGED_BOOST, false);
				CardDataHelper.getInstance().broadcastChange(ChangedEnum.CHANGED_WAKEUP, true);
				// History and task records are written on a new thread, off the UI thread.
				Thread thread = new Thread() {
					public void run() {
						final String time = NumberUtils
								.formatMinutes(timeExtend);
						final String size = killedApps.size() + "";
						HistoryStore.appendRecord(context,
								1,
								1, new String[] { size, time }, timeExtend);
						BatteryDataManager.getInstance(context).insertTaskRecord("task_auto_run", 0, System.currentTimeMillis(), timeExtend);
					}
				};
				thread.start();
			} else {
				uiHandler.sendEmptyMessage(
						msgRemoveOverlay);
			}
		}
	}

	/**
	 * Shows one queued item on the overlay and opens the gate if it is idle. A null item, as when
	 * pendingItems is empty, or a progressIcon not yet created throws inside the try and returns
	 * after only readyForNext has changed.
	 */
	private void showPendingItem(PendingItem item) {
		readyForNext = false;
		try {
			progressIcon.setImageDrawable(iconLoader.getIcon(
					item.packageName, null));
		} catch (NullPointerException e) {
			return;
		}
		// Orders count down, so the last item has order 1. With 5 pending, the label reads (2/5),
		// (3/5), (4/5), (5/5) and then (5/5) again, after the overlay opened at (1/5).
		if (item.order == 1) {
			uiHandler.removeMessages(msgProgressTick);
			Message msg = uiHandler.obtainMessage(msgProgressTick);
			if (cardType == 1) {
				msg.arg1 = 3;
			} else {
				msg.arg1 = 2;
			}
			uiHandler.sendMessage(msg);
			progressLabelText.setLocalText(stringProvider.getString(R.string.k7));
			progressIndexText.setLocalText("(" + totalCount + "/" + totalCount
					+ ")");
		} else if (item.order % perBatchCount == 0) {
			uiHandler.removeMessages(msgProgressTick);
			Message msg = uiHandler.obtainMessage(msgProgressTick);
			msg.arg1 = (totalCount - item.order) / perBatchCount + 1;
			uiHandler.sendMessage(msg);
			progressLabelText.setLocalText(stringProvider
					.getString(R.string.k7));
			progressIndexText.setLocalText("(" + (totalCount - item.order + 2)
					+ "/" + totalCount + ")");
		} else {
			progressLabelText.setLocalText(stringProvider
							.getString(R.string.k7));
			progressIndexText.setLocalText("(" + (totalCount - item.order + 2)
					+ "/" + totalCount + ")");
		}
		// The gate opens only when its last animation has finished; the icon scales out after
		// opening, and that leads on to onFinish.
		if (gateView.isAnimFinished()) {
			iconAnimator.stopShake();
			gateIcon.startAnimation(spinAnimation);
			gateView.animateOpen(new GateView.AnimationListener() {
				@Override
				public void onFinish() {
					iconAnimator.animateScaleOut(progressIcon);
				}
			});
		}
	}

	/**
	 * Single-app closing view: the label shows 1 of 1, a new tick loop starts, the ring closes to
	 * 360 over 500 ms, and the gate opens so the icon scales out into onFinish.
	 */
	private void showFinishingItem(PendingItem item) {
		try {
			progressIcon.setImageDrawable(iconLoader.getIcon(
					item.packageName, null));
		} catch (NullPointerException e) {
			return;
		}
		progressLabelText.setLocalText(stringProvider
						.getString(R.string.k7));
		progressIndexText.setLocalText("( 1/1)");
		uiHandler.removeMessages(msgProgressTick);
		Message msg = uiHandler.obtainMessage(msgProgressTick);
		if (cardType == 1) {
			msg.arg1 = 3;
		} else {
			msg.arg1 = 2;
		}
		uiHandler.sendMessage(msg);
		forceStopProgress.animateTo(forceStopProgress.getProgress(), fullCircleDegrees,
				500, new ForceStopProgressView.ProgressListener() {
					@Override
					public void onProgress(float progress) {
						onProgressUpdate(progress);
					}
					@Override
					public void onFinished() {
					}
				});
		gateIcon.startAnimation(spinAnimation);
		gateView.animateOpen(new GateView.AnimationListener() {
			@Override
			public void onFinish() {
				iconAnimator.animateScaleOut(progressIcon);
			}
		});
	}

	/**
	 * Two-level adapter over groupTypes and groupedApps. Ids are positions, and hasStableIds
	 * reports true.
	 */
	class AppGroupAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return (groupTypes == null) ? 0 : groupTypes.size();
		}

		/**
		 * Positions past the end of groupedApps report no children instead of throwing, since the
		 * lists can change while the list view still holds old positions.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupedApps != null && groupedApps.size() != 0) {
				if (groupPosition < groupedApps.size()) {
					return groupedApps.get(groupPosition).size();
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupTypes.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupedApps.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.aw, parent, false);
				holder = new GroupViewHolder();
				holder.titleText = (LocaleTextView) convertView
						.findViewById(R.id.et);

				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// A type other than the two known tags leaves the recycled title unchanged.
			int type = groupTypes.get(groupPosition);
			int titleRes = -1;
			if (type == AutorunAppListActivity.this.groupAutoStart) {
				titleRes = R.string.cc;
			} else if (type == AutorunAppListActivity.this.groupOther) {
				titleRes = R.string.cb;
			}
			if (titleRes != -1) {
				holder.titleText.setLocalText(titleRes);
			}

			if (UserStatus.ACCESSIBILITY != userStatus
					&& UserStatus.ROOT == userStatus) {
			} else {
			}
			// allSelected is only computed for the auto-start group, and only here, when the
			// header is bound.
			if (groupTypes.get(groupPosition) == groupAutoStart) {
				if (selectedAutoStart.size() == getChildrenCount(groupPosition)) {
					allSelected = true;
				} else if (selectedAutoStart.size() == 0) {
					allSelected = false;
				} else {
					allSelected = false;
				}
			} else if (groupTypes.get(groupPosition) == groupOther) {
				if (selectedOther.size() != getChildrenCount(groupPosition)) {
					if (selectedOther.size() == 0) {
					} else {
					}
				} else {
				}
			}

			// Consumes every touch on a header row, so taps on it do not reach the list's group
			// handling.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			return convertView;
		}

		/**
		 * Binds one app row. The auto-start group shows a coloured launch count, the other group a
		 * fixed subtitle, and the status decides between a checkbox and a settings link.
		 */
		@Override
		public View getChildView(final int groupPos, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			View view;
			if (convertView == null) {
				view = inflater.inflate(
						R.layout.av, parent, false);
				holder = new ChildViewHolder();
				holder.icon = (RemoteIconView) view
						.findViewById(R.id.ek);
				holder.title = (LocaleTextView) view
						.findViewById(R.id.g0);
				holder.subtitle = (LocaleTextView) view.findViewById(R.id.h7);
				holder.actionText = (LocaleTextView) view.findViewById(R.id.h8);
				holder.checkBox = (CheckBox) view.findViewById(R.id.gf);
				holder.divider = view.findViewById(R.id.h9);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ChildViewHolder) view.getTag();
			}
			try {
				final ApplicationInfo appInfo = groupedApps.get(groupPos)
						.get(childPosition);
				// The divider is hidden under the last row of each group.
				if (childPosition == groupedApps.get(groupPos).size() - 1)
					holder.divider.setVisibility(View.INVISIBLE);
				else
					holder.divider.setVisibility(View.VISIBLE);
				int iconRes = R.mipmap.l;
				holder.icon.loadPackageIcon(appInfo.packageName, iconRes);
				holder.title.setText(appInfo.loadLabel(getPackageManager()));
				if (groupTypes.get(groupPos) == groupAutoStart) {
					holder.subtitle.setVisibility(View.VISIBLE);
					int launchCount;
					// Apps without a sorted count show 1. Counts up to 20 use the first colour, 21
					// to 50 the second, and above 50 the third; a count of exactly 1 uses the
					// singular text.
					if (sortedAppCounts.get(appInfo) != null) {
						launchCount = sortedAppCounts.get(appInfo);
					} else {
						launchCount = 1;
					}
					int colorRes = R.color.d7;
					if (launchCount <= 20) {
						colorRes = R.color.d7;
					} else if (launchCount <= 50) {
						colorRes = R.color.dc;
					} else {
						colorRes = R.color.df;
					}
					int stringRes = R.string.bj;
					if (launchCount > 1) {
						stringRes = R.string.bj;
					} else {
						stringRes = R.string.bi;
					}
					holder.subtitle.setLocalText(DensityUtil.buildHighlightText(
							context, stringRes, colorRes, launchCount + ""));
				} else if (groupTypes.get(groupPos) == groupOther) {
					holder.subtitle.setVisibility(View.VISIBLE);
					holder.subtitle.setText(stringProvider
									.getString(R.string.c2));
				}

				if (UserStatus.ROOT == userStatus) {
					holder.actionText.setVisibility(View.GONE);
				} else if (UserStatus.ACCESSIBILITY == userStatus) {
					holder.actionText.setVisibility(View.GONE);
				} else if (UserStatus.SHOW_GUIDANCE == userStatus) {
					holder.actionText.setVisibility(View.GONE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
					holder.actionText.setVisibility(View.VISIBLE);
					holder.actionText.setText(stringProvider
							.getString(R.string.d7));
				}
				if (groupTypes.get(groupPos) == groupAutoStart) {
					holder.checkBox.setChecked(selectedAutoStart
							.contains(appInfo.packageName));
				} else if (groupTypes.get(groupPos) == groupOther) {
					holder.checkBox.setChecked(selectedOther
							.contains(appInfo.packageName));
				}
				// A checkbox tap updates the group's selection set and pendingPackages. In the
				// auto-start group it also records unchecked apps in checkedList, so the next
				// rebuild keeps them out. Newly checked apps go to the end of pendingPackages.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean checked = ((CheckBox) v).isChecked();
						String opType = checked ? "0" : "1";
						if (groupTypes.get(groupPos) == groupAutoStart) {
							if (checked) {
								if (!selectedAutoStart
										.contains(appInfo.packageName)) {
									selectedAutoStart.add(appInfo.packageName);
								}
								if (checkedList.contains(appInfo.packageName)) {
									checkedList.remove(appInfo.packageName);
								}
							} else {
								if (selectedAutoStart
										.contains(appInfo.packageName)) {
									selectedAutoStart.remove(appInfo.packageName);
								}
								if (!checkedList.contains(appInfo.packageName)) {
									checkedList.add(appInfo.packageName);
								}
							}
							StatsReporter.logDetail(11038, opType, appInfo.packageName);
						} else if (groupTypes.get(groupPos) == groupOther) {
							if (checked) {
								if (!selectedOther.contains(appInfo.packageName)) {
									selectedOther.add(appInfo.packageName);
								}
							} else {
								if (selectedOther.contains(appInfo.packageName)) {
									selectedOther.remove(appInfo.packageName);
								}
							}
							StatsReporter.logDetail(11039, opType, appInfo.packageName);
						}
						if (checked) {
							if (!pendingPackages.contains(appInfo.packageName)) {
								pendingPackages.add(appInfo.packageName);
							}
						} else {
							if (pendingPackages.contains(appInfo.packageName)) {
								pendingPackages
										.remove(appInfo.packageName);
							}
						}
						notifyDataSetChanged();
					}

				});
				// Opens the system details for this app, and the setting tip appears over it 1000
				// ms later.
				holder.actionText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (appInfo != null && appInfo.packageName != null) {
							AutorunHelper
									.openAppDetails(
										appContext, appInfo.packageName);
							uiHandler.sendEmptyMessageDelayed(
									msgShowSettingTip, 1000);
						}
					}
				});
			} catch (IndexOutOfBoundsException e) {
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupViewHolder {
			private LocaleTextView titleText;
		}

		private class ChildViewHolder {
			private RemoteIconView icon;
			private LocaleTextView title;
			private LocaleTextView subtitle;
			private LocaleTextView actionText;
			private CheckBox checkBox;
			private View divider;
		}

	}

	/**
	 * Runs once per startScan on its own thread, filling the shared lists. It posts msgRefreshList
	 * when done, and only the handler touches the views.
	 */
	public class InstalledAppScanner extends Thread {
		@Override
		public void run() {
			Intent manageIntent = new Intent(Intent.ACTION_MAIN, null);
			manageIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			PackageManager pm = getPackageManager();
			List<PackageInfo> packages = pm
					.getInstalledPackages(0);
			String manageList = "";

			// Active device admins, joined into one string by toString, so the exclusion below is
			// a substring test on that string.
			DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (policyManager != null && policyManager.getActiveAdmins() != null) {
				manageList = policyManager.getActiveAdmins().toString();
			}
			// Starts from empty lists, so a rescan replaces the earlier result.
			allApps.clear();
			autoStartApps.clear();
			otherApps.clear();
			sortedAppCounts.clear();
			appLaunchCounts.clear();
			excludedPackages.clear();
			pendingPackages.clear();

			int packagesCount = packages.size();
			List<String> unAutoRunApps = AppConfig.getInstance(context).getWhiteList();
			for (int i = 0; i < packagesCount; i++) {
				ApplicationInfo curApp = packages.get(i).applicationInfo;

				// On an SDK below 20 from the one manufacturer checked, when the input-method
				// package is present and the release is not in AutorunHelper.getVersions, autorun
				// is treated as unsupported.
				if (AutorunHelper.getInputMethodPackage().equals(curApp.packageName)) {
					if (!AutorunHelper.getVersions().contains(android.os.Build.VERSION.RELEASE)) {
						if (android.os.Build.VERSION.SDK_INT < 20
								&& Build.MANUFACTURER.toLowerCase().equals("samsung")) {
							samsungUnsupportedFlag = true;
							userStatus = UserStatus.NOT_SUPPORT;
						}
					}
				}
				// The tips dialog is needed only when this package is running, is on a listed
				// model, and the SDK is exactly JELLY_BEAN.
				if (curApp.packageName.equals("com.samsung.SMT")) {
					if ((curApp.flags & ApplicationInfo.FLAG_STOPPED) > 0) {
						needsSamsungDialog = false;
					} else {
						if (AutorunHelper
								.containsString(
										AutorunHelper.blockedModels,
										Build.MODEL
												.toLowerCase())
								&& Build.VERSION.SDK_INT ==  android.os.Build.VERSION_CODES.JELLY_BEAN) {
							needsSamsungDialog = true;
						}
					}
				}

				// System apps, stopped apps, protected packages, active admins and the configured
				// white list are left out. Only the remaining apps are listed, and their sizes
				// recorded.
				if ((curApp.flags & ApplicationInfo.FLAG_SYSTEM) > 0
						|| (curApp.flags & ApplicationInfo.FLAG_STOPPED) > 0
						|| AutorunFilterUtil
								.isProtectedPackage(curApp.packageName)
						|| manageList.contains(curApp.packageName)
						|| (unAutoRunApps != null && unAutoRunApps.contains(curApp.packageName))
				) {

				} else {
					allApps.add(curApp);
					try {
						AutorunHelper.getPackageCodeSize(context, curApp.packageName, packageSizes);
					}catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
					}
				}

			}

			// While AutorunHelper reports a recent finish, this pass is skipped, both groups stay
			// empty, and the screen shows the empty view.
			for (ApplicationInfo appInfo : allApps) {
				if (!AutorunHelper.isRecentlyFinished(context)) {
					if (!autorunWhitelist.contains(appInfo.packageName)) {
						// The count is the service's value when it is above 1, otherwise 1: 37
						// stays 37, while 0 or the -1 default becomes 1.
						int val = 1;
						val = BatteryServiceConnector
								.getInstance(context)
								.getValue(appInfo.packageName, -1) > 1 ? BatteryServiceConnector
								.getInstance(context)
								.getValue(appInfo.packageName, -1)
								: val;
						appLaunchCounts.put(appInfo, val);
					} else {
						otherApps.add(appInfo);
					}
				}
			}


			// Auto-start order follows the count, highest first. msgRefreshList clears groupTypes
			// and adds the group again itself.
			if (appLaunchCounts.size() > 0) {
				groupTypes.add(groupAutoStart);
				sortedAppCounts = sortByValueDesc(appLaunchCounts);
				Set<ApplicationInfo> set = sortedAppCounts.keySet();
				autoStartApps.clear();
				autoStartApps.addAll(set);
			}
			// Cleared before the post, so an onResume after this point rebuilds the list from the
			// result.
			scanning = false;
			uiHandler.sendEmptyMessage(msgRefreshList);
		}
	}

	/**
	 * Returns a LinkedHashMap of the entries ordered by value, highest first; o2 is compared with
	 * o1 to reverse the natural order. Collections.sort is stable, so equal values keep the order
	 * of the entry set: {A=5, B=40, C=5} gives B first.
	 */
	public static Map<ApplicationInfo, Integer> sortByValueDesc(Map map) {
		List list = new LinkedList(map.entrySet());
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 == o2) {
					return 0;
				}
				return ((Comparable) ((Map.Entry) (o2)).getValue())
						.compareTo(((Map.Entry) (o1)).getValue());
			}
		});
		Map result = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * Reacts to force-stop restarts and uninstalls of other packages while this activity is alive.
	 */
	private class PackageEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			// A restart finishes the current package. It cancels the timeout, reports a single
			// app, or removes a queued batch package and moves the overlay on, then opens the next
			// package's settings.
			if ("android.intent.action.PACKAGE_RESTARTED".equals(action)) {
				String packageName = intent.getData()
						.getEncodedSchemeSpecificPart();
				if (UserStatus.ROOT == userStatus
						|| (UserStatus.ACCESSIBILITY == userStatus && autorunFlag)) {
					if (uiHandler.hasMessages(msgForceStop)) {
						uiHandler.removeMessages(msgForceStop);
					}
					if (waitingForResult) {
						enqueueAppStop(packageName);
						LocaleToast.getInstance().showText(
								stringProvider.getString(R.string.d8)
										+ " " + selectedAppSize);
					} else {
						// A batch restart of a package that is not pending is ignored entirely,
						// including the count and broadcast updates below.
						if (pendingPackages.isEmpty()
								|| !pendingPackages.contains(packageName)) {
							return;
						}
						pendingPackages.remove(packageName);
						onAppStopped(packageName);
					}
					// In a batch the next package's settings open at once, and its timeout is
					// posted from a new thread; uiHandler still runs it on the UI thread.
					if (!pendingPackages.isEmpty() && !waitingForResult) {
						AutorunHelper.openAppSettings(appContext, pendingPackages.get(0));
						new Thread(
								new Runnable() {
									@Override
									public void run() {
										Message msg = uiHandler.obtainMessage();
										msg.what = msgForceStop;
										msg.obj = selectedPackage;
										uiHandler.sendMessageDelayed(msg, timeoutMillis);
									}
								}).start();
					}
				}
				// Each restarted auto-start package lowers the can-stop count by one, starting
				// from 1 when no value is stored.
				if (containsPackage(autoStartApps, packageName)) {
					int autoRunCount = SharedPref.getInt(context,
							"sp_key_autorun_app_can_stop_count", 1);
					SharedPref.putInt(
							context,
							"sp_key_autorun_app_can_stop_count",
							autoRunCount - 1);
				}
				// A one-key run's count is lowered once, at its finish, by the whole selection.
				if (waitingForResult && (containsPackage(autoStartApps, packageName)
						|| containsPackage(otherApps, packageName))) {
					int autoRunCount = SharedPref.getInt(context, "sp_key_autorun_app_count", 1);
					SharedPref.putInt(
						context, "sp_key_autorun_app_count", autoRunCount - 1);
				}
				CardDataHelper.getInstance().broadcastChange(ChangedEnum.CHANGED_AUTO_RUN,true);
				CardDataHelper.getInstance().broadcastChange(ChangedEnum.CHANGED_WAKEUP,true);
				CardDataHelper.getInstance().broadcastChange(ChangedEnum.CHANGED_BOOST,false);
				removeAppFromLists(packageName);
			} else if ("android.intent.action.SCREEN_ON".equals(action)) {
				relaunchList();
			} else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
				// Uninstalled apps disappear from both groups; the copy-on-write lists allow
				// removal inside the loop.
				String packageName = intent.getData()
						.getEncodedSchemeSpecificPart();
				for (ApplicationInfo appInfo : autoStartApps) {
					if (appInfo.packageName.equals(packageName)) {
						autoStartApps.remove(appInfo);
						appListAdapter.notifyDataSetChanged();
						break;
					}
				}
				for (ApplicationInfo appInfo : otherApps) {
					if (appInfo.packageName.equals(packageName)) {
						otherApps.remove(appInfo);
						appListAdapter.notifyDataSetChanged();
						break;
					}
				}
			}

		}
	}

	private static boolean containsPackage(List<ApplicationInfo> apps, String packageName) {
		for (ApplicationInfo app : apps) {
			if (app.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One overlay step: order runs from the queue length down to 1, so 1 marks the last package.
	 */
	public static class PendingItem {
		public final String packageName;
		public final int order;

		public PendingItem(String packageName, int order) {
			this.packageName = packageName;
			this.order = order;
		}

	}

	/**
	 * Any phone-state change blocks clicks and abandons a running stop by relaunching the list.
	 */
	class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			String action = intent.getAction();
			if ("android.intent.action.PHONE_STATE".equals(action)) {
				clickEnabled = false; // 在手机拨号时禁止界面操作
				relaunchList();
			}
		}
	}

	@Override
	public void onChargeChanged(boolean charging) {
	}

	/**
	 * Turning the screen off abandons any run the same way.
	 */
	@Override
	public void onScreenOff() {
		relaunchList();
	}

	@Override
	public void onUserPresent() {
	}

	/**
	 * Shows tipList. The first line is shown as it is, and later ones get "1.", "2." and so on in
	 * front.
	 */
	class TipListAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		TipListAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tipList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return tipList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.ap, null);
			}
			LocaleTextView textView = (LocaleTextView) ViewFinder.findView(
					convertView, R.id.e5);
			if (position == 0) {
				textView.setText(tipList.get(position));
			} else {
				textView.setText((position) + "." + tipList.get(position));
			}

			return convertView;
		}
	}

	/**
	 * Returns RESULT_OK with the launching intent to the caller when there is nothing to stop.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * Called whether or not the service is bound. Failures from unregistering or unbinding, such
	 * as unbindService's IllegalArgumentException for a connection that is not bound, are ignored.
	 */
	private void unbindSecurityService() {
		try {
			if (securityService != null) {
				securityService.unregisterTopAppWatcher(securityCallback);
			}
		} catch (Exception e) {
		}
		try {
			context.unbindService(securityConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * Called by the bound internal service. When it reports underSecurity and no relaunch is under
	 * way, the list is relaunched; any underSecurity report also drops the watcher and removes the
	 * three guide overlays.
	 */
	private final TopAppChangedWatcher.Stub securityCallback =
			new TopAppChangedWatcher.Stub() {
			@Override
			public void onTopAppChanged(boolean underSecurity, boolean taskAdded,
					boolean packageSwitched, String topPkgName) throws RemoteException {
				if (underSecurity && !relaunching) {
					unbindSecurityService();
					relaunchList();
				}
				if (underSecurity) {
					unbindSecurityService();
					removeViewSafely(permissionView);
					removeViewSafely(settingTipView);
					removeViewSafely(guideView);
				}
			}
		};

	/**
	 * Registers the watcher as soon as the service connects; onServiceDisconnected clears the
	 * reference so unbindSecurityService skips the unregister.
	 */
	private final ServiceConnection securityConnection =
			new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				securityService = InternalServiceControl.Stub
						.asInterface(
								service);
				if (securityService != null) {
					try {
						securityService.registerTopAppWatcher(securityCallback,
								2000);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				securityService = null;
			}
		};

	/**
	 * Swallows back while backBlocked is false, which is the state from showProgressOverlay until
	 * the next resume.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backBlocked) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the local flag even when the remote call fails or the service is not bound yet.
	 */
	private void setAutorunFlag(boolean val) {
		autorunFlag = val;
		try {
			if (autorunService != null) {
				autorunService.setAutorunEnabled(val);
			}
		} catch (RemoteException e) {
		}
	}
	/**
	 * Same pattern as setAutorunFlag for the guide step.
	 */
	private void setGuideStep(int val) {
		guideStep = val;
		try {
			if (autorunService != null) {
				autorunService.setPendingAction(val);
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Reports the auto-start count through Dispatcher before leaving, or 0 when the list does not
	 * exist.
	 */
	@Override
	public void onBackPressed() {
		if (cancelOnBack) {
			cancelDismissAnimation();
		} else {
			int autoSize = autoStartApps != null ? autoStartApps.size() : 0;
			Dispatcher.dispatch(autoSize);
			super.onBackPressed();
		}
	}


	private void updateListVisibility() {
		if (UserStatus.DEFAULT == userStatus
				||UserStatus.NOT_SUPPORT == userStatus) {
			rootContainer.setVisibility(View.VISIBLE);
		} else if (UserStatus.SHOW_GUIDANCE == userStatus) {
			rootContainer.setVisibility(View.VISIBLE);
		} else {
			rootContainer.setVisibility(View.VISIBLE);
			int checkedCount = selectedAutoStart.size() + selectedOther.size();
		}
	}

	/**
	 * Clears any running pulse first, so repeat calls do not start a second loop.
	 */
	private void startHintAnimation() {
		stopHintAnimation();
		uiHandler.sendEmptyMessageDelayed(msgPulseOne,
				1500);
	}

	private void stopHintAnimation() {
		if (uiHandler.hasMessages(msgPulseOne)) {
			uiHandler.removeMessages(msgPulseOne);
		}
		if (uiHandler.hasMessages(msgPulseTwo)) {
			uiHandler.removeMessages(msgPulseTwo);
		}
		if (dismissAnimator != null) {
			dismissAnimator.cancel();
		}
	}

	/**
	 * Adds one reason line for each listed broadcast action that the package has a receiver for.
	 * With a null list the lines go to tipList, and an empty package name means selectedPackage.
	 */
	private void addReasonStrings(List<String> list, String packageName) {
		if (isReceiverRegistered("android.intent.action.BOOT_COMPLETED",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cp));
			} else {
				tipList.add(stringProvider
						.getString(R.string.cp));
			}
		}
		if (isReceiverRegistered("android.net.conn.CONNECTIVITY_CHANGE",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cs));
			} else {
				tipList.add(stringProvider.getString(R.string.cs));
			}
		}
		if (isReceiverRegistered("android.intent.action.PACKAGE_INSTALL",
				packageName)) {
			if (list != null) {
				list.add(stringProvider
						.getString(R.string.cy));
			} else {
				tipList.add(stringProvider
						.getString(R.string.cy));
			}
		}
		if (isReceiverRegistered("android.intent.action.PACKAGE_REMOVED",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.d4));
			} else {
				tipList.add(stringProvider
						.getString(R.string.d4));
			}
		}
		if (isReceiverRegistered("android.intent.action.PACKAGE_CHANGED",
				packageName)) {
			if (list != null) {
				list.add(stringProvider
						.getString(R.string.cq));
			} else {
				tipList.add(stringProvider
						.getString(R.string.cq));
			}
		}

		if (isReceiverRegistered(
				"android.bluetooth.adapter.action.LOCAL_NAME_CHANGED",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cr));
			} else {
				tipList.add(stringProvider.getString(R.string.cr));
			}
		}

		if (isReceiverRegistered("android.intent.action.NEW_OUTGOING_CALL",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cx));
			} else {
				tipList.add(stringProvider.getString(R.string.cx));
			}
		}
		if (isReceiverRegistered("android.intent.action.CALL", packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.d1));
			} else {
				tipList.add(stringProvider.getString(R.string.d1));
			}
		}
		if (isReceiverRegistered("android.net.conn.CONNECTIVITY_CHANGE",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cv));
			} else {
				tipList.add(stringProvider.getString(R.string.cv));
			}
		}
		if (isReceiverRegistered("android.intent.action.SCREEN_ON", packageName)) {
			if (list != null) {
				list.add(stringProvider
						.getString(R.string.d5));
			} else {
				tipList.add(stringProvider
						.getString(R.string.d5));
			}
		}
		if (isReceiverRegistered(
				"android.net.wifi.supplicant.CONNECTION_CHANGE", packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cu));
			} else {
				tipList.add(stringProvider.getString(R.string.cu));
			}
		}
		if (isReceiverRegistered("android.net.wifi.WIFI_STATE_CHANGED",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.d3));
			} else {
				tipList.add(stringProvider.getString(R.string.d3));
			}
		}
		if (isReceiverRegistered("android.intent.action.TIME_SET", packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.d2));
			} else {
				tipList.add(stringProvider.getString(R.string.d2));
			}
		}
		if (isReceiverRegistered("android.intent.action.ACTION_POWER_CONNECTED",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.ct));
			} else {
				tipList.add(stringProvider
						.getString(R.string.ct));
			}
		}

		if (isReceiverRegistered(
				"android.intent.action.ACTION_POWER_DISCONNECTED", packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cw));
			} else {
				tipList.add(stringProvider
						.getString(R.string.cw));
			}
		}
		if (isReceiverRegistered("android.intent.action.MEDIA_EJECT",
				packageName)) {
			if (list != null) {
				list.add(stringProvider.getString(R.string.cz));
			} else {
				tipList.add(stringProvider.getString(R.string.cz));
			}
		}
	}

	/**
	 * Asks PackageManager for every receiver of the action, collects their package names, and
	 * checks the given package or, when that is empty, selectedPackage. A failed query counts as
	 * no receivers.
	 */
	private boolean isReceiverRegistered(String action, String packageName) {
		PackageManager pm = getPackageManager();
		Set<String> set = new HashSet<String>();
		Intent intent = new Intent(action);
		List<ResolveInfo> receivers = null;
		try {
			receivers = pm.queryBroadcastReceivers(intent, 0);
		} catch (Exception e) {
		}
		if (receivers != null && receivers.size() > 0) {
			for (ResolveInfo receiver : receivers) {
				if (receiver != null) {
					String name = receiver.activityInfo.packageName;
					if (!TextUtils.isEmpty(name)) {
						set.add(name);
					}
				}
			}
		}
		boolean result;
		if (TextUtils.isEmpty(packageName)) {
			result = set.contains(selectedPackage);
		} else {
			result = set.contains(packageName);
		}
		set.clear();
		return result;
	}

	private void cancelDismissAnimation() {
		if (alphaAnimator != null) {
			alphaAnimator.cancel();
		}
	}

	/**
	 * Abandons the current run. It cancels the timeout, stops one-key progress, removes the
	 * overlay after 1200 ms and brings this activity back without list_page_status.
	 */
	private void relaunchList() {
		if (uiHandler.hasMessages(msgForceStop)) {
			uiHandler.removeMessages(msgForceStop);
		}
		oneKeyRunning = false;
		relaunching = true;
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideProgressOverlay(killOverlayView);
			}
		}, 1200);
		Intent listIntent = new Intent(context, AutorunAppListActivity.class);
		listIntent.putExtra(normalFinishKey, false);
		startActivity(listIntent);
	}

	/**
	 * Batch timeout: the head is shown as if stopped and the run goes on, or, when nothing is
	 * pending, the finish intent starts the result flow.
	 */
	private void startNextOrFinish() {
		oneKeyRunning = true;
		if (!pendingPackages.isEmpty()) {
			onAppStopped(pendingPackages.get(0));
		} else {
			Intent listIntent = new Intent(context, AutorunAppListActivity.class);
			listIntent.putExtra("list_page_status", 1);
			listIntent.putExtra(normalFinishKey, true);
			startActivity(listIntent);
		}
	}

	/**
	 * Single-app timeout: the package is reported as stopped, removed from the groups, and its
	 * size shown.
	 */
	private void onAppForceStopped(String pkgName) {
		enqueueAppStop(pkgName);
		removeAppFromLists(pkgName);
		LocaleToast.getInstance().showText(
				stringProvider.getString(R.string.d8) + " " + selectedAppSize);
	}

	/**
	 * Tells the connector about the stopped package and drops it from both groups. visibleApps
	 * keeps it, and pendingPackages is only pruned here outside root and accessibility, whose
	 * receiver paths prune it themselves.
	 */
	private void removeAppFromLists(String pkgName) {
		for (ApplicationInfo appInfo : visibleApps) {
			if (appInfo.packageName.equals(pkgName)) {
				BatteryServiceConnector.getInstance(context).notifyPackage(
						pkgName);
				// The size toast shows only when accessibility is off and root was never seen.
				if (!AutorunHelper.isAutorunEnabled(this)
						&& !rootGranted) {
					if (packageSizes != null
							&& packageSizes.get(appInfo.packageName) != null) {
						LocaleToast.getInstance().showText(
								stringProvider.getString(R.string.d8)
										+ " "
										+ Utils.getHumanReadableSizeMore(packageSizes
												.get(appInfo.packageName)));
					}
				}
			}
		}
		for (ApplicationInfo appInfo : otherApps) {
			if (appInfo.packageName.equals(pkgName)) {
				otherApps.remove(appInfo);
				appListAdapter.notifyDataSetChanged();
				break;
			}
		}
		for (ApplicationInfo appInfo : autoStartApps) {
			if (appInfo.packageName.equals(pkgName)) {
				autoStartApps.remove(appInfo);
				appListAdapter.notifyDataSetChanged();
				break;
			}
		}

		if (pendingPackages.contains(pkgName) && UserStatus.ROOT != userStatus
				&& UserStatus.ACCESSIBILITY != userStatus) {
			pendingPackages.remove(pkgName);
		}
	}

	/**
	 * Force-stops one package through AppConfig on a background thread and then moves the overlay
	 * on. doInBackground returns null, so onKillFinished always receives null.
	 */
	public class ForceStopTask extends AsyncTask<Integer, Integer, String> {

		private final String packageName;

		ForceStopTask(String pkgName) {
			packageName = pkgName;
		}

		@Override
		protected String doInBackground(Integer... count) {
			AppConfig.forceStop(context, packageName, 0);

			if (packageSizes.get(packageName) != null) {
				freedBytes = freedBytes + packageSizes.get(packageName);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onKillFinished(result);
		}

		/**
		 * Shows the next queued item and drops its queue entry. With an empty queue,
		 * showPendingItem gets null and returns early.
		 */
		protected void onKillFinished(String result) {
			PendingItem item = pendingItems.poll();
			showPendingItem(item);
			pendingPackageQueue.poll();
		}
	}

	/**
	 * Applies the card switch state: animated for a user toggle, at once when restoring the saved
	 * value.
	 */
	private void setCardSwitchState(boolean opened, boolean canAnimate) {
		if (opened) {
			if (canAnimate) {
				cardIconFirst.startAnimation(zoomInFirst);
				cardIconSecond.startAnimation(zoomInSecond);
				cardIconThird.startAnimation(zoomInThird);
			} else {
				cardIconFirst.setVisibility(View.VISIBLE);
				cardIconSecond.setVisibility(View.VISIBLE);
				cardIconThird.setVisibility(View.VISIBLE);
				cardStatusFirst.setColorFilter(Color.WHITE);
				cardStatusSecond.setColorFilter(Color.WHITE);
				cardStatusThird.setColorFilter(Color.WHITE);
			}
		} else {
			if (canAnimate) {
				cardIconFirst.startAnimation(zoomOutFirst);
				cardIconSecond.startAnimation(zoomOutSecond);
				cardIconThird.startAnimation(zoomOutThird);
			} else {
				cardIconFirst.setVisibility(View.INVISIBLE);
				cardIconSecond.setVisibility(View.INVISIBLE);
				cardIconThird.setVisibility(View.INVISIBLE);
				cardStatusFirst.setColorFilter(-7297874);
				cardStatusSecond.setColorFilter(-7297874);
				cardStatusThird.setColorFilter(-7297874);
			}
		}
	}

	/**
	 * The zoom-in offsets are 0, 100 and 200 ms and the zoom-out offsets 200, 100 and 0 ms, so the
	 * icons appear first to third and vanish third to first, 250 ms each.
	 */
	private void initScaleAnimations() {
		zoomInFirst = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomInFirst.setDuration(250);
		zoomInFirst.setStartOffset(0);
		zoomInFirst.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				cardIconFirst.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cardStatusFirst.setColorFilter(Color.WHITE);
			}
		});
		zoomInSecond = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomInSecond.setDuration(250);
		zoomInSecond.setStartOffset(100);
		zoomInSecond.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				cardIconSecond.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				cardStatusSecond.setColorFilter(Color.WHITE);
			}
		});
		zoomInThird = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomInThird.setDuration(250);
		zoomInThird.setStartOffset(200);
		zoomInThird.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				cardIconThird.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				cardStatusThird.setColorFilter(Color.WHITE);
			}
		});

		zoomOutFirst = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomOutFirst.setDuration(250);
		zoomOutFirst.setStartOffset(200);
		zoomOutFirst.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				cardStatusFirst.setColorFilter(-7297874);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cardIconFirst.setVisibility(View.INVISIBLE);
			}
		});
		zoomOutSecond = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		zoomOutSecond.setDuration(250);
		zoomOutSecond.setStartOffset(100);
		zoomOutSecond.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				cardStatusSecond.setColorFilter(-7297874);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				cardIconSecond.setVisibility(View.INVISIBLE);
			}
		});
		zoomOutThird = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		zoomOutThird.setDuration(250);
		zoomOutThird.setStartOffset(0);
		zoomOutThird.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				cardStatusThird.setColorFilter(-7297874);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				cardIconThird.setVisibility(View.INVISIBLE);
			}
		});

		// Ten full turns, from 3600 down to 0 degrees, over 8000 ms at constant speed, spun on the
		// gate icon while the gate opens.
		spinAnimation = new RotateAnimation(3600, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(8000);
		spinAnimation.setInterpolator(new LinearInterpolator());
	}

	private void onProgressUpdate(float progress){
	}

	/**
	 * Rebuilds both queues from pendingPackages: [a, b, c] gives items (a,3), (b,2), (c,1) and
	 * queue a, b, c.
	 */
	private void queueAllPending() {
		pendingItems.clear();
		pendingPackageQueue.clear();
		int index = pendingPackages.size();
		for (int i = 0; i < index; i++) {
			PendingItem item = new PendingItem(pendingPackages.get(i),
					index - i);
			pendingItems.add(item);
			pendingPackageQueue.add(pendingPackages.get(i));
		}
	}

	/**
	 * Runs on each resume. waitingForResult survives only while its timeout message is still
	 * queued; clicks stay off until msgEnableList, and back works again.
	 */
	private void resetState() {
		waitingForResult = waitingForResult && uiHandler.hasMessages(msgForceStop);
		refreshing = false;
		clickEnabled = false;
		backBlocked = true;
		overlayShown = false;
		readyForNext = true;
		finishedAll = false;
	}

	/**
	 * With no auto-start apps it shows the none text. Otherwise it shows the number selected in
	 * both groups, plural above 1, and the estimated time, 0 when nothing is selected.
	 */
	@Override
	protected void updateSummary() {
		if (autoStartApps == null || autoStartApps.isEmpty()) {
			String none = stringProvider
					.getString(R.string.bo) + "\n";
			SpannableStringBuilder ssb =
				DensityUtil.buildColoredText(
						context, R.string.bk,
						R.color.h, 1, none);
			summaryText.setLocalText(ssb);
		} else {
			int stopApps = selectedAutoStart.size();
			int selectNumbers = selectedOther.size() + stopApps;
			int countRes = selectNumbers > 1 ? R.string.bn : R.string.bm;
			SpannableStringBuilder ssb = DensityUtil.buildColoredText(
					context, countRes, R.color.h, 1, selectNumbers + "");
			int minutes = selectNumbers > 0 ? BatteryCapacity.getInstance()
					.getAutorunStopTime(selectNumbers) : 0;
			String timeValue = NumberUtils.format(minutes,0);
			// An empty formatted time shows "0" followed by a localized unit.
			if (TextUtils.isEmpty(timeValue)) {
				timeValue = "0" + LocaleManager.getInstance().
						getLocalizedString(R.string.dg);
			}
			SpannableStringBuilder dataString=DensityUtil.buildColoredText(context,R.string.bl, R.color.h, 1, timeValue);
			summaryText.setLocalText(ssb.append("\n").append(dataString));
		}
	}

	/**
	 * Hides the loading view and updates the summary 60 ms later on the UI thread.
	 */
	@Override
	protected void onProcessesLoaded(List<ProcessInfo> list, Map<String, ProcessCpuUsage.UsageEntry> usagemap) {
		loadingView.setVisibility(View.GONE);
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateSummary();
			}
		}, 60);
	}

	/**
	 * Number of apps in the auto-start group, 0 before the lists exist.
	 */
	@Override
	protected int getAppCount() {
		return (autoStartApps == null) ? 0 : autoStartApps.size();
	}

	private String[] loadingDots;

}

/*
 * Watches foreground-app changes, memory load, battery state and a process scan, and turns them
 * into immediate or delayed notice requests. Battery level and charging state arrive through
 * updateBatteryInfo, the memory percentage through the memory watcher, and the heaviest endable
 * process through the scan listener; each is kept in a field. Every foreground change tests these
 * fields against per-notice thresholds and the throttling rules in NoticeHelper, then posts
 * message codes 100 to 500 to the inherited handler. onHandleMessage maps each code to a
 * NotifyManager call, so a notice reflects the fields as they stand when its message runs, not
 * when it was posted.
 */
package com.qihoo.batterysaverplus.notify.function;

import com.qihoo360.common.utils.Utils;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo.security.ipc.MemoryUpdateWatcher;
import com.qihoo.security.ipc.TopAppChangedWatcher;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BatteryNoticeFunction extends com.qihoo.batterysaverplus.base.BaseFunction {

	private int batteryLevel;
	private boolean charging;
	private int memoryPercent;
	/**
	 * True from the constructor's scan request until onScanFinished runs.
	 */
	private final AtomicBoolean scanInProgress = new AtomicBoolean(false);
	private final InternalServiceControl securityScheduler;
	private final AppConfig processManager;
	/**
	 * Package of the heaviest endable process, or empty when that process is this app or too
	 * small; message 500 shows it, and a foreground change to that same package clears it.
	 */
	private String topProcessPackage;
	/**
	 * Sum of useMemory over processes with flag 0 in the latest non-empty scan.
	 */
	private long totalUseMemory;
	private int processCount;
	
	private final AppConfig.ProcessScanListener processListener = new AppConfig.ProcessScanListener() {
		
		@Override
		public void onProgress(int processCount, int totalMemory) {

		}
		
		@Override
		public void onScanFinished( List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> cpuUsageMap) {
			
			// Cleared before any early return, so a null or empty result still ends the
			// in-progress state.
			scanInProgress.set(false);
			resetLastUpdateTime();
			if (processes == null || processes.size() <= 0) {
				return;
			}
			
			// Reset only past the null/empty check, so a null or empty result leaves the count,
			// the sum and the top package from the previous scan untouched.
			totalUseMemory = 0;
			List<ProcessInfo> showProcesses = new ArrayList<ProcessInfo>();
			for (ProcessInfo info : processes) {
				if (info.flag == 0) {
					showProcesses.add(info);
					totalUseMemory += info.useMemory;
				}
			}
			
			processCount = showProcesses.size();
			// No endable process, no heaviest one: NotifyChecker's twin scan returns here too.
			if (showProcesses.isEmpty()) {
				return;
			}
			// After sorting, index 0 holds the largest process; ties keep their list order because
			// Collections.sort is stable.
			Collections.sort(showProcesses, memoryComparator);
			ProcessInfo pi = showProcesses.get(0);
			long maxUseMem = pi.useMemory;
			// the largest process is only reported when it is not this app and uses more than 4% of total memory
			if (!"com.qihoo.batterysaverplus".equals(pi.packageName)) {
				// The right side uses integer division. With a total of 1,000,000 the right side is
				// 40,000, so the process needs at least 40,001 to qualify.
				if (maxUseMem > Utils.getMemoryTotalKb() / 25) {
					topProcessPackage =  pi.packageName;
				}else{
					topProcessPackage =  "";
				}
			}else{
				topProcessPackage =  "";
			}

		}
	};

	private final Comparator<ProcessInfo> memoryComparator = new Comparator<ProcessInfo>() {

		@Override
		public int compare(ProcessInfo info1, ProcessInfo info2) {
			// Orders by useMemory, largest first: comparing 300 with 500 returns 1, which places
			// the 500 entry ahead.
			return info1.useMemory < info2.useMemory ? 1 : (info1.useMemory > info2.useMemory ? -1 : 0);
		}
	};
	
	private final TopAppChangedWatcher.Stub monitorCallback = new TopAppChangedWatcher.Stub() {

		@Override
		public void onTopAppChanged(boolean background, boolean focused, boolean screenOff, final String pkg)
				throws RemoteException {
			// The launch report is logged for every change; the notice checks below only run when
			// NetworkUtil.isHourBetween(8, 23) holds.
			AdvReportHelper.logLaunchReport(context, pkg);
			if (!NetworkUtil.isHourBetween(8, 23)) {
				return;
			}
			

			if (!NoticeHelper.shouldBlockActiveNotice(context, NotifyManager.ID_LOW_BATTERY)) {
				// Low-battery notice needs a level below 10 and a status other than charging or
				// full, and is posted only when the NetworkUtil estimate exceeds 30.
				if (batteryLevel < 10 && !charging) {
					// Holds total memory minus free memory; cases 100 and 200 compute the same
					// value for formatExtraTime.
					long currentTime = Utils.getMemoryTotalKb() - NetworkUtil.getFreeMemory();
					int time2Close = NetworkUtil.estimateExtraMinutes(batteryLevel, currentTime, totalUseMemory);
					if (time2Close > 30) {
						handler.sendMessage(handler.obtainMessage(100));
					}
				}
			}

			if (!NoticeHelper.shouldBlockActiveNotice(context, NotifyManager.ID_HEAVY_USAGE)) {
				boolean topAppChange = background || screenOff;
				// At most one heavy-usage message is pending at a time; it fires 180,000 ms later,
				// and any change that fails this test cancels it, so the condition has to hold at
				// every change in between.
				if (batteryLevel < 30 && memoryPercent > 70 && topAppChange) {
					if (!handler.hasMessages(200)) {
						handler.sendMessageDelayed(handler.obtainMessage(200), 3 * 60 * 1000);
					}
				} else {
					handler.removeMessages(200);
				}
			}

			if (!NoticeHelper.shouldBlockActiveNotice(context, NotifyManager.ID_DRAIN_APP_LIST)) {
				// Unlike 200 and 500, these messages are posted on each qualifying change without
				// checking for one already pending.
				if (memoryPercent > 85) {
					handler.sendMessage(handler.obtainMessage(300));
				}
			}

			if (!NoticeHelper.shouldBlockActiveNotice(context, NotifyManager.ID_BOOST)) {
				// A missing key reads as 0, so a user with no stored time always passes the
				// two-day test.
				long lastTime = SharedPref.getLong(context, "sp_key_enter_result_time", 0);
				boolean needNotify = (System.currentTimeMillis() - lastTime) > 2 * DateUtils.DAY_IN_MILLIS;
				if (needNotify) {
					if (memoryPercent > 75) {
						handler.sendMessage(handler.obtainMessage(400));
					}
				}
			}
			
			if (!NoticeHelper.shouldBlockExceptionNotice(context, NotifyManager.ID_DRAIN_APP)) {
				// The drain-app notice is cancelled when there is no candidate or the user brings
				// that very app to the front; otherwise one message is kept pending for 40
				// seconds.
				if (TextUtils.isEmpty(topProcessPackage) || topProcessPackage.equals(pkg)) {
					topProcessPackage =  "";
					handler.removeMessages(500);
				}else{
					if (!handler.hasMessages(500)) {
						handler.sendMessageDelayed(handler.obtainMessage(500), 40000L);
					}
				}
			}
		}
	};
	
	private final MemoryUpdateWatcher.Stub memoryCallback = new MemoryUpdateWatcher.Stub() {
		
		@Override
		public void onUpdate(int percent) throws RemoteException {
			memoryPercent = percent;
		}
	};
	
	public void updateBatteryInfo(BatteryInfo info) {
		batteryLevel = info.mLevel;
		// Treats both CHARGING and FULL status as charging.
		charging = info.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING || info.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL;
	}
	/**
	 * Construction time at first, then the time each scan finishes.
	 */
	private long lastUpdateTime = System.currentTimeMillis();

	/**
	 * If registering a watcher throws, the exception is ignored and construction continues; the
	 * listener is added before the scan is requested, so the scan's completion is delivered to it.
	 */
	public BatteryNoticeFunction(Context context, InternalServiceControl securityScheduler) {
		super(context);
		this.securityScheduler = securityScheduler;
		try {
			this.securityScheduler.registerTopAppWatcher(monitorCallback, 15000);
			this.securityScheduler.registerMemoryWatcher(memoryCallback);
		} catch (Exception e) {
		}
		this.processManager = AppConfig.getInstance(this.context);
		this.processManager.addListener(this.processListener);
		this.scanInProgress.set(true);
		this.processManager.scanProcesses(false);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Cases 100, 300 and 400 show nothing when getTopApps(5) returns null or an empty list;
		// case 100 uses the list only as that gate.
		switch (msg.what) {
		case 100: {
			List<String> appNames = processManager.getTopApps(5);
			if (appNames != null && appNames.size() > 0) {
				long currentTime = Utils.getMemoryTotalKb() - NetworkUtil.getFreeMemory();
				String[] remainTime = NetworkUtil.formatExtraTime(batteryLevel, currentTime, totalUseMemory);
				// The first two elements of the formatted time are joined into the notice text.
				NotifyManager.getInstance().showLowBatteryNotice(ExamStatus.DANGER, remainTime[0] + remainTime[1]);
			}
		}
			break;
		case 200: {
			long currentTime = Utils.getMemoryTotalKb() - NetworkUtil.getFreeMemory();
			String[] remainTime = NetworkUtil.formatExtraTime(batteryLevel, currentTime, totalUseMemory);
			NotifyManager.getInstance().showHeavyUsageNotice(ExamStatus.DANGER, remainTime[0] + remainTime[1]);
		}
			break;
		case 300:
		case 400: {
			List<String> appNames = AppConfig.getInstance(context).getTopApps(5);
			if (appNames != null && appNames.size() > 0) {
				// Stores the show time under the booster key for both 300 and 400, before the
				// notice is shown.
				SharedPref.setLong(context, "sp_key_last_nofity_booster", System.currentTimeMillis());
				int event = 0;
				// 300 (memory above 85) maps to the drain-list id and 400 (memory above 75 after
				// two days) to the boost id; both go to the same boost notice.
				if (msg.what == 300) {
					event = NotifyManager.ID_DRAIN_APP_LIST;
				} else if (msg.what == 400) {
					event = NotifyManager.ID_BOOST;
				} 
				NotifyManager.getInstance().showBoostNotice(ExamStatus.DANGER, appNames, event);
			}
		}
			break;
		case 500:
			// Reads topProcessPackage when the message runs, 40 seconds after posting.
			NotifyManager.getInstance().showBackgroundAppNotice(ExamStatus.DANGER, topProcessPackage);
			break;
		}
	}
	
	private void resetLastUpdateTime(){
		this.lastUpdateTime = System.currentTimeMillis();
	}
}

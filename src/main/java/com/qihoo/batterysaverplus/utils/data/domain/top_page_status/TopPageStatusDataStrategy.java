/*
 * Builds the home-page status shown at the top of the screen: one status enum plus two text lines.
 * It reads whether an exam happened recently, the battery level, and the number of processes
 * recommended for killing, which is fetched through a nested data request. It then picks one row
 * of an exam/process/battery table. The whole computation runs synchronously in getData, which can
 * block the calling thread while the process count is awaited.
 */
package com.qihoo.batterysaverplus.utils.data.domain.top_page_status;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TopPageStatusDataStrategy
		extends BaseDataStrategy<TopPageStatusRequestBean, TopPageStatusResponseBean> {

	@Override
	public void getData(final TopPageStatusRequestBean dataRequestBean,
	                    DataCallBack<TopPageStatusResponseBean> dataCallBack) {
		super.getData(dataRequestBean, dataCallBack);
		// This default is used as is only by the force-excellent path, because the branch chain
		// below matches every input.
		TopPageStatusEnum topPageStatusEnum = TopPageStatusEnum.EXCELLENT;

		// 数据
		boolean isExamTime = ExamTimeHelper.isRecentExam(BatteryPlusApplication.getAppContext());
		int batteryPercent = BatteryCapacity.getInstance().getBatteryLevel();
		// Blocks for up to 20 seconds waiting for the process request, even when the caller forces
		// excellent.
		int processSize = getProcessSize();

		// 显示信息
		String title = LocaleManager.getInstance().getString(R.string.top_page_status_excellent);
		// This is the remaining-time text, also reused as the title for low-power states.
		String lineOne = convertTimeStr(BatteryCapacity.getInstance().getRemainingTime());
		String summary = LocaleManager.getInstance().getString(R.string.notify_main_disconnected_summary);
		String lineTwo = summary + ": " + lineOne;

		// 强制成优秀
		if (dataRequestBean.isForceExcellent()) {
			onSuccess(new TopPageStatusResponseBean(topPageStatusEnum, title, lineTwo));
			return;
		}
		// The three battery ranges cover every int, and so do the three process ranges, so exactly
		// one branch always fires. For example, no exam, 15 processes and 30% battery gives B/B,
		// which is DRAIN_FAST.
		if (isExamTime && batterLevelA(batteryPercent)) {
			//考试+高电量
			topPageStatusEnum = TopPageStatusEnum.EXCELLENT;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_excellent);
		} else if (isExamTime && batterLevelB(batteryPercent)) {
			//考试+中电量
			topPageStatusEnum = TopPageStatusEnum.EXCELLENT;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_excellent);
		} else if (isExamTime && batterLevelC(batteryPercent)) {
			//考试+低电量
			topPageStatusEnum = TopPageStatusEnum.HEALTHY;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_healthy);

		} else if (!isExamTime && processSizeA(processSize) && batterLevelA(batteryPercent)) {
			//无考试+少应用+高电量
			topPageStatusEnum = TopPageStatusEnum.EXCELLENT;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_excellent);

		} else if (!isExamTime && processSizeA(processSize) && batterLevelB(batteryPercent)) {
			//无考试+少应用+中电量
			topPageStatusEnum = TopPageStatusEnum.DRAIN_FAST;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_drain_fast);

		} else if (!isExamTime && processSizeA(processSize) && batterLevelC(batteryPercent)) {
			//无考试+少应用+低电量
			topPageStatusEnum = TopPageStatusEnum.LOW_POWER;
			// Low-power rows move the remaining time into the title and leave only the bare
			// summary on the second line.
			title = lineOne;
			lineTwo = summary;
		} else if (!isExamTime && processSizeB(processSize) && batterLevelA(batteryPercent)) {
			//无考试+中等应用+高电量
			topPageStatusEnum = TopPageStatusEnum.DRAIN_FAST;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_drain_fast);

		} else if (!isExamTime && processSizeB(processSize) && batterLevelB(batteryPercent)) {
			//无考试+中等应用+中电量
			topPageStatusEnum = TopPageStatusEnum.DRAIN_FAST;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_drain_fast);

		} else if (!isExamTime && processSizeB(processSize) && batterLevelC(batteryPercent)) {
			//无考试+中等应用+低电量
			topPageStatusEnum = TopPageStatusEnum.LOW_POWER;
			title = lineOne;
			lineTwo = summary;
		} else if (!isExamTime && processSizeC(processSize) && batterLevelA(batteryPercent)) {
			//无考试+多应用+高电量
			topPageStatusEnum = TopPageStatusEnum.APPS_RUNNING;
			// The process count is passed as the format argument, for example 25 running apps.
			title = LocaleManager.getInstance().getString(R.string.top_page_status_apps_running, processSize);

		} else if (!isExamTime && processSizeC(processSize) && batterLevelB(batteryPercent)) {
			//无考试+多应用+中电量
			topPageStatusEnum = TopPageStatusEnum.APPS_RUNNING;
			title = LocaleManager.getInstance().getString(R.string.top_page_status_apps_running, processSize);

		} else if (!isExamTime && processSizeC(processSize) && batterLevelC(batteryPercent)) {
			//无考试+多应用+低电量
			topPageStatusEnum = TopPageStatusEnum.LOW_POWER;
			title = lineOne;
			lineTwo = summary;
		}
		onSuccess(new TopPageStatusResponseBean(topPageStatusEnum, title, lineTwo));
	}

	// 获取推荐清理的进程数
	private int getProcessSize() {
		// A one-element array lets the anonymous callback change the count, since captured locals
		// must be effectively final.
		final int[] result = {0};
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		ProcessInfoDataRequestBean processInfoDataRequestBean = new ProcessInfoDataRequestBean();
		// The inner request times out after 10 seconds, well inside the 20-second wait below, so a
		// slow fetch normally ends through onFailure.
		processInfoDataRequestBean.setRequestTimeOut(10 * 1000L);
		DataRequestHelper.requestData(processInfoDataRequestBean, new DataCallBack<ProcessInfoDataResponseBean>() {
			@Override
			public void onSuccess(ProcessInfoDataResponseBean dataResponseBean) {
				// Counts only processes flagged as recommended to kill, not every running process.
				for (ProcessInfo pi : dataResponseBean.processList) {
					if (pi.isRecommentToKill()) {
						result[0]++;
					}
				}
				countDownLatch.countDown();
			}

			@Override
			public void onFailure(DataError dataError) {
				// On failure the count stays 0, which falls into the "few apps" range.
				countDownLatch.countDown();
			}
		});
		try {
			// Returns when the callback counts down or after 20 seconds, whichever comes first,
			// and then reads whatever count has been reached.
			countDownLatch.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException ignored) {
			countDownLatch.countDown();
		}
		return result[0];
	}

	/**
	 * Joins the hour part, then the minute part, each only when positive. For example, {2,5}
	 * becomes "2"+hour+" 5"+minute, {0,5} gives only the minutes, and {0,0} gives an empty string.
	 */
	private String convertTimeStr(int time) {
		String text = "";
		int[] times = NumberUtils.splitTime(time);
		String lowercaseHour = LocaleManager.getInstance().getString(R.string.avai_lowercase_time_hour);
		String lowercaseMinute = LocaleManager.getInstance().getString(R.string.avai_lowercase_time_minute);
		if (times[0] > 0) {
			text = times[0] + lowercaseHour + " ";
		}
		if (times[1] > 0) {
			text += times[1] + lowercaseMinute;
		}
		return text;
	}

	/**
	 * Above 50 percent counts as high, so 50 itself is medium.
	 */
	private boolean batterLevelA(int batteryPercent) {
		return batteryPercent > 50;
	}

	/**
	 * Medium battery includes both ends, 20 and 50.
	 */
	private boolean batterLevelB(int batteryPercent) {
		return batteryPercent >= 20 && batteryPercent <= 50;
	}

	/**
	 * Below 20 percent is low.
	 */
	private boolean batterLevelC(int batteryPercent) {
		return batteryPercent < 20;
	}

	/**
	 * Fewer than 10 processes counts as few.
	 */
	private boolean processSizeA(int size) {
		return size < 10;
	}

	/**
	 * Both 10 and 20 processes fall in the middle range.
	 */
	private boolean processSizeB(int size) {
		return size >= 10 && size <= 20;
	}

	/**
	 * More than 20 processes counts as many.
	 */
	private boolean processSizeC(int size) {
		return size > 20;
	}
}

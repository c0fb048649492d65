/*
 * Decides whether each notification category may be shown, using timestamps stored in SharedPref,
 * and records when one is shown. Active and exception notices each keep a category-wide key plus
 * one key per event id; the mark methods write both, and the block methods read them back through
 * isTodayInActiveHours. A timestamp counts only if it is from today in local time and its hour
 * lies from 8 up to 22. Both of those block methods also refuse during the first six hours after
 * install and while PowerController is active. Small helpers store the daemon-process flag and set
 * notification icons.
 */
package com.qihoo.batterysaverplus.notify.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.DaemonMain;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.AppVersionUtil;
import com.qihoo360.mobilesafe.util.NetworkUtil;

public class NoticeHelper {
	
	/**
	 * 是否禁止弹出该激活类通知：新用户期内、PowerController 处于开启状态、
	 * 该通知今天已弹出过、或今天12小时内已弹出过激活类通知
	 */
	public static boolean shouldBlockActiveNotice(Context context, int battery5minEvent) {
		// Any true condition blocks; the checks run left to right and stop at the first true one.
		boolean shouldDisturb = isNewUser(context) || com.qihoo.batterysaverplus.powermanager.core.PowerController.getInstance().isActive() 
				|| isActiveNoticeShownToday(context, battery5minEvent)
				|| activeNoticeShownWithinTwelveHours(context);
		return shouldDisturb;
	}
	
	/**
	 * 记录激活类通知的弹出时间
	 */
	public static void markActiveNoticeShown(Context context, int battery5minEvent) {
		SharedPref.setLong(context, "key_notice_actived_one_day", System.currentTimeMillis());
		// Appending the event id gives each event its own key, e.g. id 7 is stored under
		// key_notice_actived_show_time7.
		SharedPref.setLong(context, "key_notice_actived_show_time" + battery5minEvent, System.currentTimeMillis());
	}
	
	/**
	 * 该通知今天（8点至23点之间）是否已弹出过
	 */
	private static boolean isActiveNoticeShownToday(Context context, int battery5minEvent) {
		long lastTime = SharedPref.getLong(context, "key_notice_actived_show_time" + battery5minEvent, 0);
		// A missing key reads as 0, the epoch, which is never today, so an event that was never
		// shown is not blocked.
		return isTodayInActiveHours(lastTime);
	}
	
	/**
	 * 今天2小时内是否弹出过激活类通知
	 */
	private static boolean activeNoticeShownWithinTwoHours(Context context) {
		boolean shouldNoticed = false;
		long lastTime = SharedPref.getLong(context, "key_notice_actived_one_day", 0);
		// Checked before the interval, so a show at 22:30 yesterday is ignored at 00:30 today
		// although only two hours have passed.
		if (isTodayInActiveHours(lastTime)) {
			long interval = System.currentTimeMillis() - lastTime;
			// interval > 0 drops timestamps in the future, for example after the clock has been
			// set back.
			if (interval > 0 && interval < 2 *  DateUtils.HOUR_IN_MILLIS) {
				shouldNoticed = true;
			}
		}

		return shouldNoticed;
	}
	
	/**
	 * 今天12小时内是否弹出过激活类通知
	 */
	private static boolean activeNoticeShownWithinTwelveHours(Context context) {
		boolean shouldNoticed = false;
		long lastTime = SharedPref.getLong(context, "key_notice_actived_one_day", 0);
		if (isTodayInActiveHours(lastTime)) {
			long interval = System.currentTimeMillis() - lastTime;
			// Because the same-day check comes first, the window reaches back no earlier than
			// 08:00 today: a show at 09:00 blocks until 21:00, and the window also ends at
			// midnight.
			if (interval > 0 && interval < 12 *  DateUtils.HOUR_IN_MILLIS) {
				shouldNoticed = true;
			}
		}

		return shouldNoticed;
	}
	
	/**
	 * 是否禁止弹出该异常类通知：新用户期内、PowerController 处于开启状态、
	 * 该通知今天已弹出过、或今天2小时内已弹出过异常类或激活类通知
	 */
	public static boolean shouldBlockExceptionNotice(Context context, int flowEvent) {
		// Exception notices are held back for two hours after either an exception or an active
		// notice, while active notices are never blocked by exception notices.
		boolean shouldDisturb = isNewUser(context) || com.qihoo.batterysaverplus.powermanager.core.PowerController.getInstance().isActive() 
				|| isExceptionNoticeShownToday(context, flowEvent)
				|| exceptionNoticeShownWithinTwoHours(context)
				|| activeNoticeShownWithinTwoHours(context);
		return shouldDisturb;
	}
	
	/**
	 * 该异常类通知今天（8点至23点之间）是否已弹出过
	 */
	private static boolean isExceptionNoticeShownToday(Context context, int flowEvent) {
		long lastTime = SharedPref.getLong(context, "key_notice_exception_show_time" + flowEvent, 0);
		return isTodayInActiveHours(lastTime);
	}
	
	/**
	 * 今天2小时内是否弹出过异常类通知
	 */
	private static boolean exceptionNoticeShownWithinTwoHours(Context context) {
		boolean shouldNoticed = false;
		long lastTime = SharedPref.getLong(context, "key_notice_exception_one_day", 0);
		if (isTodayInActiveHours(lastTime)) {
			long interval = System.currentTimeMillis() - lastTime;
			if (interval > 0 && interval < 2 *  DateUtils.HOUR_IN_MILLIS) {
				shouldNoticed = true;
			}
		}

		return shouldNoticed;
	}
	
	/**
	 * 记录异常类通知的弹出时间
	 */
	public static void markExceptionNoticeShown(Context context, int flowEvent) {
		SharedPref.setLong(context, "key_notice_exception_one_day", System.currentTimeMillis());
		SharedPref.setLong(context, "key_notice_exception_show_time" + flowEvent, System.currentTimeMillis());
	}
	
	/**
	 * 不在8点至23点之间，或今天12小时内弹出过充电养护通知时，不展示充电养护通知
	 */
	public static boolean shouldBlockChargeMaintainNotice(Context context, int battery5minEvent) {
		// Unlike the other block methods, this ignores new-user status and PowerController.
		return !NetworkUtil.isHourBetween(8, 23) 
				|| chargeMaintainNoticeShownWithinTwelveHours(context);
	}
	
	/**
	 * 最近12小时内已经弹出过充电养护弹窗
	 */
	private static boolean chargeMaintainNoticeShownWithinTwelveHours(Context context) {
		boolean shouldNoticed = false;
		long lastTime = SharedPref.getLong(context, "key_notice_charge_maintain_one_day", 0);
		if (isTodayInActiveHours(lastTime)) {
			long interval = System.currentTimeMillis() - lastTime;
			if (interval > 0 && interval < 12 *  DateUtils.HOUR_IN_MILLIS) {
				shouldNoticed = true;
			}
		}

		return shouldNoticed;
	}
	
	/**
	 * 充电养护时间
	 */
	public static void markChargeMaintainNoticeShown(Context context) {
		SharedPref.setLong(context, "key_notice_charge_maintain_one_day", System.currentTimeMillis());
	}
	
	public static void setDaemonProcess(Context context, boolean child) {
		// Delegates with enable set to true.
		setDaemonProcess(context, child, true);
	}

	public static void setDaemonProcess(Context context, boolean child, boolean enable) {
		// Stores the child flag and passes it to DaemonMain.clearStoppedFlag.
		SharedPref.setBoolean(context, "sp_key_process_is_daemon", child);
		DaemonMain.clearStoppedFlag(child);
	}
	
	public static boolean isDaemonProcess(Context context) {
		return SharedPref.getBoolean(context, "sp_key_process_is_daemon", false);
	}
	
	private static boolean isTodayInActiveHours(long lastTime) {
		Time time = new Time();
		time.set(lastTime);
		// Time uses the default time zone, as DateUtils.isToday does; hour 23 is excluded, so a
		// show between 23:00 and 23:59 never counts.
		return (DateUtils.isToday(lastTime) && time.hour >= 8 && time.hour < 23);
	}
	
	// 前6小时为新用户
	public static boolean isNewUser(Context context) {
		// Defaults to now when no install time is stored, so the user counts as new until the key
		// is written; Math.abs makes an install time up to six hours in the future count too.
		long install_time = SharedPref.getLong(context, "key_new_user_install_time", System.currentTimeMillis());
		if (Math.abs(System.currentTimeMillis() - install_time) < 6 * DateUtils.HOUR_IN_MILLIS) {
			return true;
		}
		return false;
	}
	
	public static void setRemoteIcon(RemoteViews notifyRemote, int resId, String iconPath) {
		// The icon is loaded through the application context; when the view or the bitmap is null,
		// nothing is set and the current image stays.
		Bitmap bitmap = NetworkUtil.toBitmap(AppVersionUtil.loadIcon(BatteryPlusApplication.getAppContext(), iconPath));
		if (notifyRemote != null && bitmap != null) {
			notifyRemote.setImageViewBitmap(resId, bitmap);
		}
	}
	
	public static int getStatusIcon(ExamStatus examStatus) {
		if (examStatus != null) {
			// The switch has only a default branch, so every status, and null, returns the same
			// resource.
			switch (examStatus) {
			default:
				break;
			}
		}
		return R.mipmap.e9;
	}
}

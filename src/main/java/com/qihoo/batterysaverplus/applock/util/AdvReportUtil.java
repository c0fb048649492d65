/*
 * Static helpers that send ad work for two fixed ad types, 136 and 185, to AdvDataLoader for
 * preloading and fetching, and to AdvReportHelper, with the application context, for click and
 * show reports. Each report wraps its single AdvData in a new one-element list, because the helper
 * takes lists. Each fetch method passes a fresh list to fillAdvList on every call.
 */
package com.qihoo.batterysaverplus.applock.util;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.appbox.AppBoxManager;
import com.qihoo.security.adv.AdvDataLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvReportUtil {

	/**
	 * preload 136 adv
	 */
	public static void preloadAdv136() {
		AdvDataLoader.preload(136);
	}

	// list 185
	public static void preloadAdv185() {
		AdvDataLoader.preload(185);
	}

	public static void refreshAdv185(){
		// This makes the same call as preloadAdv185, so both request a preload of type 185.
		AdvDataLoader.preload(185);
	}

	public static AdvData peekFirstAdv185() {
        List<AdvData> dataList = new ArrayList<AdvData>();
        AdvDataLoader.fillAdvList(185, dataList);
        // This works the same way as getFirstAdv185: it returns index 0 of the filled list, or
        // null when the list comes back empty.
        if (dataList != null && dataList.size() > 0) {
            return dataList.get(0);
        }
        return null;
    }

    public static void reportAdvClick185(AdvData data){
        reportAdvClick(185,data);
    }

    public static void reportAdvClick(int advType,AdvData data){
        // The click is logged with the ad's pid and sid before the report is sent, so data must be
        // non-null or this line throws.
        com.qihoo.security.adv.AdvClickLogger.logAdClick(advType,data.pid, data.sid);
		List<AdvData> advList = new ArrayList<AdvData>();
		advList.add(data);
		AdvReportHelper.reportAdvClick(BatteryPlusApplication.getAppContext(), advList);
	}

	public static List<AdvData> getAdvList136() {
		List<AdvData> advList = new ArrayList<AdvData>();
		AdvDataLoader.fillAdvList(136, advList);
		return advList;
	}

	/**
	 * report for preload AdvData
     */
	public static void reportAdvClickDirect(AdvData data){
		// Unlike reportAdvClick, this skips the AdvClickLogger step and only sends the report.
		reportAdvClickInternal(data);
	}

	private static void reportAdvClickInternal(AdvData data){
		List<AdvData> advList = new ArrayList<AdvData>();
		advList.add(data);
		AdvReportHelper.reportAdvClick(BatteryPlusApplication.getAppContext(), advList);
	}

	public static int getAppBoxItemCount(){
		return AppBoxManager.getInstance().getItemCount();
	}
	public static void reportAdvShow(int advType, AdvData data) {
		ArrayList<AdvData> advList = new ArrayList<AdvData>();
		advList.add(data);
		// When data is null, nothing is reported.
		if (data != null) {
			AdvReportHelper.reportAdvShow(BatteryPlusApplication.getAppContext(), advList);
		}
	}

	public static AdvData getFirstAdv185() {
		List<AdvData> dataList = new ArrayList<AdvData>();
		AdvDataLoader.fillAdvList(185, dataList);
		if (dataList != null && dataList.size() > 0) {
			return dataList.get(0);
		}
		return null;
	}
}

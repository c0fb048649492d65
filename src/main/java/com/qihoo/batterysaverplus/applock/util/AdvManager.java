/*
 * Static helpers around the ad groups 136 and 185. The request methods start loading a group
 * through AdvDataHelper, and the getters copy the ads the helper currently holds for a group into
 * a fresh list. The report methods wrap a single ad in a one-element list for AdvReportHelper.
 * Click reports made through reportClickWithId also go to AdvStatReporter. getAppBoxState only
 * forwards the AppBoxManager state.
 */
package com.qihoo.batterysaverplus.applock.util;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.appbox.AppBoxManager;
import com.qihoo.security.adv.stat.AdvStatReporter;

import java.util.ArrayList;
import java.util.List;

public class AdvManager {
    public static void requestAdvGroup136() {
        AdvDataHelper.getInstance().beginRequestAdvGroup(136);
    }

    public static void requestAdvGroup185() {
        AdvDataHelper.getInstance().beginRequestAdvGroup(185);
    }

    /**
     * Returns the first ad that getAdvData puts into the list for group 185, or null when it
     * leaves the list empty.
     */
    public static AdvData getFirstAdv() {
        List<AdvData> list = new ArrayList<AdvData>();
        AdvDataHelper.getInstance().getAdvData(185, list);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static void reportClick(AdvData advData) {
        reportClickWithId(185, advData);
    }

    /**
     * Reports the click twice: to AdvStatReporter under the given group id with the ad's pid and
     * sid, then to AdvReportHelper. advData must be non-null because its fields are read first.
     */
    public static void reportClickWithId(int id, AdvData advData) {
        AdvStatReporter.reportClick(id, advData.pid, advData.sid);

        List<AdvData> lists = new ArrayList<AdvData>();
        lists.add(advData);
        AdvReportHelper.reportAdvClick(BatteryPlusApplication.getAppContext(), lists);
    }

    public static List<AdvData> getAdvList136() {
        List<AdvData> list = new ArrayList<AdvData>();
        AdvDataHelper.getInstance().getAdvData(136, list);
        return list;
    }

    /**
     * Sends only the AdvReportHelper click report, without the AdvStatReporter call that
     * reportClick makes.
     */
    public static void reportClickAdv(AdvData data) {
        reportClickList(data);
    }

    private static void reportClickList(AdvData data) {
        List<AdvData> list = new ArrayList<AdvData>();
        list.add(data);
        AdvReportHelper.reportAdvClick(BatteryPlusApplication.getAppContext(), list);
    }

    public static int getAppBoxState() {
        return AppBoxManager.getInstance().getState();
    }

    /**
     * A null ad sends no show report, although the one-element list is still built before the
     * check.
     */
    public static void reportShow(int id, AdvData data) {
        ArrayList<AdvData> lst = new ArrayList<AdvData>();
        lst.add(data);
        if (null != data) {
            AdvReportHelper.reportAdvShow(BatteryPlusApplication.getAppContext(), lst);
        }
    }

    /**
     * Same lookup as getFirstAdv: the first ad of group 185, or null when there is none.
     */
    public static AdvData getFirstAdvOfGroup() {
        List<AdvData> list = new ArrayList<AdvData>();
        AdvDataHelper.getInstance().getAdvData(185, list);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static void refreshAdvGroup185() {
        AdvDataHelper.getInstance().beginRequestAdvGroup(185);
    }
}

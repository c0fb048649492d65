/*
 * Turns result codes and task keys into stats event ids and sends them through StatsReporter.
 * reportCode picks an id per code, sometimes also requests an insert ad, then chooses between a
 * plain event and one with a value. reportTask does the same for task keys.
 */
package com.qihoo.batterysaverplus.extratime.task;

import android.content.Intent;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.ads.insert.InsertAdHelper;

public class TaskReporter {

    public static void reportCode(int code)  {
        int sid = -1;
        // Unlisted codes leave sid at -1, and nothing is reported. For example, 257 maps to 22027
        // and is sent through reportEvent.
        switch (code) {
            case 257:
                sid = 22027;
                break;
            case 4103:
                sid = 22029;
                break;
            case 4121:
                sid = 22035;
                break;
            // Codes 4111, 4112, 4113 and 4115 also request an insert ad, with the same arguments
            // each time, before reporting.
            case 4111:
                sid = 22017;
                InsertAdHelper.getInstance();
                InsertAdHelper.requestInsertAdIfAllowed(BatteryPlusApplication.getAppContext(), 414, 1);
                break;
            case 4112:
                sid = 22018;
                InsertAdHelper.getInstance();
                InsertAdHelper.requestInsertAdIfAllowed(BatteryPlusApplication.getAppContext(), 414, 1);
                break;
            case 4113:
                sid = 22019;
                InsertAdHelper.getInstance();
                InsertAdHelper.requestInsertAdIfAllowed(BatteryPlusApplication.getAppContext(), 414, 1);
                break;
            case 4115:
                sid = 22021;
                InsertAdHelper.getInstance();
                InsertAdHelper.requestInsertAdIfAllowed(BatteryPlusApplication.getAppContext(), 414, 1);
                break;
            case 4116:
                sid = 22024;
                break;
            case 4117:
                sid = 22025;
                break;
            default:
                sid = -1;
                break;
        }
        if(sid >= 0) {
            if (code == 4118) {
                StatsReporter.reportEventValue(sid, BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null).mPlugged);
            } else if (code != 4103 && code != 4116 && code != 4112) {
                StatsReporter.reportEvent(sid);
            } else {
                StatsReporter.reportEventValue(sid, 1L);
            }
        }


    }

    /**
     * Only "task_save_lockpower" is recognized; it sends event 12013 with value 0. Any other key
     * reports nothing.
     */
    public static void reportTask(String taskKey) {
        int id = -1;
        if ("task_save_lockpower".equals(taskKey)) {
            id = 0;
        }
        if(id >= 0) {
            StatsReporter.reportEventValue(12013, id);
        }
    }

}

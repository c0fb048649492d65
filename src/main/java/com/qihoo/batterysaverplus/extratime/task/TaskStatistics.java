/*
 * Static helpers that turn task and battery events into StatsReporter codes and send them, some
 * with an extra value.
 */
package com.qihoo.batterysaverplus.extratime.task;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.powermanager.core.BatteryInfoReader;
import com.qihoo.batterysaverplus.support.StatsReporter;

public class TaskStatistics {

    public static void reportBatteryEvent(int event) {
        // A listed event code picks its scene code. Any other code leaves scene at -1, and nothing
        // is reported.
        int scene = -1;
        switch (event) {
            case 4111:
                scene = 22017;
                break;
            case 4112:
                scene = 22018;
                break;
            case 4113:
                scene = 22019;
                break;
            case 4114:
                scene = 22020;
                break;
            case 4115:
                scene = 22021;
                break;
            case 4116:
                scene = 22024;
                break;
            case 4117:
                scene = 22025;
                break;
            case 257:
                scene = 22027;
                break;
        }
        if (scene >= 0) {
            if (event == 4118) {
                StatsReporter.reportWithValue(scene,
                        BatteryInfoReader.getInstance().readBatteryInfo(null).mPlugged);
            } else {
                StatsReporter.report(scene);
            }
        }
    }

    public static void reportChargingPlugged() {
        // Nothing is sent when the reader returns null.
        BatteryInfo info = BatteryInfoReader.getInstance().readBatteryInfo(null);
        if (info != null) {
            // Sends 0 when mPlugged is 1 and 1 for any other value.
            StatsReporter.reportWithValue(22010, info.mPlugged == 1 ? 0 : 1);
        }
    }

    public static void reportLockPowerEvent(String taskName) {
        // Only TASK_SAVE_LOCKPOWER maps to a value, 0. Any other name, including null, fails
        // equals and is ignored.
        int value = -1;
        if (TaskStore.TASK_SAVE_LOCKPOWER.equals(taskName)) {
            value = 0;
        }
        if (value >= 0) {
            StatsReporter.reportWithValue(12013, value);
        }
    }

}

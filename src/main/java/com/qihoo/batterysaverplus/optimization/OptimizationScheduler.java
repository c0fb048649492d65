/*
 * Entry point that decides whether to run the planner and show its choice, at most once per
 * three-second window. Nothing happens unless OptimizationConfig allows automatic optimization. It
 * also skips the planner while the phone rings or while the top package name contains "alarm" or
 * "clock". A ready flag closes the window, and a delayed handler callback reopens it.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;

/**
 * 作用：满足条件时选择优化项并展示优化结果
 */

public class OptimizationScheduler {

    /**
     * Not volatile; the synchronized getInstance guards creation.
     */
    private static OptimizationScheduler instance = null;
    private final boolean enabled = false;

    protected final String tag = "OptimizationOperator";

    //是否来电响铃
    private boolean inCall;

    //闹钟检测
    private String alarmKey = "alarm";
    private String clockKey = "clock";
    private boolean hasAlarm;
    private SafeCoreHelper alarmSettings;

    private Handler handler = null;
    private OptimizeType currentType;
    private boolean ready;

    private OptimizationScheduler() {
        if (handler == null) {
            // A Handler built with no arguments binds to the looper of the constructing thread, so
            // the first getInstance must run on a thread with a looper, and the ready reset later
            // runs on that thread.
            handler = new Handler();
        }
        ready = true;
    }

    public synchronized static OptimizationScheduler getInstance() {
        if (instance == null) {
            instance = new OptimizationScheduler();
        }
        return instance;
    }

    /**
     * 功能：允许自动优化时，若不在来电响铃且未检测到闹钟，则选择优化项并展示优化结果；
     * 两次执行之间至少间隔3秒
     */

    public void checkAndOptimize(Context context) {
        if (!OptimizationConfig.shouldAutoOptimize()) {
            return;
        }

        if (ready) {
            // The flag is cleared before the checks, and the reset is posted even when a call or
            // an alarm skips them, so any call within the next 3000 ms returns without doing
            // anything.
            ready = false;

            TelephonyManager telephonyManager = (TelephonyManager) Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
            // Only the ringing state blocks the run; a call in progress (off-hook) does not.
            inCall = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;

            alarmSettings = new SafeCoreHelper(context);
            // Plain substring match on the top package name, so any package whose name contains
            // either word blocks the run.
            hasAlarm = alarmSettings.getTopPackageName().contains(alarmKey)
                    || alarmSettings.getTopPackageName().contains(clockKey);
            if (!inCall && !hasAlarm) {
                //检测是否需要展示优化结果，显示的类型
                OptimizationPlanner.getInstance().checkAll();
                currentType = OptimizationPlanner.getInstance().pickOptimizeType();
                // Both outcomes are handled here: null when no candidate qualified, and the
                // no-optimize code when the check cooldown has not passed.
                if (currentType != null && currentType.getType() != OptimizationPlanner.NO_OPTIMIZE_TYPE) {
                    OptimizationViewHelper.showOptimizeResult(currentType);
                }
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, 3000);
        }
    }
}

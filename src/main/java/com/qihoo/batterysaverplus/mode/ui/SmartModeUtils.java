/*
 * Drives automatic mode switching from ModePrefs settings: a battery threshold, a start/end time
 * window, and the mode bound to each of four scenes. onBatteryLevelChanged and checkTimeScene
 * compare the current battery level or clock against these settings. When a scene matches and its
 * executed flag is clear, applyModeItem either applies the bound mode at once while the screen is
 * locked, recording it for showLockSwitchDialog, or opens ModeDialogActivity. markSceneExecuted
 * then flips the per-scene flags so each scene fires once per crossing. Changing the threshold,
 * times or bindings, or closing a type, resets that type's flags, and initDefaults seeds missing
 * settings.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.ModePrefs;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.bean.ModeType;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SmartModeUtils {
    /**
     * Must stay declared first, because the two static fields below read it during class
     * initialisation.
     */
    private static Context appContext = BatteryPlusApplication.getContext();

    /**
     * Cached manager used by applyModeItem and getModeItemForScene; initDefaults fetches the
     * instance again instead.
     */
    private static ModeManager modeManager = ModeManager.getInstance(appContext);
    private static SafeCoreHelper safeCore = new SafeCoreHelper(appContext);

    /**
     * Seeds settings only where they are missing. An unset threshold (-1) becomes 20%, with the
     * prolong mode bound below it and the currently active mode above it. A missing start time
     * gives a 23:00–07:00 window with the same two modes bound to during and after. Once both
     * exist, repeat calls change nothing.
     */
    public static void initDefaults() {
        List<Mode> modes = ModeManager.getInstance(appContext).getAllModes();
        List<ModeItem> modeItems = new ArrayList<ModeItem>();
        for (Mode mode : modes) {
            final ModeItem mi = ModeItem.createModeItemWithMode(mode);
            modeItems.add(mi);
        }
        // Null when no mode has the PROLONG type, in which case bindModeToScene skips that
        // binding.
        final ModeItem prolongItem = findModeItemByType(modeItems, ModeType.PROLONG);
        final ModeItem userModeItem = ModeItem.createModeItemWithMode(ModeManager.getInstance(appContext).getActiveMode());

        if (getPowerThreshold() == -1) {
            setPowerThreshold(20);
            bindModeToScene(SmartModeScene.POWER_LOWER, prolongItem);
            bindModeToScene(SmartModeScene.POWER_HIGHER, userModeItem);
        }

        int[] start = getStartTime(appContext);
        int[] end = getEndTime(appContext);
        // getEndTime falls back to "0:0" and so returns an array even when unset, which makes the
        // missing start time what triggers these defaults.
        if (start == null || end == null) {
            setStartTime(appContext, 23, 0);
            setEndTime(appContext, 7, 0);
            bindModeToScene(SmartModeScene.TIME_DURING, prolongItem);
            bindModeToScene(SmartModeScene.TIME_AFTER, userModeItem);
        }
    }

    /**
     * Writes only when the value differs, so saving the same threshold keeps the power scenes'
     * flags. A new value clears them so both scenes can fire again against the new level.
     */
    public static void setPowerThreshold(int threshold) {
        int lastThreshold = ModePrefs.getInt("key_smart_mode_power", -1);
        if (threshold != lastThreshold) {
            ModePrefs.putInt("key_smart_mode_power", threshold);
            resetExecutionFlags(SmartModeType.POWER);
        }
    }

    /**
     * Returns -1 when never set; initDefaults treats that as unconfigured, and
     * onBatteryLevelChanged ignores any value of 0 or below.
     */
    public static int getPowerThreshold() {
        return ModePrefs.getInt("key_smart_mode_power", -1);
    }

    /**
     * Null means no start time was ever saved; otherwise the stored "h:m" string is parsed into
     * {hour, minute}.
     */
    public static int[] getStartTime(Context context) {
        final String time = ModePrefs.getString("key_smart_mode_start_time", null);
        if (time == null) return null;
        return parseTime(time);
    }

    /**
     * Because of the "0:0" fallback, this yields {0, 0} rather than null when unset.
     */
    public static int[] getEndTime(Context context) {
        String time = ModePrefs.getString("key_smart_mode_end_time", "0:0");
        return parseTime(time);
    }

    /**
     * Stored unpadded, so 7:05 is saved as "7:5". The string comparison means re-saving the same
     * time leaves the time flags untouched.
     */
    public static void setStartTime(Context context, int hour, int minute) {
        final String time = hour + ":" + minute;
        final String lastTime = ModePrefs.getString("key_smart_mode_start_time", null);
        if (time.equals(lastTime) == false) {
            ModePrefs.putString("key_smart_mode_start_time", time);
            resetExecutionFlags(SmartModeType.TIME);
        }
    }

    /**
     * Same rule as setStartTime: only a changed end time resets the time scenes.
     */
    public static void setEndTime(Context context, int hour, int minute) {
        final String time = hour + ":" + minute;
        final String lastTime = ModePrefs.getString("key_smart_mode_end_time", null);
        if (time.equals(lastTime) == false) {
            ModePrefs.putString("key_smart_mode_end_time", time);
            resetExecutionFlags(SmartModeType.TIME);
        }
    }

    //open/close某个模式,或setting有变化,都会引发条件集有变化,就需要复位条件状态
    private static void resetExecutionFlags(SmartModeType type) {
        // Clears both executed flags and the arm ("can touch off") flag of one type. After a
        // reset, the above-threshold or after-window scene cannot fire until its lower or during
        // counterpart has fired first.
        switch (type) {
            case POWER:
                ModePrefs.putBoolean("key_smart_mode_has_executed_below_low_power", false);
                ModePrefs.putBoolean("key_smart_mode_has_executed_above_low_power", false);
                ModePrefs.putBoolean("key_smart_mode_can_touch_off_power_higher", false);
                break;
            case TIME:
                ModePrefs.putBoolean("key_smart_mode_has_executed_time_during", false);
                ModePrefs.putBoolean("key_smart_mode_has_executed_time_after", false);
                ModePrefs.putBoolean("key_smart_mode_can_touch_off_time_after", false);
                break;
        }

    }

    /**
     * Splits "h:m" into {hour, minute}. Any parse failure is swallowed and leaves the unparsed
     * parts at 0, so "23" alone yields {23, 0}.
     */
    private static int[] parseTime(String time) {
        int[] tempTime = new int[2];
        try {
            final String[] s = time.split(":");
            tempTime[0] = Integer.parseInt(s[0]);
            tempTime[1] = Integer.parseInt(s[1]);
        } catch (Throwable e) {
        }
        return tempTime;
    }

    /**
     * Open flags default to false, so a type stays inactive until setModeOpen is called.
     */
    public static boolean isModeOpen(SmartModeType type) {
        switch (type) {
            case POWER:
                return ModePrefs.getBoolean("key_smart_mode_power_is_open", false);
            case TIME:
                return ModePrefs.getBoolean("key_smart_mode_time_is_open", false);
        }
        return false;
    }

    /**
     * Opening leaves the execution flags as they are; closeMode is what clears them.
     */
    public static void setModeOpen(SmartModeType type) {
        switch (type) {
            case POWER:
                ModePrefs.putBoolean("key_smart_mode_power_is_open", true);
                break;
            case TIME:
                ModePrefs.putBoolean("key_smart_mode_time_is_open", true);
                break;
        }
    }

    /**
     * Because closing clears the flags, reopening starts fresh: the below or during scene must
     * fire before its counterpart can.
     */
    public static void closeMode(SmartModeType type) {
        switch (type) {
            case POWER:
                ModePrefs.putBoolean("key_smart_mode_power_is_open", false);
                break;
            case TIME:
                ModePrefs.putBoolean("key_smart_mode_time_is_open", false);
                break;
        }
        resetExecutionFlags(type);
    }

    //show notification when battery level <= 30%.
    public static void showSmartModeHint(int level) {
        // Also suppressed whenever a mode is already active, so the notification only appears when
        // no mode is running.
        if (level > 30) return;
        if (ModeManager.getInstance(appContext).getActiveMode() != null) return;
        NotifyManager.getInstance().show();
    }

    /**
     * Handles one battery reading against the threshold. With a threshold of 20, a reading of 19
     * applies the below mode once and arms the above scene. A later 21 applies the above mode once
     * and re-enables the below scene. A reading of exactly 20 matches neither branch and changes
     * nothing.
     */
    public static void onBatteryLevelChanged(final int level) {
        if (!isModeOpen(SmartModeType.POWER)) return;
        final int powerThreshold = getPowerThreshold();
        // A zero threshold or the unset -1 turns power switching off entirely.
        if (powerThreshold <= 0) {
            return;
        }

        if (level < powerThreshold) {
            if (!ModePrefs.getBoolean("key_smart_mode_has_executed_below_low_power", false)) {
                //BELOW
                ModeItem modeItem = getModeItemForScene(SmartModeScene.POWER_LOWER);
                final boolean applied = applyModeItem(modeItem, SmartModeScene.POWER_LOWER);
                // Flags change only when a bound mode was found and handled; otherwise the scene
                // is tried again on the next reading.
                if (applied) {
                    markSceneExecuted(SmartModeScene.POWER_LOWER);
                }
            }

        } else if (level > powerThreshold) {
            if (!ModePrefs.getBoolean("key_smart_mode_has_executed_above_low_power", false)) {
                //ABOVE
                if (ModePrefs.getBoolean("key_smart_mode_can_touch_off_power_higher", false)) {
                    ModeItem modeItem = getModeItemForScene(SmartModeScene.POWER_HIGHER);
                    final boolean applied = applyModeItem(modeItem, SmartModeScene.POWER_HIGHER);
                    if (applied) {
                        markSceneExecuted(SmartModeScene.POWER_HIGHER);
                    }
                }
            }
        }
    }


    /**
     * Time counterpart of onBatteryLevelChanged, evaluated on each call: inside the window the
     * during mode fires once, and outside it the after mode fires once, but only after the during
     * scene has armed it.
     */
    public static void checkTimeScene() {
        if (!isModeOpen(SmartModeType.TIME)) return;
        final int[] start = getStartTime(BatteryPlusApplication.getContext());
        final int[] end = getEndTime(BatteryPlusApplication.getContext());
        if (start == null || end == null) return;
        final boolean isInTime = isInTimeRange(start, end);
        // With a 23:00–07:00 window, a call at 23:10 applies the during mode once, and a call at
        // 07:05 applies the after mode once because the earlier during run armed it.
        if (isInTime) {
            //DURING
            if (!ModePrefs.getBoolean("key_smart_mode_has_executed_time_during", false)) {
                ModeItem modeItem = getModeItemForScene(SmartModeScene.TIME_DURING);
                final boolean applied = applyModeItem(modeItem, SmartModeScene.TIME_DURING);
                if (applied) {
                    markSceneExecuted(SmartModeScene.TIME_DURING);
                }
            }
        } else {
            if (!ModePrefs.getBoolean("key_smart_mode_has_executed_time_after", false)) {
                //AFTER
                if (ModePrefs.getBoolean("key_smart_mode_can_touch_off_time_after", false)) {
                    ModeItem modeItem = getModeItemForScene(SmartModeScene.TIME_AFTER);
                    final boolean applied = applyModeItem(modeItem, SmartModeScene.TIME_AFTER);
                    if (applied) {
                        markSceneExecuted(SmartModeScene.TIME_AFTER);
                    }
                }
            }
        }
    }


    /**
     * 每种情景发生后通知其它情景下次可以发生了
     */
    public static void markSceneExecuted(SmartModeScene scene) {
        // Lower and during each set their own flag, clear the counterpart's flag and arm the
        // counterpart. Higher and after set their own flag and clear the counterpart's, but leave
        // the arm flag set, so the pair keeps alternating after the first lower or during run.
        switch (scene) {
            case POWER_LOWER:
                ModePrefs.putBoolean("key_smart_mode_has_executed_below_low_power", true);
                ModePrefs.putBoolean("key_smart_mode_has_executed_above_low_power", false);
                ModePrefs.putBoolean("key_smart_mode_can_touch_off_power_higher", true);
                break;
            case POWER_HIGHER:
                ModePrefs.putBoolean("key_smart_mode_has_executed_below_low_power", false);
                ModePrefs.putBoolean("key_smart_mode_has_executed_above_low_power", true);
                break;
            case TIME_DURING:
                ModePrefs.putBoolean("key_smart_mode_has_executed_time_during", true);
                ModePrefs.putBoolean("key_smart_mode_has_executed_time_after", false);
                ModePrefs.putBoolean("key_smart_mode_can_touch_off_time_after", true);
                //during->after
                break;
            case TIME_AFTER:
                ModePrefs.putBoolean("key_smart_mode_has_executed_time_during", false);
                ModePrefs.putBoolean("key_smart_mode_has_executed_time_after", true);
                break;
        }
    }

    /**
     * 判断当前时间是否在start到end的时间段中
     *
     * @param start time
     * @param end   time
     */
    public static boolean isInTimeRange(int[] start, int[] end) {
        // Chooses the range shape by comparing hours, then minutes. 08:00–17:30 is same-day and
        // 23:00–07:00 is overnight. Equal start and end, such as 07:00–07:00, also counts as
        // overnight.
        if (start == null || end == null) return false;
        boolean ret = false;
        if (start[0] < end[0]) {
            ret = isInSameDayRange(start, end);
        } else if (start[0] > end[0]) {
            ret = isInOvernightRange(start, end);
        } else if (start[1] < end[1]) {
            ret = isInSameDayRange(start, end);
        } else {
            ret = isInOvernightRange(start, end);
        }
        return ret;
    }

    /**
     * Builds today's start and end instants, with zero seconds, from the current date and checks
     * that now lies between them.
     */
    private static boolean isInSameDayRange(int[] start, int[] end) {
        final GregorianCalendar calendar = new GregorianCalendar(Locale.getDefault());
        final boolean nowBetween = isNowBetween(
                new GregorianCalendar(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        start[0], start[1], 0),
                new GregorianCalendar(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        end[0], end[1], 0));
        if (nowBetween) {
            return true;
        }
        return false;
    }

    /**
     * Tests two spans: yesterday's start to today's end, and today's start to tomorrow's end. With
     * 23:00–07:00, 02:00 matches the first and 23:30 the second. With 07:00–07:00 the two spans
     * cover every moment. Day ±1 relies on GregorianCalendar's lenient rollover across month and
     * year ends.
     */
    private static boolean isInOvernightRange(int[] before, int[] after) {
        final GregorianCalendar calendar = new GregorianCalendar(Locale.getDefault());
        final GregorianCalendar calendarExtra1 = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) - 1,
                before[0], before[1], 0);

        GregorianCalendar calendar2 = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                after[0], after[1], 0);

        GregorianCalendar calendar3 = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                before[0], before[1], 0);

        GregorianCalendar calendarExtra2 = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) + 1,
                after[0], after[1], 0);

        return isNowBetween(calendarExtra1, calendar2) || isNowBetween(calendar3, calendarExtra2);
    }

    /**
     * 当前时刻是否在start到end的时间段中
     * Example:  start- till -> end ,比start时间早会导致false(time not off yet),当然,比end晚也会导致false(time not on) 是一样的.
     */
    private static boolean isNowBetween(GregorianCalendar start, GregorianCalendar end) {
        // Both bounds are inclusive, but the current time carries seconds, so a minute-precision
        // end such as 07:00 stops matching once 07:00:00 has passed.
        final GregorianCalendar current = new GregorianCalendar(Locale.getDefault());
        int i = current.compareTo(start);
        int j = current.compareTo(end);
        return i >= 0 && j <= 0;
    }

    /**
     * 锁屏时直接应用模式并保存切换信息,待解锁后再提示用户;未锁屏时弹出模式对话框
     */
    private static boolean applyModeItem(ModeItem modeItem, SmartModeScene scene) {
        // Returns false only when nothing is bound or the bound mode is missing. Both other
        // branches return true, so merely showing the dialog counts as the scene having executed,
        // regardless of what happens in it.
        if (modeItem == null) {
            return false;
        }
        final Mode mode = modeItem.getMode();
        if (mode == null) {
            return false;
        }

        final boolean screenLocked = ScreenUtil.isSreenLocked(appContext);
        if (screenLocked) {
            modeManager.applyMode(mode);

            // Records the mode name and the scene kind so showLockSwitchDialog can report the
            // switch later.
            saveLockSwitchState(modeItem.getName(), scene);

        } else {
            showModeDialog(mode, scene, modeItem.getName());
        }

        return true;
    }

    //重设场景关联的模式以及,以便该场景重新获得"被触发的权限"
    public static void bindModeToScene(SmartModeScene scene, ModeItem mode) {
        // Items without a key are ignored, which leaves the previous binding in place.
        if (mode == null || TextUtils.isEmpty(mode.getKey())) return;
        final String[] keys = getSceneKeys(scene);
        // Rebinding the same key does nothing, so flags are reset only when the bound mode really
        // changes.
        final boolean modeBinded = ModePrefs.getString(keys[0], "").equals(mode.getKey());
        if (!modeBinded) {
            //模式的改变将影响条件集,要重设条件状态(适用于起始时间一样,对应模式换了的特殊情况)
            //比如,在bindModeToScene后,start,end一样,但bind的模式不一样,程序就能判断"应该去呼起它进行上位"了
            ModePrefs.putString(keys[0], mode.getKey());
            // Clears this scene's executed flag; resetExecutionFlags below then clears the whole
            // type's flags, including the arm flag.
            ModePrefs.putBoolean(keys[1], false);
            switch (scene) {
                case POWER_LOWER:
                    resetExecutionFlags(SmartModeType.POWER);
                    break;
                case POWER_HIGHER:
                    resetExecutionFlags(SmartModeType.POWER);
                    break;
                case TIME_DURING:
                    resetExecutionFlags(SmartModeType.TIME);
                    break;
                case TIME_AFTER:
                    resetExecutionFlags(SmartModeType.TIME);
                    break;
            }
        }
    }

    //获取场景关联的Mode
    public static ModeItem getModeItemForScene(SmartModeScene scene) {
        // Returns null when nothing is bound or the stored key no longer resolves to a mode, which
        // applyModeItem treats as "do not execute".
        final String[] keys = getSceneKeys(scene);
        final String modeKey = ModePrefs.getString(keys[0], "");
        if (TextUtils.isEmpty(modeKey)) {
            return null;
        }
        final Mode mode = modeManager.getMode(modeKey);
        if (mode == null) {
            return null;
        }
        return ModeItem.createModeItemWithMode(mode);
    }

    /**
     * keys[0] is the pref holding the bound mode key, and keys[1] is the scene's executed flag.
     * These are the same flag names that markSceneExecuted and resetExecutionFlags write, so they
     * must stay in sync.
     */
    private static String[] getSceneKeys(final SmartModeScene scene) {
        final String[] keys = new String[2];
        keys[0] = "";
        keys[1] = "";
        switch (scene) {
            case POWER_LOWER:
                keys[0] = "key_smart_mode_power_lower_mode";
                keys[1] = "key_smart_mode_has_executed_below_low_power";
                break;
            case POWER_HIGHER:
                keys[0] = "key_smart_mode_power_higher_mode";
                keys[1] = "key_smart_mode_has_executed_above_low_power";
                break;
            case TIME_DURING:
                keys[0] = "key_smart_mode_time_during_mode";
                keys[1] = "key_smart_mode_has_executed_time_during";
                break;
            case TIME_AFTER:
                keys[0] = "key_smart_mode_time_after_mode";
                keys[1] = "key_smart_mode_has_executed_time_after";
                break;
        }
        return keys;
    }

    /**
     * Returns the first non-null item whose type matches, or null for a null list or no match.
     */
    public static ModeItem findModeItemByType(List<ModeItem> currentModes, ModeType selectType) {
        if (currentModes == null) {
            return null;
        }
        for (ModeItem mode : currentModes) {
            if (mode == null) continue;
            if (mode.type == selectType) {
                return mode;
            }
        }
        return null;
    }


    /**
     * Builds the dialog text for each scene; msg stays null for any other scene value.
     */
    private static void showModeDialog(final Mode mode, SmartModeScene scene, String modeName) {
        String msg = null;
        final String title = LocaleManager.getInstance().getString(R.string.app_name);
        if (scene == SmartModeScene.POWER_LOWER) {
            msg = LocaleManager.getInstance().getString(R.string.mode_dialog_power_less,
                    getPowerThreshold() + "%",
                    modeName);
        } else if (scene == SmartModeScene.POWER_HIGHER) {
            msg = LocaleManager.getInstance().getString(R.string.mode_dialog_power_reach,
                    getPowerThreshold() + "%",
                    modeName);
        } else if (scene == SmartModeScene.TIME_DURING) {
            int[] startTime = SmartModeUtils.getStartTime(appContext);
            int[] endTime = SmartModeUtils.getEndTime(appContext);
            String startHour = formatTimePart(startTime[0]);
            String startMinute = formatTimePart(startTime[1]);
            String endHour = formatTimePart(endTime[0]);
            String endMinute = formatTimePart(endTime[1]);
            String timeBetween = startHour + ":" + startMinute + "-" + endHour + ":" + endMinute;
            msg = LocaleManager.getInstance().getString(R.string.mode_dialog_time,
                    timeBetween,
                    modeName);
        } else if (scene == SmartModeScene.TIME_AFTER) {
            int[] startTime = SmartModeUtils.getStartTime(appContext);
            int[] endTime = SmartModeUtils.getEndTime(appContext);
            String startHour = formatTimePart(startTime[0]);
            String startMinute = formatTimePart(startTime[1]);
            String endHour = formatTimePart(endTime[0]);
            String endMinute = formatTimePart(endTime[1]);
            // After is the complement of the window, so its text swaps the ends: a 23:00–07:00
            // window shows "23:00-07:00" for during and "07:00-23:00" for after.
            String timeBetween = endHour + ":" + endMinute + "-" + startHour + ":" + startMinute;
            msg = LocaleManager.getInstance().getString(R.string.mode_dialog_time,
                    timeBetween,
                    modeName);
        }

        Intent intent = new Intent(appContext, ModeDialogActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // d_type 1 marks this scene-confirmation dialog, while showLockSwitchDialog sends 2; the
        // mode and scene travel with it.
        intent.putExtra("d_type", 1);
        intent.putExtra("d_des", msg);
        intent.putExtra("d_title", title);
        intent.putExtra("d_mode", mode);
        intent.putExtra("d_scene", scene);
        appContext.startActivity(intent);
        StatsReporter.report(12117);
    }

    private static void saveLockSwitchState(String name, SmartModeScene smartModeScene) {
        // Type 1 stands for power scenes and 2 for time scenes; 0 remains only for a null scene.
        int type = 0;
        if (smartModeScene == SmartModeScene.POWER_LOWER || smartModeScene == SmartModeScene.POWER_HIGHER) {
            type = 1;
        } else if (smartModeScene == SmartModeScene.TIME_AFTER || smartModeScene == SmartModeScene.TIME_DURING) {
            type = 2;
        }
        ModePrefs.putInt("mode.smart_switch_on_lock_type", type);
        ModePrefs.putString("mode.smart_switch_on_lock_mode_name", name);
    }

    /**
     * Reads what saveLockSwitchState stored. Any type other than 1, including the default 0, gets
     * the time-based title.
     */
    public static void showLockSwitchDialog() {
        String modeName = ModePrefs.getString("mode.smart_switch_on_lock_mode_name", "");
        int type = ModePrefs.getInt("mode.smart_switch_on_lock_type", 0);
        String typeString = "";
        if (type == 1) {
            typeString = LocaleManager.getInstance().getString(R.string.schedule_by_power);
        } else {
            typeString = LocaleManager.getInstance().getString(R.string.schedule_by_time);
        }
        final String title = typeString;
        final String msg = LocaleManager.getInstance().getString(R.string.mode_dialog_auto_switch, modeName);
        // Only the type is cleared after reading; the mode name stays in prefs until the next
        // locked switch overwrites it.
        ModePrefs.putInt("mode.smart_switch_on_lock_type", 0);
        Intent intent = new Intent(appContext, ModeDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("d_type", 2);
        intent.putExtra("d_des", msg);
        intent.putExtra("d_title", title);
        intent.putExtra("d_switched_type", type);
        appContext.startActivity(intent);

    }

    /**
     * Zero-pads single digits: 5 gives "05" and 12 gives "12".
     */
    private static String formatTimePart(int timePart) {
        if (timePart < 10) {
            return "0" + timePart;
        } else {
            return String.valueOf(timePart);
        }
    }


    public enum SmartModeScene implements Serializable {
        POWER_LOWER, POWER_HIGHER,
        TIME_DURING, TIME_AFTER
    }

    public enum SmartModeType {
        POWER, TIME
    }
}

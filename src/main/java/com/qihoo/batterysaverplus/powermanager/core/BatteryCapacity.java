/*
 * Estimates remaining battery time from a polynomial in the current charge level. That value is
 * scaled by a power factor built from memory use, autorun app count and peer group count. It is
 * also scaled by a condition factor that shrinks for each active drain: brightness mode,
 * Bluetooth, mobile data, long screen timeout, Wi-Fi and a non-silent ringer. computeRemainingTime
 * and estimateTimeWith share this formula; the boost, autorun and peer-group methods call
 * estimateTimeWith with one input lowered and subtract the current estimate to report a gain.
 * Per-activity and per-app times multiply the current estimate by fixed weights, with stored
 * counts read from SharedPref and live switch state from PowerController.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import com.qihoo360.common.utils.Utils;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.PowerCondition;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo360.mobilesafe.lib.powercontroler.PowerController;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池容量和预计使用时长
 */
public class BatteryCapacity {
    private Context context = null;
    private PowerController powerController = null;

    /**
     * Captures the application context and one PowerController; buildPowerCondition reads all live
     * switch states through that controller.
     */
    public BatteryCapacity(){
        this.context = BatteryPlusApplication.getContext();
        this.powerController = PowerController.Factory.create(this.context);
    }

    /**
     * Activities shown with a time; weight is the share of computeRemainingTime given to each, so
     * TIME_TOTAL with weight 1 is the full estimate and TIME_CALL turns an estimate of 1000 into
     * 340.
     */
    public enum UseTimeType {
        TIME_TOTAL(R.mipmap.card_icon_phone, R.color.c_35b5eb, R.string.standby, 1),
        TIME_CALL(R.mipmap.icon_calling, R.color.c_4cd1b6, R.string.calling_, 0.34F),
        TIME_3G(R.mipmap.card_icon_3g, R.color.c_fdb32b, R.string.browsing_3G, 0.3F),
        TIME_WIFI(R.mipmap.card_icon_wifi, R.color.c_eac851, R.string.wifi, 0.35F),
        TIME_VIDEO(R.mipmap.card_icon_video, R.color.c_3eb6e9, R.string.video, 0.32F),
        TIME_AUDIO(R.mipmap.card_icon_audio, R.color.c_a6d96a, R.string.audio, 0.61F),
        TIME_3D_GAME(R.mipmap.card_icon_game, R.color.c_d6b687, R.string.playing_game, 0.16F),
        TIME_CAMERA(R.mipmap.card_icon_photo, R.color.c_a5db63, R.string.photo_taking, 0.18F);
        public final int iconRscId;
        public final int iconBgColor;
        public final int titleStringId;
        final float weight;

        UseTimeType(int resIconId, int color, int titleStringId, float weight) {
            iconRscId = resIconId;
            iconBgColor = color;
            this.titleStringId = titleStringId;
            this.weight = weight;
        }
    }

    /**
     * Known apps with per-app weights; getAppTimes writes the public name and timeStr fields on
     * the shared constant, so every holder of a constant sees the last values written.
     */
    public enum AppTimeType {
        FACEBOOK_KATANA("com.facebook.katana", 0.2F, R.mipmap.com_facebook_katana, R.color.c_3f67c0), // 普通
        FACEBOOK_ORCA("com.facebook.orca", 0.2F, R.mipmap.com_facebook_orca, R.color.c_00a2ff), // messenger
        INSTAGRAM("com.instagram.android", 0.2F, R.mipmap.com_instagram_android, R.color.c_9f7c57),
        WHATSAPP("com.whatsapp", 0.2F, R.mipmap.com_whatsapp, R.color.c_43c354),
        FLIPBOARD("flipboard.app", 0.25F, R.mipmap.flipboard_app, R.color.c_e12828),
        SKYPE("com.skype.raider", 0.1F, R.mipmap.com_skype_raider, R.color.c_00adec),
        TWITTER("com.twitter.android", 0.2F, R.mipmap.com_twitter_android, R.color.c_35b5eb),
        CLEANMASTER("com.cleanmaster.mguard", 0.2F, R.mipmap.com_cleanmaster_mguard, R.color.c_2c5aa9), // 猎豹清理
        VIBER("com.viber.voip", 0.1F, R.mipmap.com_viber_voip, R.color.c_7b519c),
        TRIPADVISOR("com.tripadvisor.tripadvisor", 0.25F, R.mipmap.com_tripadvisor_tripadvisor, R.color.c_1e892f);

        public String name;
        public String timeStr;
        public int iconId;
        public int iconBgId;
        private float weight;
        private String packageName;

        private AppTimeType(String packageName, float weight, int icon, int color) {
            this.packageName = packageName;
            this.weight = weight;
            this.iconId = icon;
            this.iconBgId = color;
        }

        /**
         * Returns the weight that getAppTimes multiplies the remaining time by.
         */
        public float getIndex() {
            return this.weight;
        }
    }

    public static BatteryCapacity instance;
    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized BatteryCapacity getInstance(){

        if (null == instance) {
            instance = new BatteryCapacity();
        }
        return instance;
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent (registering a null receiver returns the last
     * broadcast without subscribing) and scales level to percent, e.g. level 45 of scale 50 gives
     * 90, capped at 100; with no intent the result is 0.
     */
    public int getBatteryLevel() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);

        int batteryPercentage = 0;
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryPercentage = level * 100 / scale;
        }
        if (batteryPercentage > 100) {
            batteryPercentage = 100;
        }
        return batteryPercentage;
    }

    /**
     * Adds the stored last_extend_time gain to the base estimate only while ExamTimeHelper reports
     * a recent exam.
     */
    public int getRemainingTime() {
        int rate = computeRemainingTime();
        if (ExamTimeHelper.isRecentExam(context)) {
            int examTime = SharedPref.getInt(context, "last_extend_time", 0);
            rate = rate + examTime;
        }
        return rate;
    }

    /**
     * Base estimate: drain rate of the charge level × power factor with every input measured or
     * stored (-1 sentinels) × condition factor. At 50% the drain rate is 805; with a power factor
     * near 1.032 and only the ringer counted as a drain (0.99), the result is about 822.
     */
    public int computeRemainingTime(){
        int batteryPercentage = getBatteryLevel();
        PowerCondition condition = buildPowerCondition();
        float weight = getDrainRate(batteryPercentage);
        float powerFactor = calcPowerFactor(-1F,-1,-1);
        float conditionFactor = getConditionFactor(condition);
        return (int) (weight * powerFactor * conditionFactor);
    }
    /**
     * Walks the candidates in order, skips uninstalled apps and stops at the first installed one,
     * so the list holds at most one entry; if that app's label is empty the list comes back empty
     * and no later app is tried.
     */
    public List<AppTimeType> getAppTimes() {
        List<AppTimeType> appTypeList = new ArrayList();
        PackageInfo pkgInfo = null;
        int remainingTime = computeRemainingTime();
        // 只取第一个已安装的应用
        for (AppTimeType appType : new AppTimeType[]{
                AppTimeType.FACEBOOK_KATANA,
                AppTimeType.FACEBOOK_ORCA,
                AppTimeType.INSTAGRAM,
                AppTimeType.WHATSAPP,
                AppTimeType.FLIPBOARD,
                AppTimeType.SKYPE,
                AppTimeType.TWITTER,
                AppTimeType.VIBER,
                AppTimeType.TRIPADVISOR}) {
            pkgInfo = NetworkUtil.getPackageInfo(context, appType.packageName);
            if (pkgInfo == null) {
                continue;
            }
            String name = pkgInfo.applicationInfo.loadLabel(this.context.getPackageManager()).toString();
            // The app's time is the current estimate times its weight, e.g. 1000 × 0.2 = 200, then
            // formatted by NumberUtils.
            String timeStr = NumberUtils.formatTime((int) (remainingTime * appType.getIndex()), 1);
            if (!TextUtils.isEmpty(name)) {
                appType.name = name;
                appType.timeStr = timeStr;
                appTypeList.add(appType);
            }
            break;
        }
        return appTypeList;
    }

    /**
     * Scales the base estimate by the activity weight and truncates toward zero.
     */
    public int getUseTimeEstimate(BatteryCapacity.UseTimeType type) {
        return (int) (type.weight * computeRemainingTime());
    }

    /**
     * Starts at 1 and subtracts a fixed share for each active drain, with a ringer that is not
     * silent counted as a drain. With every drain active the factor is 1 − 0.205 = 0.795; with
     * only brightness active it is 0.95.
     */
    public float getConditionFactor(PowerCondition condition){
        return 1.0F + (
                0.05F * (condition.brightness ? -1 : 0)
                    + 0.035F * (condition.bluetooth ? -1 : 0)
                    + 0.02F * (condition.mobileData ? -1 : 0)
                    + 0.06F * (condition.screenTimeout ? -1 : 0)
                    + 0.03F * (condition.wifi ? -1 : 0)
                    + 0.01F * (!condition.ringerSilent ? -1 : 0));
    }

    /**
     * Samples live switch states; a failing Bluetooth query is swallowed so the remaining fields
     * are still filled, and bluetooth keeps its default.
     */
    public PowerCondition buildPowerCondition(){
        PowerCondition condition = new PowerCondition();
        condition.brightness = (powerController.getBrightnessMode() == 3);
        try {
            condition.bluetooth = (powerController.getBluetoothState() == BluetoothAdapter.STATE_ON);
        } catch (Exception e) {
        }

        condition.mobileData = powerController.isMobileDataEnabled();
        condition.screenTimeout = powerController.isScreenTimeoutLong();
        condition.wifi = NetworkUtil.isWifiConnected(context);
        condition.ringerSilent = isRingerSilent();
        return condition;
    }

    /**
     * Any failure to reach the audio service, including a null manager, is reported as not silent.
     */
    private boolean isRingerSilent() {
        try {
            AudioManager audioManager = (AudioManager) Utils.getSystemService(this.context, Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }
    //得到剩余多少时间
    public int estimateTimeWith(float appLockLevelFactor, int autoRunAppCountFactor,
            int peerGroupCount) {
        // Same formula as computeRemainingTime but with caller-supplied power inputs; pass -1 or
        // lower for any input to fall back to the measured or stored value.
        int batteryPercentage = getBatteryLevel();
        PowerCondition powerCondition = buildPowerCondition();
        float weight = getDrainRate(batteryPercentage);
        float powerFactor = calcPowerFactor(appLockLevelFactor, autoRunAppCountFactor, peerGroupCount);
        float conditionFactor = getConditionFactor(powerCondition);
        return (int) (weight * powerFactor * conditionFactor);
    }
    // 因子  用于估算剩余时间
    public float calcPowerFactor(float appLockLevelFactor, int autoRunAppCountFactor,
            int peerGroupCount) {
        // Each input at or below -1 is replaced: memory use becomes percent / 100, the autorun
        // count comes from storage (default 10) and the peer group count likewise (default 2). The
        // result is the reciprocal of three factors, so lower usage gives a larger factor; 0.6, 10
        // and 2 give 1 / (1.0 × 0.85 × 1.14) ≈ 1.032.
        float lockLevel = appLockLevelFactor;
        if (lockLevel <= -1.0F) {
            lockLevel = NetworkUtil.getMemoryUsedPercent() / 100.0f;
        }
        int autoRunAppCount = autoRunAppCountFactor;
        if (autoRunAppCount <= -1) {
            autoRunAppCount = SharedPref.getInt(context, "sp_key_autorun_app_count", 10);
        }
        int peerCount = peerGroupCount;
        if (peerCount <= -1) {
            peerCount = SharedPref.getInt(context, "peer_group_count", 2);
        }
        return 1.0F / (getLevelFactor(lockLevel) * getAppCountFactor(autoRunAppCount) * getPeerCountFactor(peerCount));
    }

    public int getTimeForLevel(int boostSize) {
        // boostSize is divided by Utils.getMemoryTotalKb, so it must be in the same unit; the
        // freed share is subtracted from current memory use before estimating.
        float appLockSizeLevel   = (1.0f * boostSize/Utils.getMemoryTotalKb());
        float appLockLevelFactor = (NetworkUtil.getMemoryUsedPercent() / 100.0f) - appLockSizeLevel;
        return estimateTimeWith(appLockLevelFactor, -1, -1);
    }

    public int getMinimumTime() {
        // Returns the boost gain unless a recent exam happened; any result of zero or less becomes
        // 20, so callers always get a positive time.
        int time = ExamTimeHelper.isRecentExam(context)
                ? 0 : getInstance().getMemoryBoostTime(-1L);
        if (time <= 0) {
            time = 20;
        }
        return time;
    }

    public int getMemoryBoostTime(long sizeMem) {
        float appLockLevelFactor;
        long memSize = sizeMem;
        // A negative sizeMem reads the stored boost size. If nothing is stored either, memory use
        // is assumed to drop to 80% of its current value, so 60% used becomes 0.48.
        if (memSize < 0L) {
            memSize = SharedPref.getInt(context, "key_boost_memory_size", -1);
        }
        if (memSize < 0L) {
            appLockLevelFactor = ((NetworkUtil.getMemoryUsedPercent() / 100.0f) * 0.8f);
        } else {
            appLockLevelFactor = (NetworkUtil.getMemoryUsedPercent() / 100.0f) - (1.0f * ((float) memSize) / ((float) Utils.getMemoryTotalKb()));
        }
        // The level is clamped at 0 before estimating.
        if (appLockLevelFactor < 0.0f) {
            appLockLevelFactor = 0.0f;
        }
        // A lower level factor gives a larger power factor, so the gain is the boosted estimate
        // minus the current one; a negative gain is reported as 20.
        int tran = estimateTimeWith(appLockLevelFactor, -1, -1) - computeRemainingTime();
        return tran < 0 ? 20 : tran;
    }

    public int getAutorunStopTime(int sizeAuto) {
        // A negative sizeAuto subtracts the stored stoppable count from the stored total;
        // otherwise sizeAuto itself is subtracted. With both defaults at 10 the remaining count is
        // 0, which gives an app factor of 0.8 instead of 0.85.
        int num = (sizeAuto < 0
                ? SharedPref.getInt(context, "sp_key_autorun_app_count", 10)
                - SharedPref.getInt(context, "sp_key_autorun_app_can_stop_count", 10)
                : SharedPref.getInt(context, "sp_key_autorun_app_count", 10)
                - sizeAuto);
        if (num < 0) {
            num = 0;
        }
        int tran = estimateTimeWith(-1F, num, -1) - computeRemainingTime();
        return tran < 0 ? 20 : tran;
    }

    public int getPeerGroupStopTime(int sizePeer) {
        try {
            // Same pattern for peer groups, with defaults of 2 and 2; any exception yields 0,
            // while a negative gain yields 20.
            int peerGroupCount = (sizePeer < 0
                            ? SharedPref.getInt(context, "peer_group_count", 2)
                            - SharedPref.getInt(context, "key_peer_group_can_stop_count", 2)
                            : SharedPref.getInt(context, "peer_group_count", 2)
                            - sizePeer);
            if (peerGroupCount < 0) {
                peerGroupCount = 0;
            }
            int tran = this.estimateTimeWith(-1.0f, -1, peerGroupCount) - this.computeRemainingTime();
            return tran < 0 ? 20 : tran;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getTaskTime(String taskTag) {
        // The lockpower tag gets 10% of the base estimate, and the two charge tags get 10% passed
        // through getMinTaskTime. An empty or unknown tag gives 0.
        if (TextUtils.isEmpty(taskTag)) {
            return 0;
        }
        this.buildPowerCondition();
        if ("task_save_lockpower".equals(taskTag)) {
            return (int) (computeRemainingTime()* 0.1F);
        } else if ("task_charge_power".equals(taskTag)) {
            return getMinTaskTime((int) (computeRemainingTime() * 0.1F));
        } else if ("task_charge_cooling".equals(taskTag)) {
            return getMinTaskTime((int) (computeRemainingTime() * 0.1F));
        }
        return 0;
    }

    /**
     * How much the drains that are on now shorten the battery time, in percent of the estimate.
     */
    public int getHighConsumingPercent() {
        return Math.round((1.0F - getConditionFactor(buildPowerCondition())) * 100);
    }

    public int estimateWithCondition(PowerCondition env) {
        // Uses the supplied condition, or live device state when env is null, combined with stored
        // and measured power inputs.
        PowerCondition condition = env == null ? this.buildPowerCondition() : env;
        return (int) (this.getDrainRate(this.getBatteryLevel())
                * this.calcPowerFactor(-1F, -1, -1)
                * this.getConditionFactor(condition));
    }

    private float getLevelFactor(float level) {
        // A memory level of 0 gives 0.7 and a level of 1 gives 1.2.
        return 0.7f + level / 2.f;
    }

    private float getAppCountFactor(int autorunApps){
        // 10 autorun apps give 0.85.
        return 0.8F + 0.005F * autorunApps;
    }

    private float getPeerCountFactor(int peerApps) {
        // 2 peer groups give 1.14.
        return 1.1F + 0.02F * peerApps;
    }

    public float getDrainRate(int batteryPercentage) {
        // Grows faster than linearly: 50% gives 750 + 55 = 805, and 100% gives 1500 + 220 = 1720.
        return 15 * batteryPercentage + 0.022F * batteryPercentage * batteryPercentage;
    }

    public int getMinTaskTime(int remainTime) {
        // Takes 30% of the given time with a floor of 3, e.g. 50 gives 15, while 8 gives 2 and is
        // raised to 3.
        int t = (int) (remainTime * 0.3F);
        if (t <= 3) {
            t = 3;
        }
        return t;
    }
}

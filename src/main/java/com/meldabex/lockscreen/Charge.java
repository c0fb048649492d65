/*
 * Holds the state of one charging session: level as a fraction from 0 to 1, charger type, start
 * time and a remaining-time figure in seconds supplied from outside. setChargingValueAndCalc
 * derives the charging phase and colour theme from the level. getChargingRemainingTime then
 * chooses between that supplied figure and a local estimate built from fixed full-charge
 * durations, so level, type and supplied time should be set before it is read.
 */
package com.meldabex.lockscreen;

/**
 * 充电状态管理器
 *
 */
public class Charge {
    /**
     * Indicates whether we are currently Charge or not
     */
    private boolean isCharging;
    /**
     * The current percentage of the current Charge cycle
     */
    private float chargingValue;
    /**
     * 充电数值是否是真实的
     */
    private boolean isRealValue = true;

    /**
     * 充电类型为快速充电 [0.0~0.8部分]
     */
    public static final float SPEED_MAX = 0.8f;
    /**
     * 充电类型为慢速充电 [0.8~1.0部分]
     */
    public static final float CONTINUOUS_MAX = 1.0f;
    /**
     * 充电主题为红色，电量在[0.0~0.2]左右
     */
    public static final float RED_MAX = 0.2f;
    /**
     * 充电主题为黄色，电量在[0.2~0.5]左右
     */
    public static final float YELLOW_MAX = 0.5f;
    /**
     * 取用系统电池显示剩余时间时的充电百分比最小值
     */
    public static final float USE_SERVICE_REMIND_MIN_VALUE = 0.82f;
    /**
     * 涓流充电时间 单位：毫秒
     */
    public static final int TRICKLE_TIME = 600000;
    /**
     * 最大的剩余充电时间 单位：秒
     */
    private static final int MAX_REMIND_TIME = 18000;// 秒
    /**
     * 充电的类型
     */
    private ChargingType chargingType;
    /**
     * 上一次充电类型
     */

    private ChargingType mLastChargeType;

    /**
     * 充电主题
     */
    private ChargingTheme chargingTheme;
    /**
     * 充电阶段的类型
     */
    private ChargingValueType chargingValueType;

    /**
     * 开始充电的时间
     */
    private long startTime;
    /**
     * 系统提供的剩余时间（秒）
     */
    private long serviceRemaind;
    public static final String TAG = "Charge";
    /**
     * Debug标记
     */
    public static final boolean DEBUG = false;

    /**
     * 充电的类型
     */
    public enum ChargingType {
        USB, AC
    }

    /**
     * 充电的阶段类型
     */
    public enum ChargingValueType {
        /**
         * Chosen in setChargingValueAndCalc: Speed below 0.8, Continuous from 0.8 to below 1.0,
         * Trickle only at exactly 1.0.
         */
        Speed, Continuous, Trickle
    }

    /**
     * 充电的主题类型
     */
    public enum ChargingTheme {
        /**
         * Chosen from the level: Red below 0.2, Yellow from 0.2 to below 0.5, Blue from 0.5 up,
         * including values above 1.0.
         */
        Red, Yellow, Blue
    }

    /**
     * 消耗时间的类型
     */
    public enum UseTimeType {
        Call(4.165f, 2.0825f),
        NetWork(4.3842106f, 2.1921053f),
        Movie(4.5027027f, 2.2513514f);

        private UseTimeType(float acX, float usbX) {
            this.acX = acX;
            this.usbX = usbX;
        }

        private float acX;
        private float usbX;

        /**
         * AC returns acX × 1.3 and any other type, null included, returns usbX × 1.5; e.g. Call
         * gives about 5.41 on AC and 3.12 on USB.
         */
        public float getX(ChargingType chargingType){
            if (chargingType == ChargingType.AC){
                return acX*1.3f;
            }
            else {
                return usbX*1.5f;
            }
        }
    }

    public ChargingType getChargingType() {
        return chargingType;
    }

    /**
     * 设置充电的类型
     *
     * @param chargingType
     */
    public void setChargingType(ChargingType chargingType) {
        this.chargingType = chargingType;
        // A null type clears chargingType, but mLastChargeType keeps the last non-null type.
        if (null != chargingType) {
            mLastChargeType = chargingType;
        }

    }

    /**
     * 获取充电的阶段类型
     *
     * @return
     */
    public ChargingValueType getChargingValueType() {
        return chargingValueType;
    }

    /**
     * 设置充电阶段类型
     *
     * @param chargingValueType
     */
    public void setChargingValueType(ChargingValueType chargingValueType) {
        this.chargingValueType = chargingValueType;
    }

    public boolean isRealValue() {
        return isRealValue;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置充电开始的时间
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setCharging(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public float getChargingValue() {
        return chargingValue;
    }

    /**
     * E.g. 0.1 gives Speed and Red, 0.5 gives Speed and Blue, and 0.9 gives Continuous and Blue. A
     * level above 1.0 matches no phase branch, so the previous phase stays.
     */
    public void setChargingValueAndCalc(float chargingValue, boolean isRealValue) {
        this.chargingValue = chargingValue;
        this.isRealValue = isRealValue;
        if (this.chargingValue < SPEED_MAX) {
            this.chargingValueType = ChargingValueType.Speed;
        } else if (this.chargingValue < CONTINUOUS_MAX) {
            this.chargingValueType = ChargingValueType.Continuous;
        } else if (this.chargingValue == CONTINUOUS_MAX) {
            this.chargingValueType = ChargingValueType.Trickle;
        }
        if (this.chargingValue < RED_MAX) {
            this.chargingTheme = ChargingTheme.Red;
        } else if (this.chargingValue < YELLOW_MAX) {
            this.chargingTheme = ChargingTheme.Yellow;
        } else {
            this.chargingTheme = ChargingTheme.Blue;
        }
    }

    /**
     * Sets the level only, so phase, theme and isRealValue keep the values from the last
     * setChargingValueAndCalc call.
     */
    public void setChargingLevel(float chargingValue) {
        this.chargingValue = chargingValue;

    }

    /**
     * 返回剩余充电时间(分钟)。
     *
     * @return 剩余充电时间(分钟)。
     */
    public long getChargingRemainingTime() {
        if (isRemaindFromBattery()) {
            return getRemaindTime();
        }

        // Seconds are rounded up to minutes: 61 s gives (61 + 59) / 60 = 2.
        return ((serviceRemaind + 59) / 60);
    }

    /**
     * True selects the local estimate: level at or below 0.82, no positive supplied time, more
     * than 18000 s, or Trickle phase. E.g. 0.9 with 1200 s in Continuous gives false, so 20
     * minutes is reported.
     */
    public boolean isRemaindFromBattery() {
        return ((chargingValue <= USE_SERVICE_REMIND_MIN_VALUE)
                || (serviceRemaind <= 0)
                || (serviceRemaind > MAX_REMIND_TIME)
                || (chargingValueType == ChargingValueType.Trickle));
    }

    /**
     * 按AC/USB充满所需毫秒数估算剩余分钟（向上取整）
     */
    private long getRemaindTime() {
        // Full-charge time in ms: 130 minutes for AC, 150 minutes for USB or a null type.
        int ma = (chargingType == ChargingType.AC) ? 7800000 : 9000000;
        // Adding 59 s before integer division turns any remainder of one second or more into a
        // whole minute; e.g. AC at 0.5 gives (3,900,000 + 59,000) / 60,000 = 65.
        return ((long) ((1.0f - chargingValue) * ma) + 59000) / 60000;
    }

    /***
     * 设置系统提供的充电预计剩余时间（秒）
     */
    public void setServiceRemaind(int remaind) {
        this.serviceRemaind = remaind;
    }

    @Override
    public String toString() {
        return "Charge [isCharging=" + isCharging
                + ", chargingValue=" + chargingValue
                + ", chargingValueType=" + chargingValueType
                + ", chargingType=" + chargingType
                + ", startTime=" + startTime
                + "]";
    }
}

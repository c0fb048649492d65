package com.seltarix.lockscreen.systemobserver;

/**
 * 类<code>Charge</code>是设备系统的充电属性。
 */

public class Charge implements Cloneable {

    /**
     * 电池等级。
     */
    private float level;
    /**
     * 是否充电。
     */
    private boolean charging;

    /**
     * 充电类型。
     */
    private ChargingType chargingType;

    /**
     * Copies are shallow. That is enough here because the fields are a primitive, a boolean and an
     * enum.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Setter for property 'chargingType'.
     *
     * @param chargingTypeValue Value to set for property 'chargingType'.
     */
    public void setChargingType(ChargingType chargingTypeValue) {
        chargingType = chargingTypeValue;
    }

    /**
     * Getter for property 'charging'.
     *
     * @return Value for property 'charging'.
     */
    public boolean isCharging() {
        return charging;
    }

    /**
     * Setter for property 'charging'.
     *
     * @param chargingValue Value to set for property 'charging'.
     */
    public void setCharging(boolean chargingValue) {
        charging = chargingValue;
    }

    /**
     * 充电类型。
     *
     */
    public enum ChargingType {
        USB,
        AC
    }

    /**
     * Getter for property 'level'.
     *
     * @return Value for property 'level'.
     */
    public float getLevel() {
        return level;
    }

    /**
     * 设置电池等级，0.0-1.0。
     *
     * @param levelValue 0.0-1.0。
     */
    public void setLevel(float levelValue) {
        level = levelValue;
    }

    /**
     * Setter for property 'levelFromBattery'.
     *
     * @param levelFromBattery Value to set for property 'levelFromBattery'.
     */
    public void setLevelFromBattery(float levelFromBattery) {
        level = levelFromBattery;
    }

    /**
     * Getter for property 'timeToFull'.
     *
     * @return Value for property 'timeToFull'.
     */
    public long getTimeToFull() {
        return computeTimeToFull();
    }

    /**
     * 计算充电剩余时间。单位（分钟）
     *
     */
    private long computeTimeToFull() {
        // Example: level 0.75 on AC gives 0.25 × 7,800,000 = 1,950,000 ms, then (1,950,000 +
        // 59,000) / 60,000 = 33 minutes. At level 1.0 the result is 0.
        final int AC_CHARGE_TIME = 130 * 60 * 1000;
        final int USB_CHARGE_TIME = 150 * 60 * 1000;
        int chargeTotal;
        // A null charging type, meaning not plugged or an unknown plug, uses the USB total.
        if (chargingType == ChargingType.AC) {
            chargeTotal = AC_CHARGE_TIME;
        } else {
            chargeTotal = USB_CHARGE_TIME;
        }
        long remain = (long) ((1 - level) * chargeTotal);
        // round the remaining milliseconds up to whole minutes
        remain += 59000;
        remain /= 60000;
        return remain;
    }

    /**
     * @return 该<code>Charge</code>的复制对象。
     */
    protected Charge copy() {
        try {
            // Charge implements Cloneable, so super.clone() does not throw here.
            return (Charge) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return null;
    }
}

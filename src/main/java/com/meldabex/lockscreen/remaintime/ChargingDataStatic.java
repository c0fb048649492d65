/*
 * String constants whose values are camel-case forms of their own names, naming charging state and
 * sample fields such as start time, last battery reading, the list of charging samples, and
 * per-sample time, battery, slope and suggested slope.
 */
package com.meldabex.lockscreen.remaintime;

public class ChargingDataStatic {

    public static final String IS_CHARGING = "isCharging";

    public static final String START_TIME = "startTime";

    public static final String LAST_BATTERY = "lastBattery";

    public static final String LAST_BATTERY_TIME = "lastBatteryTime";

    public static final String ENDTIME = "endTime";

    public static final String CHARGE_PLUGIN = "chargePlugin";

    public static final String REMAINDER = "remainder";

    public static final String CHARGINGDATAS = "chargingDatas";

    public static final String TIME = "time";

    public static final String BATTERY = "battery";

    public static final String SCALE_BATTERY = "scaleBattery";

    public static final String SLOPE = "slope";

    public static final String SUGGEST_SLOPE = "suggestSlope";

}

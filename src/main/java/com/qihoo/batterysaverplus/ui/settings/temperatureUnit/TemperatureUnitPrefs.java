/*
 * Saves and loads the chosen temperature unit as its enum ordinal under the key
 * setting_temperature_unit in SharedPref.
 */
package com.qihoo.batterysaverplus.ui.settings.temperatureUnit;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * 持久化 用户 设置的温度单位
 *
 * @see TemperatureUnitEnum
 */

public final class TemperatureUnitPrefs {

    public static TemperatureUnitEnum getTemperatureUnit() {
        // A missing value gives 0, which is Automatic. A stored ordinal outside values() throws
        // ArrayIndexOutOfBoundsException, so reordering or removing constants changes or breaks
        // saved choices.
        int ordinal = SharedPref.getInt(BatteryPlusApplication.getAppContext(), "setting_temperature_unit", 0);
        return TemperatureUnitEnum.values()[ordinal];
    }

    public static void setTemperatureUnit(TemperatureUnitEnum unit) {
        SharedPref.setInt(BatteryPlusApplication.getAppContext(), "setting_temperature_unit", unit.ordinal());
    }


}

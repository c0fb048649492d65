/*
 * Lists the temperature units offered in settings, each tied to a label resource that getUnit
 * resolves through LocaleManager on every call. The declaration order fixes the ordinals that
 * TemperatureUnitPrefs stores.
 */
package com.qihoo.batterysaverplus.ui.settings.temperatureUnit;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

/**
 * 温度单位枚举类
 */

public enum TemperatureUnitEnum {
    Automatic(R.string.setting_language_auto),
    CELSIUS(R.string.setting_temperature_unit_C),
    FAHRENHEIT(R.string.setting_temperature_unit_F);

    private final int unitResId;

    TemperatureUnitEnum(int unitResId) {
        this.unitResId = unitResId;
    }

    public String getUnit() {
        return LocaleManager.getInstance().getString(unitResId);
    }
}

package com.prirara.module.sdk.util;

/**
 * Lenient number parsing for the values ad networks send as text.
 */
public class NumberUtil {
    public static float toFloat(String value, float def) {
        if (value == null) return def;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String value, float def) {
        return toFloat(value, def);
    }

    public static int toInt(String value, int def) {
        if (value == null) return def;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Rescales value from a 0..base range to 0..target; a base of 0 leaves the value as is. */
    public static float scale(float value, float base, float target) {
        if (base <= 0) return value;
        return value / base * target;
    }
}

/*
 * Static wrapper over CloudUi. Most methods pass their arguments straight through, and the rest
 * add an empty-string default and color parsing on top of getString.
 */
package com.qihoo.batterysaverplus.cloudconfig;

import android.graphics.Color;
import android.text.TextUtils;

import com.prirara.lib.cloudab.CloudUi;

public class RemoteConfig {

    public static void init() {
        CloudUi.init();
    }

    public static int getInt(String tag, String key, int defValue) {
        return CloudUi.getInt(tag, key, defValue);
    }

    public static String getString(String tag, String key, String defValue) {
        return CloudUi.getString(tag, key, defValue);
    }

    public static void remove(final String tag) {
        CloudUi.remove(tag);
    }

    public static void refresh() {
        CloudUi.refresh();
    }

    public static void recordEvent(String dot) {
        CloudUi.recordEvent(dot);
    }

    /**
     * A missing value comes back as the empty string rather than null.
     */
    public static String getString(String tag, String key) {
        return getString(tag, key, "");
    }

    /**
     * Only a non-empty value that starts with '#' is parsed. For example, "#FF0000" gives opaque
     * red, while "red", "" or a malformed "#GG" yields defValue because parseColor's exception is
     * caught.
     */
    public static int getColor(String tag, String key, int defValue) {
        String color = getString(tag, key);
        try {
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                return Color.parseColor(color);
            }
        } catch (Exception ignored) {
        }
        return defValue;
    }
}

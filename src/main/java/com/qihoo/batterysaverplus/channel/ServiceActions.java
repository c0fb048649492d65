package com.qihoo.batterysaverplus.channel;

import android.content.Context;

import com.qihoo.batterysaverplus.config.AssetConfig;

/**
 * The app's channel ids, from config.ini: "cid" is the channel of this build, "active_cid" the
 * channel it was activated under (the build's own when none is set).
 */
public class ServiceActions {
    public static int getCid(Context context) {
        return parse(new AssetConfig(context).getProperty("cid", "0"));
    }

    public static int getActiveCid(Context context) {
        AssetConfig config = new AssetConfig(context);
        return parse(config.getProperty("active_cid", config.getProperty("cid", "0")));
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

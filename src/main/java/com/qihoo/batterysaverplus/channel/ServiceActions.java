package com.qihoo.batterysaverplus.channel;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's channel ids, from the asset config.ini: "cid" is the channel of this build,
 * "active_cid" the channel it was activated under (the build's own when none is set).
 */
public class ServiceActions {
    public static int getCid(Context context) {
        return parse(read(context).getProperty("cid", "0"));
    }

    public static int getActiveCid(Context context) {
        Properties config = read(context);
        return parse(config.getProperty("active_cid", config.getProperty("cid", "0")));
    }

    private static Properties read(Context context) {
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open("config.ini")) {
            config.load(in);
        } catch (Exception ignored) {
        }
        return config;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

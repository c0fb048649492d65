package com.prirara.module.kit.tools;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * A settings file in the app's assets, "key=value" a line (mac.ini): the hosts the SDK talks to.
 * A missing file or key gives the default.
 */
public class AssetsConfig {
    private final Properties values = new Properties();

    public AssetsConfig(Context context, String assetName) {
        if (context == null) return;
        try (InputStream in = context.getAssets().open(assetName)) {
            values.load(in);
        } catch (Exception ignored) {
        }
    }

    public String getHost(String key, String def) {
        String value = values.getProperty(key);
        return TextUtils.isEmpty(value) ? def : value.trim();
    }
}

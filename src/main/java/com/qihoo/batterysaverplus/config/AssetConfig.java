/*
 * Loads key/value settings once, at construction, from the bundled config.ini asset into an
 * IniProperties object, then answers lookups from it with a default supplied by the caller.
 */
package com.qihoo.batterysaverplus.config;

import android.content.Context;

import com.qihoo360.common.utils.IniProperties;

import java.io.IOException;
import java.io.InputStream;

public class AssetConfig {
    private final Context mContext;
    private String mCachedValue = null;
    private final IniProperties mProperties = new IniProperties();

    public AssetConfig(Context context) {
        mContext = context;
        InputStream in = null;
        try {
            in = mContext.getAssets().open("config.ini");
        } catch (Exception e) {
        }
        // If the asset cannot be opened or parsed, the error is swallowed and the properties stay
        // empty, so lookups fall back to their defaults.
        if (in != null) {
            try {
                mProperties.load(in);
            } catch (IOException e) {
            } finally {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}

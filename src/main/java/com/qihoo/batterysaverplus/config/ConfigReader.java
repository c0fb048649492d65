package com.qihoo.batterysaverplus.config;

import android.content.Context;

import com.qihoo360.common.utils.IniProperties;

import java.io.IOException;
import java.io.InputStream;

/** The app's settings in assets/config.ini, read by section and key ("" when absent). */
public class ConfigReader {

    private final IniProperties properties = new IniProperties();

    public ConfigReader(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("config.ini");
            properties.load(in);
        } catch (IOException e) {
            // No settings file: every value is "".
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getValue(String section, String key) {
        return properties.getProperty(section, key, "");
    }
}

package com.qihoo.batterysaverplus.locale;

/** One language the app can show: its locale string ("en", "zh_CN"; "" = follow the system). */
public class LocaleInfo {
    public String name;
    public String locale;
    public boolean buildin;

    public LocaleInfo(String locale) {
        this.locale = locale;
        this.name = locale;
    }
}

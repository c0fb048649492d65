/*
 * Resolves the base addresses used by the SDK's network calls, with one getter per service key.
 * Each getter looks its key up in the "mac.ini" asset config and falls back to a built-in address
 * when the lookup yields nothing.
 */
package com.prirara.module.sdk.advdata;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.prirara.module.kit.tools.AssetsConfig;
import com.meldabex.adv.help.init.MagicSdk;

public class HostConfig {

    private static String defaultHost = "https://main.host-a.example/";
    /**
     * Created once, when the class is first loaded, from whatever application context MagicSdk
     * holds at that moment; it is never rebuilt afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private static AssetsConfig assetsConfig = new AssetsConfig(MagicSdk.getAppContext(), "mac.ini");

    /**
     * 获取 包管理 Host 地址
     */
    public static String getPkgHost() {
        // A missing or empty entry selects the built-in default, because TextUtils.isEmpty treats
        // null and "" the same. Every other getter follows this rule with its own key.
        String host = readHost("pkg_host");
        if (TextUtils.isEmpty(host)) {
            host = "https://pkg.host-b.example/";
        }
        return host;
    }

    /**
     * 获取 A Host 地址
     */
    public static String getAHost() {
        String host = readHost("a_host");
        if (TextUtils.isEmpty(host)) {
            host = "https://api.host-b.example/";
        }
        return host;
    }

    /**
     * 获取 la Host 地址
     */
    public static String getLaHost() {
        String host = readHost("la_host");
        if (TextUtils.isEmpty(host)) {
            host = "https://la.host-b.example/";
        }
        return host;
    }

    /**
     * 获取 ea Host 地址
     */
    public static String getEaHost() {
        String host = readHost("ea_host");
        if (TextUtils.isEmpty(host)) {
            host = "https://ea.host-b.example/";
        }
        return host;
    }

    /**
     * 获取 wp Host 地址
     */
    public static String getWpHost() {
        String host = readHost("wp_host");
        if (TextUtils.isEmpty(host)) {
            host = "http://wp.host-c.example/";
        }
        return host;
    }

    /**
     * 获取 pi Host 地址
     */
    public static String getPiHost() {
        String host = readHost("pi_host");
        if (TextUtils.isEmpty(host)) {
            host = "http://pi.host-c.example/";
        }
        return host;
    }

    /**
     * 获取 ctk Host 地址
     */
    public static String getCtkHost() {
        String host = readHost("ctk_host");
        if (TextUtils.isEmpty(host)) {
            host = "https://ctk.host-d.example/";
        }
        return host;
    }

    /**
     * Asks the asset config for the key with "" as the default, and returns null when the config
     * object is absent. The getters treat both results the same way.
     */
    private static String readHost(String hostKey) {
        if (assetsConfig != null) {
            return assetsConfig.getHost(hostKey, "");
        }
        return null;
    }
}

/*
 * Decides whether the app-lock push may be shown and refreshes the switches that decision reads
 * from a remote config. refreshBaseConfig checks the time of the last successful parse and, when
 * needed, calls fetchConfig. fetchConfig builds a query URL on a new thread and queues a volley
 * request. parseConfig stores the push and popup switches, their delay days and the fetch time in
 * SharedPref. shouldShowPush combines the push switches with the lock password state and the show
 * counter kept by setShowTimes and getShowTimes.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.k;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.config.ConfigReader;
import com.qihoo.security.appbox.net.request.RequestQueueHelper;
import com.qihoo.security.library.applock.util.AppLockStatus;
import com.qihoo.batterysaverplus.locale.LocaleUtils;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.json.JSONObject;

public class PushSwitchConfig {
    private static PushSwitchConfig instance = null;

    /**
     * Stores the value as given; nothing in this class increments it.
     */
    public static void setShowTimes(int times) {
        SharedPref.putInt(BatteryPlusApplication.getAppContext(), "notify_app_lock_show_times", times);
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public static int getShowTimes() {
        return SharedPref.getInt(BatteryPlusApplication.getAppContext(), "notify_app_lock_show_times", 0);
    }

    /**
     * Both switches default to true before any fetch. The result is true only if both switches
     * are true, no password is set, and fewer than three shows are recorded.
     */
    public static boolean shouldShowPush(Context context) {
        boolean shouldShow = true;

        boolean baseSwitch = SharedPref.getBoolean(context, "key_baseconfig_push_switch", true);
        boolean applockSwitch = SharedPref.getBoolean(context, "key_applock_push_switch", true);

        // A reply that turns either switch off hides the push until a later fetch stores true
        // again.
        shouldShow = baseSwitch && applockSwitch;

        if (shouldShow) {
            boolean applockFeedbackSwitch = AppLockStatus.isPasswordSet(context);
            // Counts of 0, 1 and 2 still allow the push; a count of 3 or more hides it.
            boolean showThreeTimes = (getShowTimes() > 2);
            shouldShow = !applockFeedbackSwitch && !showThreeTimes;
        }

        return shouldShow;
    }

    /**
     * The timestamp changes only after a successful parse, so a failed or ignored fetch is retried
     * on the next call.
     */
    public static void refreshBaseConfig(Context context) {
        long timestampMills = SharedPref.getLong(context, "key_baseconfig_main_timestamp", 0L);
        long currentTimestampMills = System.currentTimeMillis();
        // For a last parse 10 hours ago, spaceTime is 36,000,000 ms, which is within 86,400,000,
        // so no fetch happens. The default 0, a gap over 24 hours, or a stored time not earlier
        // than now all fetch.
        long spaceTime = currentTimestampMills - timestampMills;

        // 第一次或者超过24小时就加载配置
        if (currentTimestampMills > timestampMills && spaceTime <= 24 * 60 * 60 * 1000) {
            return;
        }

        fetchConfig(context);
    }

    /**
     * Returns at once, because the URL is built and the request is queued on a new thread. Network
     * and parse errors are dropped, leaving the stored switches as they were.
     */
    public static void fetchConfig(final Context context) {
        final String aid = "baseSwitch";
        final int user_version = 1000;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Country and language are lowercased for the cn and lg query parameters.
                String cn = LocaleUtils.getCountry(context).toLowerCase();
                String lg = LocaleUtils.getLanguage(context).toLowerCase();
                // Stays -1, and is sent as vc=-1, when the package lookup throws.
                int sVer = -1;
                try {
                    sVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                }

                // The base comes from ConfigReader's switch/push_host value, followed by a query
                // such as cn=us&lg=en&vc=-1&aid=baseSwitch&uv=1000.
                StringBuilder sb = new StringBuilder(new ConfigReader(context).getValue("switch", "push_host") + "Config/baseSwitch?");
                StringBuilder strParams = sb.append("cn=").append(cn)
                        .append("&lg=").append(lg)
                        .append("&vc=").append(sVer)
                        .append("&aid=").append(aid)
                        .append("&uv=").append(user_version);

                String url = strParams.toString();
                try {
                    // The response listener passes the JSON object to parseConfig. The error
                    // listener does nothing, so the stored timestamp stays old.
                    k request = new k(
                            0,
                            url, "",
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    parseConfig(response, context);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });

                    RequestQueueHelper.addRequest(request, "mobilechargingswitch");
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private static void parseConfig(JSONObject json, Context context) {
        try {
            // getJSONObject throws when a key is absent, so a reply missing push or popup stores
            // nothing, not even the timestamp.
            JSONObject push = json.getJSONObject("push");
            JSONObject popup = json.getJSONObject("popup");

            if (push != null) {
                parsePushSwitch(push, context);
            }

            if (popup != null) {
                parsePopupSwitch(popup, context);
            }

            // 记录后台服务获取配置的时间
            SharedPref.putLong(context, "key_baseconfig_main_timestamp", System.currentTimeMillis());

        } catch (Exception e) {
        }
    }

    /**
     * All three values start at false or 0 and are written even when parsing stops early. A
     * missing switch, a value other than "1", or a missing applock block therefore stores false or
     * 0. For example, switch "1", status "1" and delayday "x" store true, true and 0.
     */
    private static void parsePushSwitch(JSONObject push, Context context) {
        boolean baseSwitch = false;
        boolean applockSwitch = false;
        int delayDay = 0;

        try {
            // Only the exact string "1" turns a switch on.
            baseSwitch = push.getString("switch").equals("1") ? true : false;
            JSONObject param = push.getJSONObject("param");

            if (param != null) {
                JSONObject applock = param.getJSONObject("applock");
                if (applock != null) {
                    // applock param
                    applockSwitch = applock.getString("status").equals("1") ? true : false;
                    // A bad delayday only leaves the delay at 0 and keeps the switch values
                    // already read.
                    try {
                        delayDay = Integer.parseInt(applock.getString("delayday"));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

        SharedPref.putBoolean(context, "key_baseconfig_push_switch", baseSwitch);
        SharedPref.putBoolean(context, "key_applock_push_switch", applockSwitch);
        SharedPref.putLong(context, "key_applock_push_delay_day", (long) delayDay);
    }

    /**
     * Parses the same way as parsePushSwitch but writes to the popup keys, which shouldShowPush
     * does not read.
     */
    private static void parsePopupSwitch(JSONObject popup, Context context) {
        boolean baseSwitch = false;
        boolean applockSwitch = false;
        int delayDay = 0;

        try {
            baseSwitch = popup.getString("switch").equals("1") ? true : false;
            JSONObject param = popup.getJSONObject("param");

            if (param != null) {
                JSONObject applock = param.getJSONObject("applock");
                if (applock != null) {
                    // applock param
                    applockSwitch = applock.getString("status").equals("1") ? true : false;
                    try {
                        delayDay = Integer.parseInt(applock.getString("delayday"));
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
        }

        SharedPref.putBoolean(context, "key_baseconfig_popup_switch", baseSwitch);
        SharedPref.putBoolean(context, "key_applock_popup_switch", applockSwitch);
        SharedPref.putLong(context, "key_applock_popup_delay_day", (long) delayDay);
    }
}

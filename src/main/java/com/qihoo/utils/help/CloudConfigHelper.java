/*
 * Fetches a remote switch configuration at most about once a day and spreads its fields across
 * several preference stores, then offers small readers for some of the stored values.
 * refreshCloudSwitch checks the stored fetch timestamp and, when a fetch is due, fetchCloudSwitch
 * queues a Volley GET on a background thread against the URL from buildSwitchUrl. A non-null
 * response goes to saveSwitchConfig, which writes every parsed setting and the timestamp.
 * shouldShowFullScreenAd, getSmartLockRefreshInterval and getFullScreenTemplate read values that
 * saveSwitchConfig stored, so before the first successful fetch they see only their fallback
 * results.
 */
package com.qihoo.utils.help;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.applock.util.AppLockPrefs;
import com.qihoo.batterysaverplus.appbox.image.queue.RequestQueueHolder;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.config.ConfigReader;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.locale.LocaleHelper;
import com.qihoo.batterysaverplus.mode.ModePrefs;
import com.qihoo360.mobilesafe.share.SharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields; its shared state lives entirely in the
 * preference stores it writes.
 */
public class CloudConfigHelper {

    /**
     * Can be called often: it starts network work only when the stored fetch time is more than one
     * day old or later than the current clock.
     */
    public static void refreshCloudSwitch(Context context) {
        // A missing timestamp reads as 0, so on first run the elapsed time is the whole current
        // epoch time and a fetch is started.
        long lastTime = SharedPref.getLong(context, "key_mobile_charging_switch_timestamp", 0L);
        long current = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The current <= lastTime test covers a
        // clock set backwards; without it a stored time in the future would block fetching until
        // the clock caught up. Example: lastTime 1,000 and current 86,401,001 differ by
        // 86,400,001, just over the limit, so it fetches. RemoteConfig.refresh runs right away on
        // this thread and does not wait for the switch request.
        if (current <= lastTime || current - lastTime > 24 * 60 * 60 * 1000L) {
            fetchCloudSwitch(context);
            RemoteConfig.refresh();
        }
    }

    /**
     * Starts a new thread per call that only enqueues the request; the listeners then run wherever
     * RequestQueueHolder's queue delivers them.
     */
    private static void fetchCloudSwitch(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The request is added with the tag "cloud_switch". Any exception while
                    // building or adding it is swallowed, leaving the stored timestamp unchanged,
                    // so the next refreshCloudSwitch call tries again.
                    RequestQueueHolder.addRequest(
                            new JsonObjectRequest(
                                    Request.Method.GET, buildSwitchUrl(context),
                                    "", new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // A null body writes nothing, so it counts as a failed
                                            // attempt and the next due check retries.
                                            if (null == response) {
                                                return;
                                            }
                                            // The timestamp is stamped before parsing, so even a
                                            // response that fails to parse postpones the next
                                            // fetch by a day.
                                            SharedPref.setLong(context,
                                                    "key_mobile_charging_switch_timestamp",
                                                    System.currentTimeMillis());
                                            saveSwitchConfig(context, response);
                                        }
                                    }, new Response.ErrorListener() {

                                        // Network errors are ignored; since no timestamp is
                                        // written, the next refreshCloudSwitch call fetches again.
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                        }
                                    }), "cloud_switch");
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Builds host + fixed path + query string. The host comes from key "switch_host" in the
     * "cloud" section and must already end with a slash for the path to join correctly. Channel,
     * language and version code come from LocaleHelper, uv is the fixed 1000 and cid is the client
     * id; none of the values are URL-encoded.
     */
    private static String buildSwitchUrl(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(new ConfigReader(context).getValue("cloud", "switch_host")).append("config/newScreenSaverSwitch").append("?cn=")
                .append(LocaleHelper.getChannel(context)).append("&lg=")
                .append(LocaleHelper.getLanguage(context)).append("&vc=")
                .append(LocaleHelper.getVersionCode(context)).append("&uv=")
                .append(1000)
                .append("&cid=")
                .append(ClientInfo.getClientId(context));
        return sb.toString();
    }

    /**
     * Parses the response top-down. Sections read with opt* calls are simply skipped when absent,
     * but the top-level "switch", "forcedopen" and "list" values and the fields inside rule1 and
     * rule2 use get* calls that throw JSONException when missing. An exception jumps past every
     * later section, yet the writes after the catch still run, storing whatever the local
     * variables held at that moment.
     */
    private static void saveSwitchConfig(Context context, JSONObject jsonObject) {
        // These locals start at false or 0, so any field not reached before an exception is
        // persisted as off or zero. Example: a body with "switch":"1" but no "forcedopen" stores
        // the charging switch on and every other flag written after the catch as off.
        boolean on = false;
        boolean forcedOn = false;
        boolean smartLockGuideDialogIsShowWhenEnterHomePage = false;
        boolean smartLockGuideDialogIsShowWhenConnectPowerInApp = false;
        boolean smartLockGuideDialogIsShowInLauncher = false;
        long smartLockGuideDialogDelayDay = 0;
        boolean oneTapSaveGuideDialogIsShowInLauncher = false;
        long oneTapSaveGuideDialogDelayDay = 0;
        boolean isShowTroubleDialog = false;
        int powerTimeInterval = 0;
        int memoryTimeInterval = 0;
        int powerJumpPosition = 0;
        int memoryJumpPosition = 0;

        try {
            // Only the exact string "1" means on; a missing key throws and ends parsing.
            on = jsonObject.getString("switch").equals("1");
            forcedOn = jsonObject.getString("forcedopen").equals("1");
            JSONObject jsonObjectList = jsonObject.getJSONObject("list");
            if (null == jsonObjectList)
                return;
            // rule1 is optional, but once present its "delayday", "dialogstatus" and the three
            // guidedialog flags are all required; a missing one throws and skips every section
            // after it, including rule2.
            JSONObject jsonObjectRule01 = jsonObjectList.optJSONObject("rule1");
            if (null != jsonObjectRule01) {
                smartLockGuideDialogDelayDay = jsonObjectRule01.getLong("delayday");
                JSONObject jsonObjectDialogStatus = jsonObjectRule01.getJSONObject("dialogstatus");
                if (null != jsonObjectDialogStatus) {
                    smartLockGuideDialogIsShowWhenEnterHomePage = jsonObjectDialogStatus.getString(
                            "guidedialog01").equals("1");
                    smartLockGuideDialogIsShowWhenConnectPowerInApp = jsonObjectDialogStatus
                            .getString("guidedialog03").equals("1");
                    smartLockGuideDialogIsShowInLauncher = jsonObjectDialogStatus
                            .getString("guidedialog04").equals("1");
                }
            }
            // Handled like rule1, with its own day count and the single flag guidedialog05.
            JSONObject jsonObjectRule02 = jsonObjectList.optJSONObject("rule2");
            if (null != jsonObjectRule02) {
                oneTapSaveGuideDialogDelayDay = jsonObjectRule02.getLong("delayday");
                JSONObject jsonObjectDialogStatus = jsonObjectRule02.getJSONObject("dialogstatus");
                oneTapSaveGuideDialogIsShowInLauncher = (null != jsonObjectDialogStatus) ? jsonObjectDialogStatus
                        .getString("guidedialog05").equals("1")
                        : false;
            }
            //  锁屏配置
            JSONObject smartLockRules = jsonObjectList.optJSONObject("smartlock");
            // Smart-lock settings are written to storage as each sub-object is found, so they are
            // kept even if a later step fails.
            if (smartLockRules != null){
                //  模板
                JSONObject tempJson = smartLockRules.optJSONObject("template");
                if (tempJson != null){
                    SharedPref.setString(context,"key_smartlock_tmp_id",tempJson.optString("temp_id"));
                }
                //  是否显示ad flash 部分
                JSONObject slideJson = smartLockRules.optJSONObject("ad_flash_switch");
                if (slideJson != null){
                    // A missing "show" stores 1, so the ad animation defaults to on.
                    SharedPref.setInt(context,"key_smartlock_show_ad_animation",slideJson.optInt("show",1));
                }
                //  广告位锁屏广告相关
                JSONObject smartAdJson = smartLockRules.optJSONObject("screen_saver_ad");
                if (smartAdJson != null){
                    // A missing "cycle" stores 60, the same fallback getSmartLockRefreshInterval
                    // returns when nothing has been stored.
                    SharedPref.setLong(context,"key_smartlock_advertising_refresh_interval_of_time",smartAdJson.optLong("cycle",60));
                }
                //显示开关
                //刷新间隔时间
                //小圆点开关
                //内存、温度、空间阈值
                //  全屏提速的指引条
                JSONObject slideBarJson = smartLockRules.optJSONObject("speed_bar");
                // speed_bar values go to LockScreenSharedPref, a separate store from SharedPref.
                // Defaults are show 0, cycle 30, red point 0 and thresholds of 50 for memory, 30
                // for temperature and 50 for space.
                if(slideBarJson != null) {
                    LockScreenSharedPref.setInt(context, "smart_lock_guide_bars_is_show_switch",
                            slideBarJson.optInt("show", 0));
                    LockScreenSharedPref.setLong(context, "smart_lock_speed_bar_interval_time",
                            slideBarJson.optLong("cycle", 30));
                    LockScreenSharedPref.setInt(context, "smart_lock_guide_bar_red_point_switch",
                            slideBarJson.optInt("bubble_show", 0));
                    LockScreenSharedPref.setInt(context, "smart_lock_speed_bar_memroy_control",
                            slideBarJson.optInt("memroy_threshold", 50));
                    LockScreenSharedPref.setInt(context, "smart_lock_cool_bar_temper_control",
                            slideBarJson.optInt("temperature_threshold", 30));
                    LockScreenSharedPref.setInt(context, "smart_lock_clean_bar_space_control",
                            slideBarJson.optInt("space_threshold", 50));

                }
            }
            //  全屏广告的展示周期配置
            JSONObject fullScreen = jsonObjectList.optJSONObject("screen_ad_cycle");
            if (fullScreen != null){
                // The whole object is stored as raw JSON text; shouldShowFullScreenAd parses it
                // again and looks up an entry by ad id.
                SharedPref.setString(context,"sp_push_adv_full_screen",fullScreen.toString());
            }

            //  推送广告配置
            JSONObject pushAdv = jsonObjectList.optJSONObject("push_adv");
            // When push_adv is present, the enable switch and both the notification and dialog
            // types are forced to 1 whatever the object contains; only the two distances come from
            // the server, each stored as 0 when absent.
            if (pushAdv != null){
                //  开关默认打开(启动下面的开关包括通知栏和弹窗)
                SharedPref.setInt(context,"sp_push_adv_enable",1);
                SharedPref.setInt(context,"sp_push_type_notify_adv",1);
                SharedPref.setInt(context,"sp_push_type_dialog_adv",1);
                //  安装距离
                SharedPref.setInt(context,"sp_push_adv_distance_last_install",pushAdv.optInt("dis_install"));
                //  上次打开
                SharedPref.setInt(context,"sp_push_adv_distance_last_open",pushAdv.optInt("dis_show"));
            }

            //  通知栏 通知显示控制
            JSONObject controllerJson = jsonObjectList.optJSONObject("notice_controller");
            if (controllerJson != null){
                SharedPref.setString(context,"sp_push_notice_controller",controllerJson.toString());
            }

            //  全屏广告的模板样式
            JSONObject fullScreenJson = jsonObjectList.optJSONObject("full_screen");
            if (fullScreenJson != null){
                JSONObject templateJson = fullScreenJson.optJSONObject("template");
                if (templateJson != null){
                    JSONArray bgColors = templateJson.optJSONArray("bg_color");
                    // Only the first two colors are kept. A one-element array still writes slot 1
                    // using optString's fallback for a missing index; an empty or absent array
                    // leaves both slots as they were.
                    if (bgColors != null && bgColors.length() > 0){
                        SharedPref.setString(context,"sp_push_adv_full_screen_temp_0",bgColors.optString(0));
                        SharedPref.setString(context,"sp_push_adv_full_screen_temp_1",bgColors.optString(1));
                    }
                    // Slots 0 to 4 hold strings and slots 5 to 7 hold ints (two flash flags and
                    // the card style, each defaulting to 1), all under the key prefix
                    // getFullScreenTemplate reads by index.
                    SharedPref.setString(context,"sp_push_adv_full_screen_temp_2",templateJson.optString("btn_color"));
                    SharedPref.setString(context,"sp_push_adv_full_screen_temp_3",templateJson.optString("text_color"));
                    SharedPref.setString(context,"sp_push_adv_full_screen_temp_4",templateJson.optString("btn_text_color"));
                    SharedPref.setInt(context,"sp_push_adv_full_screen_temp_5",templateJson.optInt("pic_flash",1));
                    SharedPref.setInt(context,"sp_push_adv_full_screen_temp_6",templateJson.optInt("btn_flash",1));
                    SharedPref.setInt(context,"sp_push_adv_full_screen_temp_7",templateJson.optInt("card_style",1));
                }
            }

            //是否在线弹出故障提醒
            JSONObject troubleJsonObject =jsonObjectList.optJSONObject("trouble_alert");
            if (troubleJsonObject != null) {
                // Trouble-alert values go into locals and are persisted after the catch, so unlike
                // the sections above they are reset to off or 0 whenever this object is absent or
                // parsing stopped earlier.
                isShowTroubleDialog = troubleJsonObject.optString("switch").equals("1");

                JSONObject powerJsonObject =troubleJsonObject.optJSONObject("powerusage");
                if (powerJsonObject != null) {
                    powerTimeInterval = powerJsonObject.optInt("timeinterval");
                    powerJumpPosition = powerJsonObject.optInt("jumpposition");
                }

                JSONObject memoryJsonObject = troubleJsonObject.optJSONObject("memoryusage");
                if (memoryJsonObject != null) {
                    memoryTimeInterval = memoryJsonObject.optInt("timeinterval");
                    memoryJumpPosition = memoryJsonObject.optInt("jumpposition");
                }
            }

            //  快捷方式以及弹窗的开关
            JSONObject itemController = jsonObjectList.optJSONObject("push_to_pass");
            if (itemController != null){
                //  弹窗样式的控制
                int tempId = itemController.optInt("temp_id");
                SharedPref.setInt(context, "key_boost_adv", tempId);

                JSONObject jsonItemClickable = itemController.optJSONObject("click_able_module");
                if (jsonItemClickable != null){
                    JSONObject jsonBoostNotify = jsonItemClickable.optJSONObject("boost");
                    if (jsonBoostNotify != null){
                        //  周期默认 2, 首次显示延迟默认 24
                        SharedPref.setLong(context,"key_next_show_adv_interval_notify"
                                ,(long) jsonBoostNotify.optInt("cycle",2));
                        SharedPref.setLong(context,"key_first_show_adv_interval_notify"
                                ,(long) jsonBoostNotify.optInt("delay",24));
                    }

                    JSONObject jsonDesktop = jsonItemClickable.optJSONObject("desktop");
                    if (jsonDesktop != null){
                        SharedPref.setLong(context,"key_next_show_adv_interval_shortcut"
                                ,(long) jsonDesktop.optInt("cycle",0));
                        SharedPref.setLong(context,"key_first_show_adv_interval_shortcut"
                                ,(long) jsonDesktop.optInt("delay",24));
                    }
                }
            }

            //  主屏桌快捷方式
            JSONObject modeShortCut = jsonObjectList.optJSONObject("mode_shortcut");
            if (modeShortCut != null){
                // Any nonzero "show" counts as on; missing delay and cycle both default to 3.
                // ModePrefs is called without a Context, unlike the other stores.
                boolean show = modeShortCut.optInt("show",0) != 0;
                int modeFirstApp = modeShortCut.optInt("delay",3);
                int modeCycle = modeShortCut.optInt("cycle",3);
                //  存储配置到本地
                ModePrefs.putBoolean("mode.key_is_show_battery_mode_shortcut_adv",show);
                ModePrefs.putInt("mode.key_show_battery_mode_shortcut_adv_intalled_time",modeFirstApp);
                ModePrefs.putInt("mode.key_show_battery_mode_shortcut_adv_cycle",modeCycle);
            }

            //  应用锁UI部分在线控制
            JSONObject appLock = jsonObjectList.optJSONObject("applock");
            if (appLock != null) {
                // Each flag is true only for the exact integer 1; an absent key reads as 0 and
                // stores false.
                AppLockPrefs.setGuideAppCountLimit(context, appLock.optInt("applock_guide_limit") == 1);
                AppLockPrefs.setResultCardEnabled(context, appLock.optInt("card_show") == 1);
                // Each of the seven card_limit entries (lucky, clean_all, cool_down,
                // single_app_nee_opt, ram, rec_to_kill, delay) is an optional hour/times pair. An
                // absent entry leaves its stored values untouched, while an entry without hour or
                // times stores 0 for the missing one.
                JSONObject limit = appLock.optJSONObject("card_limit");

                if (limit != null) {
                    JSONObject luckLimit = limit.optJSONObject("lucky");
                    if (luckLimit != null) {
                        int hour = luckLimit.optInt("hour");
                        int times = luckLimit.optInt("times");
                        AppLockPrefs.setCardLucyYcHour(context, hour);
                        AppLockPrefs.setCardLucyYcTimes(context, times);
                    }
                    JSONObject cleanAllLimit = limit.optJSONObject("clean_all");
                    if (cleanAllLimit != null) {
                        int hour = cleanAllLimit.optInt("hour");
                        int times = cleanAllLimit.optInt("times");
                        AppLockPrefs.setCardCleanAllHour(context, hour);
                        AppLockPrefs.setCardCleanAllTimes(context, times);
                    }
                    JSONObject coolDownLimit = limit.optJSONObject("cool_down");
                    if (coolDownLimit != null) {
                        int hour = coolDownLimit.optInt("hour");
                        int times = coolDownLimit.optInt("times");
                        AppLockPrefs.setCardCoolDownYcHour(context, hour);
                        AppLockPrefs.setCardCoolDownYcTimes(context, times);
                    }
                    JSONObject singleAppNeedLimit = limit.optJSONObject("single_app_nee_opt");
                    if (singleAppNeedLimit != null) {
                        int hour = singleAppNeedLimit.optInt("hour");
                        int times = singleAppNeedLimit.optInt("times");
                        AppLockPrefs.setCardSingleAppNeedOptYcHour(context, hour);
                        AppLockPrefs.setCardSingleAppNeedOptYcTimes(context, times);
                    }
                    JSONObject ramLimit = limit.optJSONObject("ram");
                    if (ramLimit != null) {
                        int hour = ramLimit.optInt("hour");
                        int times = ramLimit.optInt("times");
                        AppLockPrefs.setCardRamYcHour(context, hour);
                        AppLockPrefs.setCardRamYcTimes(context, times);
                    }
                    JSONObject recLimit = limit.optJSONObject("rec_to_kill");
                    if (recLimit != null) {
                        int hour = recLimit.optInt("hour");
                        int times = recLimit.optInt("times");
                        AppLockPrefs.setCardRecToKillYcHour(context, hour);
                        AppLockPrefs.setCardRecToKillYcTimes(context, times);
                    }
                    JSONObject delayLimit = limit.optJSONObject("delay");
                    if (delayLimit != null) {
                        int hour = delayLimit.optInt("hour");
                        int times = delayLimit.optInt("times");
                        AppLockPrefs.setCardDelayHour(context, hour);
                        AppLockPrefs.setCardDelayTimes(context, times);
                    }
                }
            }
        } catch (JSONException e) {
        }

        // Runs whether or not parsing finished, so every key from here on is overwritten each time
        // a response arrives.
        SharedPref.setBoolean(context, "key_mobile_charging_switch", on);
        SharedPref.setBoolean(context, "smartlock_func_switch_is_forced_open", forcedOn);
        SharedPref.setBoolean(context, "smartlock_guidialog_is_show_when_enter_home_page",
                smartLockGuideDialogIsShowWhenEnterHomePage);
        SharedPref.setBoolean(context, "smartlock_guidialog_is_show_when_connect_power_in_app",
                smartLockGuideDialogIsShowWhenConnectPowerInApp);
        SharedPref.setBoolean(context, "smartlock_guidialog_is_show_in_launcher",
                smartLockGuideDialogIsShowInLauncher);
        SharedPref.setLong(context, "key_smart_lock_guide_dialog_delay_day",
                smartLockGuideDialogDelayDay);
        SharedPref.setLong(context, "key_one_tap_save_guide_dialog_delay_day",
                oneTapSaveGuideDialogDelayDay);
        SharedPref.setBoolean(context, "one_tap_save_guidialog_is_show_in_launcher",
                oneTapSaveGuideDialogIsShowInLauncher);
        // The fetch timestamp is written a second time here, shortly after onResponse set it.
        SharedPref.setLong(context, "key_mobile_charging_switch_timestamp",
                System.currentTimeMillis());
        // The trouble-alert intervals are widened from int to long before storing; the jump
        // positions stay int.
        SharedPref.setBoolean(context, "trouble_dialog_show_switch", isShowTroubleDialog);
        SharedPref.setLong(context, "power_usage_guide_dialog_time_interval", (long) powerTimeInterval);
        SharedPref.setInt(context, "power_usage_guide_dialog_jump_position", powerJumpPosition);
        SharedPref.setLong(context, "memroy_usage_guide_dialog_time_interval", (long) memoryTimeInterval);
        SharedPref.setInt(context, "memroy_usage_guide_dialog_jump_position", memoryJumpPosition);
    }

    //  全屏广告弹窗的显示条件
    public static boolean shouldShowFullScreenAd(Context context, int id) {
        //  id 为 55 时不做判断
        if (id == 55) {
            // Decides whether the full-screen ad with this id may show, using the per-id entry
            // stored from "screen_ad_cycle". Id 55 bypasses every check and always shows.
            return true;
        }
        try {
            // Any failure in this block is caught and the method returns true, so the ad shows
            // when configuration is missing. This covers unreadable or unparseable stored text, no
            // entry for this id (optJSONObject yields null and the chained getInt throws), and a
            // missing "open" or "cycle".
            String fullScreenInfo = SharedPref.getString(context, "sp_push_adv_full_screen");
            JSONObject jsonObject = new JSONObject(fullScreenInfo);
            int open = jsonObject.optJSONObject(String.valueOf(id)).getInt("open");
            int cycle = jsonObject.optJSONObject(String.valueOf(id)).getInt("cycle");
            int count = SharedPref.getInt(context, "sp_push_adv_full_screen_num" + id, 0);
            // A negative cycle is clamped to 0 so the divisor cycle + 1 is never zero or negative;
            // with cycle 0 the ad shows on every count.
            if (cycle < 0){
                cycle = 0;
            }
            // With open 1 the ad shows once every cycle + 1 counts. Example: cycle 2 gives divisor
            // 3, so counts 0 and 3 show while 1, 2 and 4 do not. The count under
            // "sp_push_adv_full_screen_num" plus the id is only read here. Any open value other
            // than 1 returns false.
            if (open == 1) {
                    if ((count % (cycle + 1)) == 0) {
                        return true;
                    } else {
                        return false;
                    }
            }
            return false;
        } catch (Exception e) {

        }
        return true;
    }

    //  锁屏广告的刷新间隔
    public static long getSmartLockRefreshInterval(){
        // Reads through the application context, so callers need no Context; 60 is returned until
        // a screen_saver_ad cycle has been stored.
        return SharedPref.getLong(BatteryPlusApplication.getContext(),"key_smartlock_advertising_refresh_interval_of_time"
                ,60L);
    }

    //  获取推送全屏广告的 template信息
    public static String getFullScreenTemplate(Context context, int index){
        // The index picks one of the "sp_push_adv_full_screen_temp_" slots written by
        // saveSwitchConfig; a slot never written returns the given default.
        return SharedPref.getStringWithDefault(context, "sp_push_adv_full_screen_temp_" + index, "");
    }
}

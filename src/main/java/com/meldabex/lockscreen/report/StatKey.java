/*
 * Integer constants used as statistic keys, most of them built from private bases: STATISTIC_BASE
 * (10000) plus an offset gives the 13xxx keys, STATISTIC_BASE * 3 + 1000 gives the 31000-based
 * keys, and STATISTIC_AD_SPREAD_BASE (25000) gives the 25xxx keys, while the rest are plain
 * literals. All are static final ints set from constant expressions, so Java copies their values
 * into each class that uses them, and a changed value only takes effect in code compiled after the
 * change.
 */
package com.meldabex.lockscreen.report;

/**
 * Only the int value reaches dbLog, so two names sharing one value could not be told apart. The
 * literals 13333 to 13339 share the 13xxx range with STATISTIC_BASE + 33xx keys such as 13311 to
 * 13317, so a new offset there has to be checked against both groups.
 */
public class StatKey {
    public static final int SMART_LOCK_COOL_BAR_SHOW_TIMES = 13336;
    public static final int SMART_LOCK_COOL_BAR_CLICK_TIMES = 13337;
    public static final int SMART_LOCK_SPEED_BAR_SHOW_TIMES = 13333;
    public static final int SMART_LOCK_SPEED_BAR_CLICK_TIMES = 13334;
    public static final int SMART_LOCK_CLEAN_BAR_SHOW_TIMES = 13338;
    public static final int SMART_LOCK_CLEAN_BAR_CLICK_TIMES = 13339;

    //==============================================================================锁屏
    // 基数
    private static final int STATISTIC_BASE = 10000;
    // 通知栏基数
    private static final int STATISTIC_NOTIFICATION_BASE = STATISTIC_BASE * 2;
    // 广告基数
    private static final int STATISTIC_AD_SPREAD_BASE = 25000;
    //------------------------------------------------------------充电锁屏------------------------------------------------
    // 设置页
    public static final int STATISTIC_MOBILE_CHARGING_SETTING = STATISTIC_BASE + 3000;
    // 充电锁屏
    public static final int STATISTIC_MOBILE_CHARGING = STATISTIC_BASE * 3 + 1000 * 1;
    // 功能开启来源
    public static final int STATISTIC_MOBILE_CHARGING_FUNC_OPEN_FROM_VALUE = STATISTIC_BASE * 3 + 1000 + 40;
    // 充电锁屏上 更多菜单访问
    public static final int STATISTIC_MOBILE_CHARGING_MORE_MENU = STATISTIC_BASE + 3026;
    // 充电锁屏上 更多菜单的设置按钮
    public static final int STATISTIC_MOBILE_CHARGING_MORE_MENU_SETTING_BUTTON = STATISTIC_BASE + 3027;
    // 充电锁屏上 更多菜单的神隐功能按钮点击次数
    public static final int STATISTIC_MOBILE_CHARGING_MORE_MENU_SILENT_CHARGE_BUTTON_CLICK_TIMES = STATISTIC_BASE + 3317;
    // 充电锁屏上 更多菜单的充电详情按钮点击次数
    public static final int STATISTIC_MOBILE_CHARGING_MORE_MENU_CHARGE_RECORDS_BUTTON_CLICK_TIMES = STATISTIC_BASE + 3316;


    /**
     * 进入一键充电保护引导页
     */
    public static final int STATISTIC_CLICK_ONE_TAB_SAVE_POWER_DIALOG_OPEN_BUTTON = STATISTIC_BASE + 3312;
    // 连接电源时显示一键省电对话框的次数
    public static final int STATISTIC_WHEN_CONNECT_POWER_SHOW_ONE_TAB_SAVE_DIALOG_TIMES = STATISTIC_BASE + 3311;

    // 引导页充电卡片显示次数
    public static final int STATISTIC_MOBILE_CHARGING_SLIENT_CHARGE_CARD_SHOW_TIMES = STATISTIC_BASE + 3313;
    // 引导页充电卡片点击次数
    public static final int STATISTIC_MOBILE_CHARGING_SLIENT_CHARGE_CARD_CLICK_TIMES = STATISTIC_BASE + 3314;
    // 充电锁屏菜单点击
    public static final int STATISTIC_MOBILE_CHARGING_MENU_CLICK = STATISTIC_BASE * 3 + 1000 + 9;
    // 充电锁屏 自启动打开次数
    public static final int STATISTIC_MOBILE_CHARGING_SHOW_ACTIVITY = STATISTIC_BASE * 3 + 1000 + 3;
    // 充电锁屏显示引导框
    public static final int STATISTIC_MOBILE_CHARGING_SHOW_GUIDE_DIALOG = STATISTIC_BASE * 3 + 1000 + 13;
    /**
     * 10000 * 3 + 1000 + 41 = 31041, a separate key from
     * STATISTIC_MOBILE_CHARGING_SHOW_GUIDE_DIALOG (31013), though both names speak of the guide
     * dialog.
     */
    public static final int STATISTIC_MOBILE_CHARGING_GUIDE_DIALOG_SHOW = STATISTIC_BASE * 3 + 1000 + 41;
    // 充电锁屏点击自动跳出引导框的按钮
    public static final int STATISTIC_MOBILE_CHARGING_CLICK_GUILD_DIALOG_BUTTON = STATISTIC_BASE * 3 + 1000 + 14;
    // 充电锁屏重点卡片删除次数
    public static final int STATISTIC_MOBILE_CHARGING_DELETE_CARD = STATISTIC_BASE * 3 + 1000 + 18;
    // 充电锁屏 右上角 不显示
    public static final int STATISTIC_MOBILE_CHARGING_NOT_SHOW = STATISTIC_BASE * 3 + 1000 + 17;
    // 广告显示个数
    public static final int STATISTIC_MOBILE_CHARGING_AD_SHOW = STATISTIC_BASE * 3 + 1000 + 34;
    /**
     * 10000 * 3 + 1000 + 19 = 31019; although its name lacks CHARGING, it sits in the same
     * 31000-based range.
     */
    public static final int STATISTIC_MOBILE_SLID_OPEN_AD_CARD = STATISTIC_BASE * 3 + 1000 + 19;
    public static final int STATISTIC_MOBILE_CHARGING_AD_REPLACED = STATISTIC_BASE * 3 + 1000 + 38;
    // 带图片的导航条到达次数
    public static final int STATISTIC_MOBILE_CHARGING_BOTTOMAPP = STATISTIC_BASE * 3 + 1000 + 30;
    // 充电锁屏全宽广告次数
    public static final int STATISTIC_MOBILE_CHARGING_FULLSCREEN = STATISTIC_BASE * 3 + 1000 + 31;
    /**
     * 31036, one above STATISTIC_MOBILE_CHARGING_PROTECT_CASE (31035) on the next line; values
     * here are set by offset, not by declaration order.
     */
    public static final int STATISTIC_MOBILE_CHARGING_PROTECT_SCREEN_STATE_WHEN_SWITCHING = STATISTIC_BASE * 3 + 1000 + 36;
    public static final int STATISTIC_MOBILE_CHARGING_PROTECT_CASE = STATISTIC_BASE * 3 + 1000 + 35;
    // 时钟
    public static final int STATISTIC_MOBILE_CHARGING_CLOCK_APP = STATISTIC_BASE * 3 + 1000 + 33;
    // 系统表
    public static final int STATISTIC_MOBILE_CHARGING_SYS_CLOCK = STATISTIC_BASE * 3 + 1000 + 32;

    /**
     * Offsets 26 and 27 give 31026 and 31027, so the popup and the click on it are adjacent keys.
     */
    public static final int STATISTIC_MOBILE_AUTO_POPUP_CHARGE_INSTRUC = STATISTIC_BASE * 3 + 1000 + 26; // "自动弹出充电保护引导框"
    public static final int STATISTIC_MOBILE_CLICK_POPUP_CHARGE_INSTRUC = STATISTIC_BASE * 3 + 1000 + 27; // 点击"自动弹出充电保护引导框"
    /**
     * 10000 * 3 + 1000 + 22 = 31022.
     */
    public static final int STATISTIC_MOBILE_ACTIVITY_RESUME_CALLING = STATISTIC_BASE * 3 + 1000 + 22; // 锁屏activity触发onResume次数
    // 充电开始
    public static final int STATISTIC_MOBILE_CHARGE_POWER_CONNECT = STATISTIC_BASE * 3 + 1000 + 28;
    // 充电结束
    public static final int STATISTIC_MOBILE_CHARGE_POWER_DISCONNECT = STATISTIC_BASE * 3 + 1000 + 29;
    // 充电屏幕开启时间
    public static final int STATISTIC_MOBILE_CHARGE_SCREEN_ON = STATISTIC_BASE * 3 + 1000 + 24;
    // 充电屏幕关闭
    public static final int STATISTIC_MOBILE_CHARGE_SCREEN_OFF = STATISTIC_BASE * 3 + 1000 + 25;
    /**
     * 31039; with 31040 and 31041 declared earlier, the offsets in use on this base run up to 41.
     */
    public static final int STATISTIC_MOBILE_CHARGING_SCREEN_ON_OFF_WASTTIME = STATISTIC_BASE * 3 + 1000 + 39;
    //------------------------------------------------------------充电锁屏结束------------------------------------------------
    // mopub
    public static final int STATISTIC_MOPUB_BANNER_REQUEST_SUC = STATISTIC_AD_SPREAD_BASE + 22;
    /**
     * 25000 + 23 = 25023, one above the success key 25022 declared before it.
     */
    public static final int STATISTIC_MOPUB_BANNER_REQUEST_FAILED = STATISTIC_AD_SPREAD_BASE + 23;

    /**
     * Literals 20614 and 20615, not tied to any base constant.
     */
    public static final int STATISTIC_BOOST_DIALOG_SHOW = 20614; // 球显示
    public static final int STATISTIC_BOOST_DIALOG_CLICK = 20615; // 球点击

    // 首页显示
    public static final int STATISTIC_APP_FIRST_PAGE_SHOW = 17132;

}

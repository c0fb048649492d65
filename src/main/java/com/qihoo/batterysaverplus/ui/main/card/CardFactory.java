/*
 * Builds the card model for one CardType, filling icons, background colors and text from resources
 * through LocaleManager. Some branches also read live data at build time: package lists and usage
 * rows from CardDataHelper, battery readings from BatteryTemperatureManager, saved values from
 * SharedPref, time gains from BatteryCapacity and mode state from ModeManager. Many types share a
 * class such as Card, GroupCard or CardData, so the type stamped on the result at the end is what
 * tells them apart. Each call returns a new object, and a type with no case gives null.
 */
package com.qihoo.batterysaverplus.ui.main.card;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;

public class CardFactory {

    /**
     * Every call builds a fresh card: the switch picks the subclass and fills its fields, and the
     * shared tail stamps the type. A null type throws NullPointerException from the enum switch
     * before anything is built. Enum constants with no case fall out of the switch with card still
     * null, so callers must handle a null result.
     */
    public static Card create(CardType type) {
        Card card = null;
        // Fetched once and used by most branches; the header and deep-clean branches call
        // LocaleManager.getInstance() again instead.
        LocaleManager localeManager = LocaleManager.getInstance();
        switch (type) {
            // Empty header, empty footer and back button all return a bare Card with no fields
            // set, so only the type stamped at the end separates them.
            case CARD_TYPE_EMPTY_HEADER: {
                card = new Card();
                break;
            }
            case CARD_TYPE_EMPTY_FOOTER: {
                card = new Card();
                break;
            }
            case CARD_TYPE_HEADER: {
                HeaderCard headerCard = new HeaderCard();
                // The literal "%s" is passed as the format argument rather than a value, so
                // headerTitle comes back as a template that still holds a placeholder when
                // battery_saved is formatted.
                headerCard.headerTitle = LocaleManager.getInstance().getString(R.string.battery_saved, "%s");
                card = headerCard;
                break;
            }
            // Each group case builds a GroupCard holding only a localized section title; the class
            // is the same for every section, so the stamped type is what separates them.
            case CARD_TYPE_GROUP_BATTERY_INFO: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.battery_info);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_BATTERY_SAVER: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.battery_saver);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_BATTERY_SCENES: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.battery_scenes);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_HOT_FEATURE: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.hot_feature);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_CHARGE_RECORD: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.calendar_group_title);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_CHARGE_MAINTENANCE: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.charge_maintenance_group_title);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_BATTERY_STATUS: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.battery_status);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_OPT_TIPS: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.optimization_tips);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_MORE_FEATURE: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.more_feature);
                card = groupCard;
                break;
            }
            case CARD_TYPE_BACK_BTN: {
                card = new Card();
                // 什么都不做
                break;
            }
            // Boost charge gets a title and description but no operation label, unlike the clean
            // and temperature cards that get card_check.
            case CARD_TYPE_BOOST_CHARGE: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_56b1fc;
                cardData.iconId = R.mipmap.card_icon_charge;
                cardData.title = localeManager.getString(R.string.save_on_charge_title);
                cardData.description = localeManager.getString(R.string.boost_charge_card_msg);
                card = cardData;
                break;
            }
            case CARD_TYPE_CLEAN: {
                // needOpt keeps its CardData default here, while the deep-clean branch below sets
                // it to false.
                CleanCard cleanCard = new CleanCard();
                cleanCard.iconBgColorId = R.color.tx_e;
                cleanCard.iconId = R.mipmap.card_clean;
                cleanCard.title = localeManager.getString(R.string.clean_title);
                cleanCard.operation = localeManager.getString(R.string.card_check);
                card = cleanCard;
                break;
            }
            case CARD_TYPE_DEEPCLEAN:{
                CleanCard cleanCard = new CleanCard();
                cleanCard.iconBgColorId = R.color.tx_e;
                cleanCard.iconId = R.mipmap.card_clean;
                // Deep clean reuses the clean card's icon and color and differs only in forcing
                // needOpt to false and in its title.
                cleanCard.needOpt = false;
                cleanCard.title = LocaleManager.getInstance().getString(R.string.trash_clear_deep_clean1);
                cleanCard.operation = localeManager.getString(R.string.card_check);
                card = cleanCard;
                break;
            }
            case CARD_TYPE_APPLOCK: {
                AppListCard appLockCard = new AppListCard();
                appLockCard.iconBgColorId = R.color.c_673ab7;
                appLockCard.iconId = R.mipmap.card_icon_app_lock;
                appLockCard.title = localeManager.getString(R.string.app_lock_main_title);
                // The list is read once when the card is built, and it must be non-null because
                // size() is called on it next.
                appLockCard.packageNames = CardDataHelper.getInstance().getAppLockPackages();
                int size = appLockCard.packageNames.size();
                // The plural string is used only for two or more apps, so zero and one both use
                // app_lock_des. For example, 3 locked apps select app_lock_des_s, with 3 as the
                // format argument.
                if (size > 1){
                    appLockCard.description = localeManager.getString(R.string.app_lock_des_s, size);
                }else {
                    appLockCard.description = localeManager.getString(R.string.app_lock_des, size);
                }
                appLockCard.operation = localeManager.getString(R.string.card_protect);
                card = appLockCard;
                break;
            }
            case CARD_TYPE_BATTERY_TEMPER: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_2dcdeb;
                cardData.iconId = R.mipmap.card_phone_cooler;
                cardData.title = localeManager.getString(R.string.phone_temper_title);
                cardData.operation = localeManager.getString(R.string.card_check);
                card = cardData;
                break;
            }

            // Battery life gets an icon, a color and an operation label, but this branch sets no
            // title or description.
            case CARD_TYPE_BATTERY_LIFE: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_e88887;
                cardData.iconId = R.mipmap.card_battery_life;
                cardData.operation = localeManager.getString(R.string.card_check);
                card = cardData;
                break;
            }
            case CARD_TYPE_PLUS_MODE:{
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_ffb400;
                cardData.iconId = R.mipmap.ic_plusmode;
                cardData.title = localeManager.getString(R.string.plus_mode_title);
                cardData.description = localeManager.getString(R.string.plus_mode_des);
                // needOpt is true exactly when ModeManager reports that the general mode is not
                // active, read through the application context at build time.
                cardData.needOpt = !ModeManager.getInstance(BatteryPlusApplication.getAppContext()).isGeneralModeActive();
                card = cardData;
                break;
            }

            case CARD_TYPE_LOW_POWER: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_e88887;
                cardData.iconId = R.mipmap.card_icon_low_battery;
                cardData.title = localeManager.getString(R.string.low_power_saving_title);
                cardData.description = localeManager.getString(R.string.low_power_saving_msg);
                card = cardData;
                break;
            }

            case CARD_TYPE_SAVE_LOCK_POWER: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_1fc78f;
                cardData.iconId = R.mipmap.card_phone_locked;
                cardData.title = localeManager.getString(R.string.lock_screen_saving_title);
                cardData.description = localeManager.getString(R.string.lock_screen_saving_msg);
                card = cardData;
                break;
            }

            case CARD_TYPE_OVER_HEAT_COOLER: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_3ac7dc;
                cardData.iconId = R.mipmap.card_overheat_cooler;
                cardData.title = localeManager.getString(R.string.protective_charge_title);
                cardData.description = localeManager.getString(R.string.protective_charge_msg);
                card = cardData;
                break;
            }

            case CARD_TYPE_EXPLOSION_PROTECTION: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_9c76e4;
                cardData.iconId = R.mipmap.card_icon_explosion;
                cardData.title = localeManager.getString(R.string.explosion_protection_title);
                cardData.description = localeManager.getString(R.string.explosion_protection_des);
                card = cardData;
                break;
            }
            // Both status types share this branch and build identical cards apart from the stamped
            // type.
            case CARD_TYPE_BATTERY_STATUS:
            case CARD_TYPE_BATTERY_INFO_STATUS: {
                BatteryStatusCard batteryStatusCard = new BatteryStatusCard();
                // One BatteryInfo snapshot feeds temperature, voltage, level, technology and the
                // overheat check, so every field comes from the same reading.
                BatteryInfo batteryInfo = BatteryTemperatureManager.getInstance().getBatteryInfo(null);
                batteryStatusCard.temperature = BatteryTemperatureManager.getInstance().formatTemperature(batteryInfo.mTemperature);
                batteryStatusCard.voltage = BatteryTemperatureManager.getInstance().formatVoltage(batteryInfo.mVoltage);

                // The total capacity is stored under key_total_battery_mAh, with 0 when it is
                // unset. Only a positive value enables the mAh estimate.
                int mMaxCapacity = SharedPref.getInt(BatteryPlusApplication.getAppContext(), "key_total_battery_mAh", 0);
                if (mMaxCapacity > 0) {
                    // Multiplying before dividing keeps precision under integer math. For example,
                    // 4000 mAh at level 55 gives 4000*55/100 = 2200, shown as "2200mAh", whereas
                    // dividing 55/100 first would truncate to 0.
                    batteryStatusCard.remainingCapacity = (String.valueOf(mMaxCapacity * batteryInfo.mLevel / 100)) + "mAh";
                } else {
                    // Without a stored capacity the card shows the battery technology instead, so
                    // only one of remainingCapacity and technology is filled.
                    batteryStatusCard.technology = batteryInfo.mTechnology;
                }
                batteryStatusCard.overheated = BatteryTemperatureManager.getInstance().isOverheated(batteryInfo);
                card = batteryStatusCard;
                break;
            }
            case CARD_TYPE_STOPPED_AUTO_RUN: {
                StoppedAppCard stoppedCard = new StoppedAppCard();
                stoppedCard.appNames = CardDataHelper.getInstance().getAutoRunStoppedPackages();
                // The summary is formatted with the count of stopped packages, taken from a second
                // CardDataHelper call rather than from appNames.
                stoppedCard.summary = localeManager.getString(R.string.auto_run_stopped, CardDataHelper.getInstance().getAutoRunStoppedPackages().size());
                card = stoppedCard;
                break;
            }
            case CARD_TYPE_STOPPED_PEER_WAKE_UP: {
                StoppedAppCard stoppedCard = new StoppedAppCard();
                stoppedCard.appNames = CardDataHelper.getInstance().getPeerWakeupStoppedPackages();
                // This follows the same pattern as the auto-run branch: a list of names plus a
                // summary formatted with the count.
                stoppedCard.summary = localeManager.getString(R.string.peer_wakeup_stopped, CardDataHelper.getInstance().getPeerWakeupStoppedPackages().size());
                card = stoppedCard;
                break;
            }
            case CARD_TYPE_REMAINING_TIME: {
                RemainingTimeCard remainingTimeCard = new RemainingTimeCard();
                remainingTimeCard.title = localeManager.getString(R.string.remaining_time);
                remainingTimeCard.items = CardDataHelper.getInstance().buildUseTimeItems();
                // 无 break，继续执行下一分支
            }
            // This branch builds the card returned for both remaining-time types, with rows from
            // buildUseTimeItems. CARD_TYPE_REMAINING_TIME_NEW uses buildMainUseTimeItems instead.
            case CARD_TYPE_BATTERY_INFO_REMAINING_TIME: {
                RemainingTimeCard remainingTimeCard = new RemainingTimeCard();
                remainingTimeCard.title = localeManager.getString(R.string.remaining_time);
                remainingTimeCard.items = CardDataHelper.getInstance().buildUseTimeItems();
                card = remainingTimeCard;
                break;
            }
            case CARD_TYPE_OPTIMIZED_LIST: {
                // Only the title is set, so items, cardTypes and packages stay null after this
                // branch.
                OptimizedListCard optimizedListCard = new OptimizedListCard();
                optimizedListCard.title = localeManager.getString(R.string.items_optimized);
                card = optimizedListCard;
                break;
            }
            case CARD_TYPE_POWER_RANK: {
                PowerRankCard powerRankCard = new PowerRankCard();
                powerRankCard.title = localeManager.getString(R.string.suggested_desc_power_in_period);
                // The rows come from CardDataHelper at build time, so the ranking reflects usage
                // at the moment create runs.
                powerRankCard.items = CardDataHelper.getInstance().getPowerUsageItems();
                card = powerRankCard;
                break;
            }
            case CARD_TYPE_REMAINING_TIME_NEW: {
                RemainingTimeCard remainingTimeCard = new RemainingTimeCard();
                remainingTimeCard.title = localeManager.getString(R.string.remaining_time);
                remainingTimeCard.items = CardDataHelper.getInstance().buildMainUseTimeItems();
                card = remainingTimeCard;
                break;
            }
            case CARD_TYPE_ONE_TAP_OPT: {
                OneTapOptCard oneTapOptCard = new OneTapOptCard();
                oneTapOptCard.iconBgColorId = R.color.c_94e85e;
                oneTapOptCard.iconId = R.mipmap.card_icon_opt;
                oneTapOptCard.title = localeManager.getString(R.string.one_tap_opt_title);
                oneTapOptCard.packageNames = CardDataHelper.getInstance().getBoostPackages();
                oneTapOptCard.description = localeManager.getString(R.string.one_tap_opt_des_normal);
                // extendTime is computed by BatteryCapacity with -1L as the argument. The auto-run
                // and peer wake-up branches call their own BatteryCapacity methods with -1 in the
                // same way.
                oneTapOptCard.extendTime = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
                card = oneTapOptCard;
                break;
            }
            case CARD_TYPE_AUTO_RUN: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_9c76e4;
                cardData.iconId = R.mipmap.card_icon_stubborn_app;
                cardData.title = localeManager.getString(R.string.advanced_save_title);
                cardData.description = localeManager.getString(R.string.advanced_save_nomal_msg);
                // The time gain for stopping auto-run apps is computed at build time; the
                // description stays the normal variant regardless of state.
                cardData.extendTime = BatteryCapacity.getInstance().getAutorunStopTime(-1);
                cardData.operation = localeManager.getString(R.string.card_check);
                card = cardData;
                break;
            }
            case CARD_TYPE_PEER_WAKE_UP: {
                PeerWakeUpCard cardData = new PeerWakeUpCard();
                cardData.iconBgColorId = R.color.c_54d4ec;
                cardData.iconId = R.mipmap.card_icon_peer_wakeup;
                cardData.title = localeManager.getString(R.string.peer_wakeup_saving_title);
                if (cardData.needOpt) {
                    cardData.description = localeManager.getString(R.string.peer_wakeup_saving_msg_need_opt);
                } else {
                    cardData.description = localeManager.getString(R.string.peer_wakeup_saving_msg_nomal);
                }
                // The time gain comes from getPeerGroupStopTime with the same -1 argument used by
                // the other time-extending cards.
                cardData.extendTime = BatteryCapacity.getInstance().getPeerGroupStopTime(-1);
                cardData.operation = localeManager.getString(R.string.card_check);
                card = cardData;
                break;
            }
            case CARD_TYPE_SCREEN_BR: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_fdb32b;
                cardData.iconId = R.mipmap.card_icon_brightness;
                cardData.title = localeManager.getString(R.string.mode_field_screen_brightness);
                card = cardData;
                break;
            }
            case CARD_TYPE_SCREEN_TIMEOUT: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_1fc78f;
                cardData.iconId = R.mipmap.card_icon_timeout;
                cardData.title = localeManager.getString(R.string.mode_field_screen_timeout);
                card = cardData;
                break;
            }
            case CARD_TYPE_CHARGE_MAINTENANCE_OPEND: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_1fc78f;
                cardData.iconId = R.mipmap.icon_opend;
                cardData.title = localeManager.getString(R.string.task_open_succeed);
                cardData.description = localeManager.getString(R.string.charging_maintenance_opend_des);
                card = cardData;
                break;
            }
            case CARD_TYPE_SMART_CHARGE: {
                CardData cardData = new CardData();
                cardData.iconId = R.mipmap.card_icon_smart_charge;
                cardData.iconBgColorId = R.color.c_2196f3;
                cardData.title = localeManager.getString(R.string.smart_charge_title);
                card = cardData;
                break;
            }
            case CARD_TYPE_FLOAT_WINDOW: {
                CardData cardData = new CardData();
                cardData.iconId = R.mipmap.ic_float_window;
                cardData.iconBgColorId = R.color.c_2196f3;
                cardData.title = localeManager.getString(R.string.float_window_title);
                cardData.description = localeManager.getString(R.string.float_window_des);
                // The enable label is upper-cased here, while the charge maintenance card uses the
                // same string unchanged.
                cardData.operation = localeManager.getString(R.string.enable).toUpperCase();
                card = cardData;
                break;
            }
            case CARD_TYPE_FLOAT_WINDOW_OPEND: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_2196f3;
                cardData.iconId = R.mipmap.ic_float_window;
                cardData.title = localeManager.getString(R.string.task_open_succeed);
                cardData.description = localeManager.getString(R.string.float_window_opend);
                card = cardData;
                break;
            }
            case CARD_TYPE_APP_BOOSTER: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_ffb400;
                cardData.iconId = R.mipmap.card_icon_app_booster;
                cardData.title = localeManager.getString(R.string.app_booster_title);
                cardData.description = localeManager.getString(R.string.app_booster_des);
                cardData.operation = localeManager.getString(R.string.card_check);
                card = cardData;
                break;
            }
            case CARD_TYPE_SMART_CHARGE_OPEND: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_1fc78f;
                cardData.iconId = R.mipmap.icon_opend;
                cardData.title = localeManager.getString(R.string.task_open_succeed);
                cardData.description = localeManager.getString(R.string.smart_charge_opend);
                card = cardData;
                break;
            }
            case CARD_TYPE_BOOST_CHARGE_OPEND: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_1fc78f;
                cardData.iconId = R.mipmap.icon_opend;
                cardData.title = localeManager.getString(R.string.task_open_succeed);
                cardData.description = localeManager.getString(R.string.boost_charge_opend);
                card = cardData;
                break;
            }
            case CARD_TYPE_SCREEN_BR_OPEND: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_fdb32b;
                cardData.iconId = R.mipmap.card_icon_brightness;
                cardData.description = localeManager.getString(R.string.screen_bright_opend);
                // This reads the previous brightness level saved in sp_name_new_task, defaulting
                // to 45. The value gets a percent sign in the restore label, so 45 shows as "45%".
                int mLevel = SharedPref.getInt("sp_name_new_task", "key_lase_br_level", 45);
                cardData.operation = localeManager.getString(R.string.restore, mLevel + "%");
                card = cardData;
                break;
            }

            case CARD_TYPE_SCREEN_TIMEOUT_OPEND: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_1fc78f;
                cardData.iconId = R.mipmap.card_icon_timeout;
                cardData.description = localeManager.getString(R.string.lock_screen_des);
                int timeOutLevel = SharedPref.getInt("sp_name_new_task", "key_last_screentimeout_level", 120);
                // Dividing by 60 treats the saved timeout as seconds before formatMinutes. The
                // default of 120 gives 2, and integer division drops the remainder, so 90 gives 1.
                int mTime = timeOutLevel / 60;
                cardData.operation = localeManager.getString(R.string.restore, NumberUtils.formatMinutes(mTime));
                card = cardData;
                break;
            }
            case CARD_TYPE_CONDITION: {
                // Condition and calendar cards get nothing here beyond the type stamped at the
                // end.
                card = new ConditionCard();
                break;
            }
            // Charging and save groups are built the same way as the section groups above, a
            // GroupCard with only a title.
            case CARD_TYPE_GROUP_CHARGING: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.charging_title);
                card = groupCard;
                break;
            }
            case CARD_TYPE_GROUP_SAVE: {
                GroupCard groupCard = new GroupCard();
                groupCard.groupTitle = localeManager.getString(R.string.save_title);
                card = groupCard;
                break;
            }
            case CARD_TYPE_SWITCH_LIST: {
                // card is assigned before title and description are filled, but it is the same
                // object, so the returned card carries both.
                SwitchDetectionListCard card1 = new SwitchDetectionListCard();
                card = card1;
                card1.title = localeManager.getString(R.string.switch_detection_title);
                card1.description = localeManager.getString(R.string.switch_detection_des);
            }
            break;
            case CARD_TYPE_MODE_SAVE: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_51afff;
                cardData.iconId = R.mipmap.mode_save_icon;
                cardData.title = localeManager.getString(R.string.power_save_mode_title);
                cardData.description = localeManager.getString(R.string.power_save_mode_msg);
                card = cardData;
                break;
            }
            case CARD_TYPE_SMART_SAVE: {
                CardData cardData = new CardData();
                cardData.iconBgColorId = R.color.c_5bd4ea;
                cardData.iconId = R.mipmap.smart_save_icon;
                cardData.title = localeManager.getString(R.string.smart_power_save_mode_title);
                cardData.description = localeManager.getString(R.string.smart_power_save_mode_msg);
                card = cardData;
                break;
            }
            case CARD_TYPE_CHARGE_MAINTENANCE: {
                CardData cardData = new CardData();
                // The operation uses the enable string as-is, not upper-cased as in the float
                // window card.
                cardData.title = localeManager.getString(R.string.charge_maintenance);
                cardData.iconId = R.mipmap.icon_charge_maintenance;
                cardData.iconBgColorId = R.color.c_3f87ff;
                cardData.description = localeManager.getString(R.string.charging_maintenance_des);
                cardData.operation = localeManager.getString(R.string.enable);
                card = cardData;
                break;

            }
            case CARD_TYPE_CHARGE_STATUS: {
                // Charge status returns a bare CardData with no icon or text, distinguished only
                // by its type.
                card = new CardData();
                // 不需要操作
                break;
            }
            case CARD_TYPE_CHARGE_NOTICE: {
                // count is not set here and keeps its int default of 0.
                ChargeNoticeCard chargeNoticeCard = new ChargeNoticeCard();
                chargeNoticeCard.title = localeManager.getString(R.string.charge_notice_lv2_title);
                chargeNoticeCard.description = localeManager.getString(R.string.charge_notice_lv2);
                chargeNoticeCard.operation = localeManager.getString(R.string.got_it);
                card = chargeNoticeCard;
                break;
            }
            case CARD_TYPE_CHARGE_CALENDAR: {
                card = new CalendarCard();
                break;
            }
        }
        // card is null only when the type matched no case. Every built card gets its type here,
        // which is the only thing separating cards that share a class.
        if (card != null) {
            card.type = type;
        }
        return card;
    }
}

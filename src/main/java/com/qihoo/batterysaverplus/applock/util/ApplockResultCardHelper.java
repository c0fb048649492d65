/*
 * Chooses which optimization card to show on the app-lock result screen and supplies its text,
 * icon, colors, stats events and follow-up action. nextCard tries the clean group before the boost
 * group, and each candidate passes through filterCard to an availability check. That check reads,
 * and sometimes rewrites, a per-card window start time and show counter in SharedPref.
 * incrementCardTimes and saveCardLimit move the same counter keys, and saveCardShowTime moves the
 * window keys, so the checks and the updates share one persisted state. For SingleAppNeeOpt and
 * Delay the check must run before the value, description or result getters, because it stores the
 * label and the delay minutes those getters read.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.applock.CleanAllManager;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.language.LanguageUtil;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.security.library.applock.util.KeyguardHelper;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.text.LabelFormatter;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Held as one eagerly created instance, so its constructor runs once, at class initialization, and
 * the context and total memory it captures stay fixed from then on.
 */
public class ApplockResultCardHelper {
    private static final String TAG = "ApplockResultCardHelper";
    /**
     * saveLastShownCard persists these type numbers and getLastShownCard matches them, so
     * renumbering or reusing a number would make previously stored values map to a different card
     * or to none.
     */
    public enum Card {
        CleanAll(0),
        CoolDown(1),
        SingleAppNeeOpt(2),
        RAM(3),
        RecToKill(4),
        Delay(5);
        private int type;

        Card(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * Application context captured at construction and used by every method that does not take its
     * own context parameter.
     */
    private Context context;
    /**
     * Read once; findTopMemoryProcess compares processes against 10% of it, while the static
     * helpers and getCardResult call Utils.getMemoryTotalKb afresh.
     */
    private long memoryTotalKb;
    /**
     * Set only when findTopMemoryProcess finds a match, so it keeps an earlier label, or stays
     * null before any match, when a later search finds nothing.
     */
    private String singleAppLabel;

    public static ApplockResultCardHelper getInstance() {
        return instance;
    }

    private static ApplockResultCardHelper instance = new ApplockResultCardHelper();

    private ApplockResultCardHelper() {
        memoryTotalKb = Utils.getMemoryTotalKb();
        context = BatteryPlusApplication.getAppContext();
    }

    /**
     * Returns the same card when its availability check passes and null otherwise; a null card
     * throws NullPointerException at the switch. Several checks write SharedPref when their window
     * has lapsed, so calling this is not free of side effects.
     */
    public Card filterCard(Card card) {
        Card allowCard = null;
        switch (card) {
            case CleanAll:
                if (isCleanAllAvailable()) {
                    allowCard = Card.CleanAll;
                }
                break;
            case CoolDown:
                if (isCoolDownAvailable()) {
                    allowCard = Card.CoolDown;
                }
                break;
            case SingleAppNeeOpt:
                if (isSingleAppAvailable(context)) {
                    allowCard = Card.SingleAppNeeOpt;
                }
                break;
            case RAM:
                if (isRamAvailable(context)) {
                    allowCard = Card.RAM;
                }
                break;
            case RecToKill:
                if (isRecToKillAvailable(context)) {
                    allowCard = Card.RecToKill;
                }
                break;
            case Delay:
                if (isDelayAvailable(context)) {
                    allowCard = Card.Delay;
                }
                break;
        }
        return allowCard;
    }

    /**
     * Boost cards are considered only when no clean card passes, and null comes back when neither
     * group yields one.
     */
    public Card nextCard() {
        Card card = pickCleanCard();
        if (card != null) {
            return card;
        } else {
            card = pickBoostCard();
            if (card != null) {
                return card;
            }
        }
        return card;
    }

    /**
     * When AppConfig reports the device as already optimized, CleanAll is the only candidate and
     * no shuffle happens. Otherwise CleanAll and CoolDown are tried in random order, and the first
     * one that filterCard accepts wins.
     */
    public Card pickCleanCard() {
        List<Card> cleanCards = new ArrayList<>();
        cleanCards.add(Card.CleanAll);
        if (!AppConfig.getInstance(context).isOptimized()) {
            cleanCards.add(Card.CoolDown);
            Collections.shuffle(cleanCards);
        }
        for (Card card : cleanCards) {
            card = filterCard(card);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /**
     * Yields nothing when the device is optimized. Otherwise the four boost cards are tried in a
     * fresh random order on each call, so two calls under the same conditions can return different
     * cards.
     */
    private Card pickBoostCard() {
        if (!AppConfig.getInstance(context).isOptimized()) {
            List<Card> boostCards = new ArrayList<>();
            boostCards.add(Card.SingleAppNeeOpt);
            boostCards.add(Card.RAM);
            boostCards.add(Card.RecToKill);
            boostCards.add(Card.Delay);
            Collections.shuffle(boostCards);
            for (Card card : boostCards) {
                card = filterCard(card);
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Needs CleanAllManager to report that cleaning is possible, then applies the window rule. If
     * more hours than configured (queried with 48) have passed since the stored window start, the
     * counter is reset, the window restarts at now and the card is allowed; otherwise it is
     * allowed only while the stored count is below the configured times.
     */
    public boolean isCleanAllAvailable() {
        if (CleanAllManager.getInstance().canCleanAll()) {
            long time = SharedPref.getLong(context, "app_lock_card_clean_all_app", 0L);
            // Math.abs makes a stored time in the future, such as after the clock is set back,
            // count as elapsed by its distance from now, so the window can also reset in that
            // case.
            long duration = Math.abs(System.currentTimeMillis() - time);
            int limit = 0;
            boolean needCheck = true;
            // The L suffix makes the product long, so large hour values cannot overflow int; with
            // 48 hours the window is 48 × 3,600,000 = 172,800,000 ms.
            if (duration > AppLockPrefs.getCardCleanAllHour(context, 48) * 3600000L) {
                SharedPref.putInt(context, "app_lock_card_clean_all_app_times", 0);
                saveCardShowTime(Card.CleanAll);
                // A freshly restarted window allows the card whatever the configured times are,
                // even a limit of zero.
                needCheck = false;
            } else {
                limit = SharedPref.getInt(context, "app_lock_card_clean_all_app_times", 0);
            }
            if (limit < AppLockPrefs.getCardCleanAllTimes(context)) {
                needCheck = false;
            }
            if (!needCheck) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Considered only when CardDataHelper reports a battery temperature above 36, so exactly 36
     * never qualifies. After that, the window rule applies with a 3-hour query.
     */
    public boolean isCoolDownAvailable() {
        boolean css = false;
        int battemp = CardDataHelper.getInstance().getBatteryTemperature();
        if (battemp > 36) {
            css = true;
            long time = SharedPref.getLong(context, "app_lock_card_cool_down", 0L);
            long duration = Math.abs(System.currentTimeMillis() - time);
            int limit = 0;
            if (duration > AppLockPrefs.getCardCoolDownYcHour(context, 3) * 3600000L) {
                SharedPref.putInt(context, "app_lock_card_cool_down_times", 0);
                saveCardShowTime(Card.CoolDown);
            } else {
                limit = SharedPref.getInt(context, "app_lock_card_cool_down_times", 0);
            }
            // Unlike isCleanAllAvailable, a fresh window still fails when the configured times is
            // zero, because the reset count of 0 is compared with >=.
            if (limit >= AppLockPrefs.getCardCoolDownYcTimes(context)) {
                css = false;
            }
        }
        return css;
    }

    /**
     * Runs the window rule even when no heavy process exists, so a call can restart the window
     * without the card being shown. The card needs the count below the configured times and a
     * running process above the memory threshold, and a match also stores that process's label in
     * singleAppLabel.
     */
    public boolean isSingleAppAvailable(Context context) {
        long time = SharedPref.getLong(context, "app_lock_card_boost_single_app", 0L);
        long duration = Math.abs(System.currentTimeMillis() - time);
        int limit = 0;
        boolean cs = false;
        if (duration > AppLockPrefs.getCardSingleAppNeedOptYcHour(context, 2) * 3600000L) {
            // the interval has elapsed, start counting again
            SharedPref.putInt(context, "app_lock_card_boost_single_app_times", 0);
            saveCardShowTime(Card.SingleAppNeeOpt);
        } else {
            limit = SharedPref.getInt(context, "app_lock_card_boost_single_app_times", 0);
        }
        // The heavy-process search runs only while under the limit, so singleAppLabel is not
        // refreshed once the count is used up.
        if (limit < AppLockPrefs.getCardSingleAppNeedOptYcTimes(context)) {
            if (findTopMemoryProcess() != null) {
                cs = true;
            }
        }
        return cs;
    }

    /**
     * Requires memory usage above 70 percent and a positive releasable amount, so 70 itself fails.
     * Only then is the window read or restarted (1-hour query) and the count compared with >=, as
     * in isCoolDownAvailable.
     */
    public boolean isRamAvailable(Context context) {
        int temp = AppConfig.getInstance(context).getMemoryUsagePercent();
        long ram = AppConfig.getInstance(context).getReleasableMemory();
        boolean reallease = false;
        if (!(temp <= 70 || ram <= 0)) {
            reallease = true;
            long time = SharedPref.getLong(context, "app_lock_card_release_ram", 0L);
            long duration = Math.abs(System.currentTimeMillis() - time);
            int limit = 0;
            if (duration > AppLockPrefs.getCardRamYcHour(context, 1) * 3600000L) {
                SharedPref.putInt(context, "app_lock_card_release_ram_times", 0);
                saveCardShowTime(Card.RAM);
            } else {
                limit = SharedPref.getInt(context, "app_lock_card_release_ram_times", 0);
            }
            if (limit >= AppLockPrefs.getCardRamYcTimes(context)) {
                reallease = false;
            }
        }
        return reallease;
    }

    /**
     * Estimates extra battery minutes from the battery level, the currently free memory (total
     * minus used) and the releasable memory; the card needs more than 30 minutes.
     */
    public boolean isDelayAvailable(Context context) {
        long beforeOptRam = AppConfig.getInstance(context).getReleasableMemory();
        long afterOptRam = Utils.getMemoryTotalKb() - NetworkUtil.getUsedMemory();
        int canDelay = NetworkUtil.estimateDelayMinutes(getBatteryLevel(context), afterOptRam, beforeOptRam);
        if ((canDelay > 30)) {
            // Stored before the count is checked, so getCardValue and getCardResult read the
            // latest qualifying estimate even when the count then blocks the card.
            SharedPref.putInt(context, "key_applock_can_delay_time", canDelay);
            long time = SharedPref.getLong(context, "key_app_lock_delay", 0L);
            long duration = Math.abs(System.currentTimeMillis() - time);
            boolean needCheck = true;
            int limit = 0;
            if (duration > AppLockPrefs.getCardDelayHour(context, 2) * 3600000L) {
                SharedPref.putInt(context, "key_app_lock_delay_times", 0);
                saveCardShowTime(Card.Delay);
            } else {
                limit = SharedPref.getInt(context, "key_app_lock_delay_times", 0);
            }
            if (limit < AppLockPrefs.getCardDelayTimes(context)) {
                needCheck = false;
            }
            if (!needCheck) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the window rule first (1-hour query). It then requires a non-empty running-process
     * list, and a null list is treated like an empty one.
     */
    public boolean isRecToKillAvailable(Context context) {
        long time = SharedPref.getLong(context, "app_lock_card_rec_to_kill", 0L);
        long duration = Math.abs(System.currentTimeMillis() - time);
        int limit = 0;
        boolean needCheck = false;
        if (duration > AppLockPrefs.getCardRecToKillYcHour(context, 1) * 3600000L) {
            SharedPref.putInt(context, "app_lock_card_rec_to_kill_times", 0);
            saveCardShowTime(Card.RecToKill);
        } else {
            limit = SharedPref.getInt(context, "app_lock_card_rec_to_kill_times", 0);
        }
        if (limit < AppLockPrefs.getCardRecToKillYcTimes(context)) {
            needCheck = true;
        }
        if (needCheck) {
            List<ProcessInfo> processInfoList = AppConfig.getInstance(context).getRunningProcesses();
            if (processInfoList == null || processInfoList.isEmpty()) {
                needCheck = false;
            } else {
                needCheck = true;
            }
        }
        return needCheck;
    }

    /**
     * Returns the first process in list order whose useMemory exceeds 10% of the total read at
     * construction, which is not necessarily the largest. For example, a total of 4,000,000 gives
     * a threshold of 400,000, so a process at 400,000 does not qualify and one at 400,001 does.
     */
    private ProcessInfo findTopMemoryProcess() {
        List<ProcessInfo> processInfoList = AppConfig.getInstance(context).getRunningProcesses();
        if (processInfoList != null && !processInfoList.isEmpty()) {
            long topLimit = (long) (memoryTotalKb * 0.10f);
            for (ProcessInfo processInfo : processInfoList) {
                if (processInfo.useMemory > topLimit) {
                    // isSingleAppAvailable relies on this side effect; if the label cannot be
                    // loaded, an empty string is stored.
                    singleAppLabel = loadAppLabel(context, processInfo.packageName);
                    return processInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string when the application info is null or when any exception is thrown
     * while loading, so callers never receive null from here.
     */
    private String loadAppLabel(Context context, String pkg) {
        try {
            ApplicationInfo appIf = KeyguardHelper.getApplicationInfo(pkg, context);
            if (appIf != null) {
                return appIf.loadLabel(context.getPackageManager()).toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * True only when the locked list is non-null, non-empty and contains the package; a null list
     * gives false rather than an exception.
     */
    public boolean isInLockList(Context context, String pkg) {
        List<String> privateList = AppConfig.getInstance(context).getLockedPackages();
        boolean isInLockList = false;
        if (privateList != null && !privateList.isEmpty() && privateList.contains(pkg)) {
            isInLockList = true;
        }
        return isInLockList;
    }

    /**
     * Allowed only below 85 percent battery and for a supported language. The window rule then
     * applies with its own keys: a 1-hour query and the app_lock_lucy_show_times count, compared
     * with >= against the configured times. The window start is written through recordLuckyTime
     * because this check has no Card value.
     */
    public boolean isLuckyAvailable(int batteryLevel) {
        boolean allow = false;
        if (batteryLevel < 85 && LanguageUtil.isSupportedLanguage(context)) {
            allow = true;
            long time = SharedPref.getLong(context, "app_lock_card_lucky", 0L);
            long duration = Math.abs(System.currentTimeMillis() - time);
            int limit = 0;
            if (duration > AppLockPrefs.getCardLucyYcHour(context, 1) * 3600000L) {
                SharedPref.putInt(context, "app_lock_lucy_show_times", 0);
                recordLuckyTime();
            } else {
                limit = SharedPref.getInt(context, "app_lock_lucy_show_times", 0);
            }
            if (limit >= AppLockPrefs.getCardLucyYcTimes(context)) {
                allow = false;
            }
        }
        return allow;
    }

    /**
     * Passes total memory minus the given amount, together with the amount itself, to the estimate
     * and joins the two returned parts. A null array or empty parts become empty strings, so the
     * result can be "".
     */
    public static String formatRemainingTime(Context context, long memory) {
        long time = Utils.getMemoryTotalKb() - memory;
        String[] gdata = NetworkUtil.estimateRemainingTime(getBatteryLevel(context), time, memory);
        String timeStr = "";
        String typeStr = "";
        if (gdata != null) {
            if (!TextUtils.isEmpty(gdata[0])) {
                timeStr = gdata[0];
            }
            if (!TextUtils.isEmpty(gdata[1])) {
                typeStr = gdata[1];
            }
        }
        return timeStr + typeStr;
    }

    // according to the Android developer user guide,
    // the battery information will be got from the returned intent
    // of BroadcastReceiver.onReceive(Intent intent) or
    // via the return value of Context.registerReceiver(BroadcastReceiver, IntentFilter)
    // when a IntentFilter specify the target to be ACTION_BATTERY_CHANGED
    public static int getBatteryLevel(Context context) {
        // A null receiver registers nothing and just returns the current sticky intent, so no
        // unregister call is needed.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras give 50 as a neutral value instead of a negative percentage.
        if (level == -1 || scale == -1) {
            return 50;
        }
        // Float division, then truncation: level 2 on scale 3 gives 66.67 and returns 66; level 45
        // on scale 100 returns 45.
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    /**
     * Scales the amount by 1024 before formatSize, unlike the CleanAll branch of getCardResult,
     * which passes its stored size straight through. The two parts are joined, with empty strings
     * for a null array or empty parts.
     */
    public static String formatMemorySize(long memory) {
        String[] gdata = NetworkUtil.formatSize(memory * 1024);
        String memoryStr = "";
        String typeStr = "";
        if (gdata != null) {
            if (!TextUtils.isEmpty(gdata[0])) {
                memoryStr = gdata[0];
            }
            if (!TextUtils.isEmpty(gdata[1])) {
                typeStr = gdata[1];
            }
        }
        return memoryStr + typeStr;
    }

    /**
     * SingleAppNeeOpt, RAM and Delay share one title string. Every card has a case, so the empty
     * default appears only for a card added later without one.
     */
    public String getCardTitle(Card card) {
        String title = "";
        LocaleManager localeManager = LocaleManager.getInstance();
        switch (card) {
            case CleanAll:
                title = localeManager.getString(R.string.home_tab_clear_up);
                break;
            case CoolDown:
                title = localeManager.getString(R.string.applock_title_cool_down);
                break;
            case SingleAppNeeOpt:
                title = localeManager.getString(R.string.notify_super_save_btntext);
                break;
            case RAM:
                title = localeManager.getString(R.string.notify_super_save_btntext);
                break;
            case RecToKill:
                title = localeManager.getString(R.string.speed_bar_but_msg);
                break;
            case Delay:
                title = localeManager.getString(R.string.notify_super_save_btntext);
                break;
        }
        return title;
    }

    /**
     * CoolDown and RecToKill have no case and give an empty string. SingleAppNeeOpt returns the
     * label from the latest successful findTopMemoryProcess. Delay returns the stored estimate,
     * falling back to 31 (just over the 30-minute threshold) when none was stored.
     */
    public String getCardValue(Card card) {
        String value = "";
        LocaleManager.getInstance();
        switch (card) {
            case CleanAll:
                value = CleanAllManager.getInstance().getCleanAllValue();
                break;
            case SingleAppNeeOpt:
                value = "";
                if (!TextUtils.isEmpty(singleAppLabel)) {
                    value = singleAppLabel;
                }
                break;
            case RAM:
                value = String.valueOf(AppConfig.getInstance(context).getReleasableMemory());
                break;
            case Delay:
                value = String.valueOf(SharedPref.getInt(context, "key_applock_can_delay_time", 31));
                break;
        }
        return value;
    }

    /**
     * CoolDown reads the temperature again at call time, so it can differ from the reading that
     * made the card available. SingleAppNeeOpt formats singleAppLabel, which depends on
     * isSingleAppAvailable having run first, and RAM fills its placeholder with an empty string.
     */
    public String getCardDescription(Card card) {
        String desc = "";
        LocaleManager localeManager = LocaleManager.getInstance();
        switch (card) {
            case CleanAll:
                desc = localeManager.getString(R.string.applock_des_clean_all);
                break;
            case CoolDown:
                desc = localeManager.getFormattedString(R.string.applock_result_card_overheat, String.valueOf(CardDataHelper.getInstance().getBatteryTemperature()));
                break;
            case SingleAppNeeOpt:
                desc = localeManager.getFormattedString(R.string.applock_result_card_consume_power,
                        LabelFormatter.formatLabel(singleAppLabel, context.getPackageManager()));
                break;
            case RAM:
                desc = localeManager.getFormattedString(R.string.applock_result_card_drain_ram, "");
                break;
            case RecToKill:
                desc = localeManager.getFormattedString(R.string.applock_result_card_drain_app, String.valueOf((long) AppConfig.getInstance(context).getKillableAppCount()));
                break;
            case Delay:
                desc = localeManager.getString(R.string.applock_result_card_optimize);
                break;
        }
        return desc;
    }

    /**
     * Each card has its own click event id, separate from the ids that reportCardShown sends.
     */
    public void reportCardClicked(Card card) {
        switch (card) {
            case CleanAll:
                StatsReporter.reportEvent(71002);
                break;
            case CoolDown:
                StatsReporter.reportEvent(71004);
                break;
            case SingleAppNeeOpt:
                StatsReporter.reportEvent(71008);
                break;
            case RAM:
                StatsReporter.reportEvent(71006);
                break;
            case RecToKill:
                StatsReporter.reportEvent(71012);
                break;
            case Delay:
                StatsReporter.reportEvent(71017);
                break;
        }
    }

    /**
     * Loads from the application context's resources on every call. SingleAppNeeOpt and RAM share
     * one icon, and RecToKill and Delay share another.
     */
    public Drawable getCardIcon(Card card) {
        Drawable drawable = null;
        switch (card) {
            case CleanAll:
                drawable = context.getResources().getDrawable(R.mipmap.applock_junk);
                break;
            case CoolDown:
                drawable = context.getResources().getDrawable(R.mipmap.applock_temperature);
                break;
            case SingleAppNeeOpt:
                drawable = context.getResources().getDrawable(R.mipmap.applock_app);
                break;
            case RAM:
                drawable = context.getResources().getDrawable(R.mipmap.applock_app);
                break;
            case RecToKill:
                drawable = context.getResources().getDrawable(R.mipmap.applock_battery);
                break;
            case Delay:
                drawable = context.getResources().getDrawable(R.mipmap.applock_battery);
                break;
        }
        return drawable;
    }

    /**
     * Returns a drawable resource id rather than a Drawable; 0 comes back only for a card without
     * a case.
     */
    public int getCardActionBg(Card card) {
        int bgRes = 0;
        switch (card) {
            case CleanAll:
                bgRes = R.drawable.applock_card_action_bg_yellow;
                break;
            case CoolDown:
                bgRes = R.drawable.applock_card_action_bg_oringe;
                break;
            case SingleAppNeeOpt:
                bgRes = R.drawable.applock_card_action_bg_blue;
                break;
            case RAM:
                bgRes = R.drawable.applock_card_action_bg_green;
                break;
            case RecToKill:
                bgRes = R.drawable.applock_card_action_bg_blue;
                break;
            case Delay:
                bgRes = R.drawable.applock_card_action_bg_green;
                break;
        }
        return bgRes;
    }

    /**
     * Same mapping shape as getCardActionBg, for the gradient: SingleAppNeeOpt and RecToKill share
     * green, and RAM and Delay share grass green.
     */
    public int getCardGradientBg(Card card) {
        int bgRes = 0;
        switch (card) {
            case CleanAll:
                bgRes = R.drawable.applock_grad_bg_yellow;
                break;
            case CoolDown:
                bgRes = R.drawable.applock_grad_bg_red;
                break;
            case SingleAppNeeOpt:
                bgRes = R.drawable.applock_grad_bg_green;
                break;
            case RAM:
                bgRes = R.drawable.applock_grad_bg_grassgreen;
                break;
            case RecToKill:
                bgRes = R.drawable.applock_grad_bg_green;
                break;
            case Delay:
                bgRes = R.drawable.applock_grad_bg_grassgreen;
                break;
        }
        return bgRes;
    }

    /**
     * Runs the action behind a card. CleanAll goes to CleanAllManager; CoolDown, SingleAppNeeOpt,
     * RAM and RecToKill clear the AppConfig cache; Delay has no case, so nothing runs for it.
     */
    public void clearCardCache(Card card, String pkg) {
        switch (card) {
            case CoolDown:
                AppConfig.getInstance(context).clearCache();
                break;
            case CleanAll:
                CleanAllManager.getInstance().cleanAll();
                break;
            case SingleAppNeeOpt:
                AppConfig.getInstance(context).clearCache();
                break;
            case RAM:
                AppConfig.getInstance(context).clearCache();
                break;
            case RecToKill:
                AppConfig.getInstance(context).clearCache();
                break;
        }
    }

    /**
     * Builds the message shown after the action. The memory-based cards re-read releasable memory
     * at call time, so their numbers can differ from those when the card was chosen.
     */
    public String getCardResult(Card card) {
        String result = "";
        LocaleManager localeManager = LocaleManager.getInstance();
        switch (card) {
            case CleanAll:
                // Formatted directly, and 0 when no scan size was stored.
                long totalSize = SharedPref.getLong(context, "key_all_app_scan_size", 0L);
                String[] data = NetworkUtil.formatSize(totalSize);
                result = localeManager.getFormattedString(R.string.applock_result_clean_all, data[0] + data[1]);
                break;
            case CoolDown:
                result = localeManager.getString(R.string.applock_result_cool_down);
                break;
            case SingleAppNeeOpt:
                long memory = AppConfig.getInstance(context).getReleasableMemory();
                result = localeManager.getFormattedString(R.string.applock_result_realease, formatMemorySize(memory), formatRemainingTime(context, memory));
                break;
            case RAM:
                long memory1 = AppConfig.getInstance(context).getReleasableMemory();
                result = localeManager.getFormattedString(R.string.applock_result_realease, formatMemorySize(memory1), formatRemainingTime(context, memory1));
                break;
            case RecToKill:
                long memory2 = AppConfig.getInstance(context).getReleasableMemory();
                long killSize = AppConfig.getInstance(context).getKillableAppCount();
                // Integer division truncates: 500,000 releasable out of 4,000,000 total gives
                // 50,000,000 / 4,000,000 = 12, shown as "12%".
                String percent = (int) (memory2 * 100 / Utils.getMemoryTotalKb()) + "%";
                result = localeManager.getFormattedString(R.string.applock_result_kill_size, killSize, percent);
                break;
            case Delay:
                // Falls back to 0 here, while getCardValue falls back to 31; with 0, formatMinutes
                // shows "1" with the single-minute label.
                int delay = SharedPref.getInt(context, "key_applock_can_delay_time", 0);
                String data2[] = formatMinutes(context, delay);
                result = localeManager.getFormattedString(R.string.applock_result_card_optimize_result, data2[0] + data2[1]);
                break;
        }
        return result;
    }

    /**
     * Returns a number and a unit label as two parts. Up to 1 minute uses the singular-minute
     * label, 2 to 59 the plural, 60 to 65 the singular-hour label and 66 or more the plural-hour
     * label. Hours are shown as whole hours plus the leftover minutes as a fraction of an hour.
     */
    public static String[] formatMinutes(Context context, int minutes) {
        String timeStr;
        float time = 1;
        // NumberFormat.getInstance follows the default locale, so the decimal separator does too.
        NumberFormat numberFormat = NumberFormat.getInstance();
        int timeHour = 0;
        if (minutes <= 1) {
            time = minutes;
            timeStr = context.getString(R.string.boost_battery_min);
        } else if (minutes >= 60) {
            if (minutes < 66) {
                // Exactly 60 minutes gives time 0 and timeHour 1, so the block below drops
                // decimals and shows "1".
                time = minutes % 60 / 60f;
                timeHour = minutes / 60;
                timeStr = context.getString(R.string.boost_battery_hour);
            } else {
                // For example, 90 minutes gives 1 + 30 / 60 = 1.5, shown as "1.5", and 125 gives 2
                // + 0.083, shown with one digit as "2.1".
                time = minutes % 60 / 60f;
                timeHour = minutes / 60;
                timeStr = context.getString(R.string.boost_battery_hours);
            }
        } else {
            time = minutes;
            timeStr = context.getString(R.string.boost_battery_mins);
        }
        // One decimal is allowed only when there is a positive fractional part; otherwise the
        // value is shown without decimals, and with no whole hours it is replaced by 1.
        if (time > 0) {
            numberFormat.setMaximumFractionDigits(1);
        } else {
            numberFormat.setMaximumFractionDigits(0);
            // 120 minutes gives time 0 and timeHour 2, so "2" is shown. A count of 0 or a negative
            // count shows "1".
            time = timeHour > 0 ? 0 : 1;
        }
        return new String[]{numberFormat.format(timeHour + time), timeStr};
    }

    /**
     * Each card has its own shown event id, separate from the click ids in reportCardClicked.
     */
    public void reportCardShown(Card card) {
        switch (card) {
            case CleanAll:
                StatsReporter.reportEvent(71003);
                break;
            case CoolDown:
                StatsReporter.reportEvent(71005);
                break;
            case SingleAppNeeOpt:
                StatsReporter.reportEvent(71009);
                break;
            case RAM:
                StatsReporter.reportEvent(71007);
                break;
            case RecToKill:
                StatsReporter.reportEvent(71013);
                break;
            case Delay:
                StatsReporter.reportEvent(71018);
                break;
        }
    }

    /**
     * Sets the card's counter to its configured maximum, so the card's availability check rejects
     * it until its window lapses and the counter is reset to 0.
     */
    public void saveCardLimit(Card card) {
        switch (card) {
            case Delay:
                int delayScoreTimes = AppLockPrefs.getCardDelayTimes(context);
                SharedPref.putInt(context, "key_app_lock_delay_times", delayScoreTimes);
                break;
            case RAM:
                int releaseRamTimes = AppLockPrefs.getCardRamYcTimes(context);
                SharedPref.putInt(context, "app_lock_card_release_ram_times", releaseRamTimes);
                break;
            case RecToKill:
                int killScoreTimes = AppLockPrefs.getCardRecToKillYcTimes(context);
                SharedPref.putInt(context, "app_lock_card_rec_to_kill_times", killScoreTimes);
                break;
            case SingleAppNeeOpt:
                int boostAppScoreTimes = AppLockPrefs.getCardSingleAppNeedOptYcTimes(context);
                SharedPref.putInt(context, "app_lock_card_boost_single_app_times", boostAppScoreTimes);
                break;
            case CoolDown:
                int coolDownScoreTimes = AppLockPrefs.getCardCoolDownYcTimes(context);
                SharedPref.putInt(context, "app_lock_card_cool_down_times", coolDownScoreTimes);
                break;
            case CleanAll:
                int cleanAllAppScoreTimes = AppLockPrefs.getCardCleanAllTimes(context);
                SharedPref.putInt(context, "app_lock_card_clean_all_app_times", cleanAllAppScoreTimes);
                break;
        }
    }

    /**
     * Adds one show to the card's counter for the current window. With configured times 3, the
     * third increment makes the count 3, and the check then rejects the card until the window
     * lapses.
     */
    public void incrementCardTimes(Card card) {
        switch (card) {
            case Delay:
                int delayScoreTimes = SharedPref.getInt(context, "key_app_lock_delay_times", 0);
                SharedPref.putInt(context, "key_app_lock_delay_times", delayScoreTimes + 1);
                break;
            case RAM:
                int releaseRamTimes = SharedPref.getInt(context, "app_lock_card_release_ram_times", 0);
                SharedPref.putInt(context, "app_lock_card_release_ram_times", releaseRamTimes + 1);
                break;
            case RecToKill:
                int kick_appTimes = SharedPref.getInt(context, "app_lock_card_rec_to_kill_times", 0);
                SharedPref.putInt(context, "app_lock_card_rec_to_kill_times", kick_appTimes + 1);
                break;
            case SingleAppNeeOpt:
                int boostSingleAppTimes = SharedPref.getInt(context, "app_lock_card_boost_single_app_times", 0);
                SharedPref.putInt(context, "app_lock_card_boost_single_app_times", boostSingleAppTimes + 1);
                break;
            case CoolDown:
                int coolDownTimes = SharedPref.getInt(context, "app_lock_card_cool_down_times", 0);
                SharedPref.putInt(context, "app_lock_card_cool_down_times", coolDownTimes + 1);
                break;
            case CleanAll:
                int cleanAllAppTimes = SharedPref.getInt(context, "app_lock_card_clean_all_app_times", 0);
                SharedPref.putInt(context, "app_lock_card_clean_all_app_times", cleanAllAppTimes + 1);
                break;
        }
    }

    /**
     * Counts one lucky show against the limit that isLuckyAvailable checks.
     */
    public void incrementLuckyShowTimes() {
        int showTimes = SharedPref.getInt(context, "app_lock_lucy_show_times", 0);
        SharedPref.putInt(context, "app_lock_lucy_show_times", showTimes + 1);
    }

    /**
     * Writes the configured maximum rather than 0, so isLuckyAvailable returns false until its
     * window lapses.
     */
    public void resetLuckyShowTimes() {
        int showTimes = AppLockPrefs.getCardLucyYcTimes(context);
        SharedPref.putInt(context, "app_lock_lucy_show_times", showTimes);
    }

    /**
     * Starts a new lucky window at now; isLuckyAvailable calls this itself when the previous
     * window has lapsed.
     */
    public void recordLuckyTime() {
        long now = System.currentTimeMillis();
        SharedPref.putLong(context, "app_lock_card_lucky", now);
    }

    /**
     * Writes now as the window start, under the same key that the card's availability check reads.
     * The checks call this themselves when a window lapses, so a call from elsewhere also restarts
     * that card's window.
     */
    public void saveCardShowTime(Card card) {
        long now = System.currentTimeMillis();
        switch (card) {
            case CleanAll:
                SharedPref.putLong(context, "app_lock_card_clean_all_app", now);
                break;
            case CoolDown:
                SharedPref.putLong(context, "app_lock_card_cool_down", now);
                break;
            case SingleAppNeeOpt:
                SharedPref.putLong(context, "app_lock_card_boost_single_app", now);
                break;
            case RAM:
                SharedPref.putLong(context, "app_lock_card_release_ram", now);
                break;
            case RecToKill:
                SharedPref.putLong(context, "app_lock_card_rec_to_kill", now);
                break;
            case Delay:
                SharedPref.putLong(context, "key_app_lock_delay", now);
                break;
        }
    }

    /**
     * Returns null when nothing was stored (-1) or when the stored number matches no current card
     * type.
     */
    public Card getLastShownCard() {
        Card card = null;
        int lastType = SharedPref.getInt(context, "app_lock_card_last_show_type", -1);
        if (lastType != -1) {
            if (Card.CleanAll.getType() == lastType) {
                card = Card.CleanAll;
            } else if (Card.CoolDown.getType() == lastType) {
                card = Card.CoolDown;
            } else if (Card.SingleAppNeeOpt.getType() == lastType) {
                card = Card.SingleAppNeeOpt;
            } else if (Card.RAM.getType() == lastType) {
                card = Card.RAM;
            } else if (Card.RecToKill.getType() == lastType) {
                card = Card.RecToKill;
            } else if (Card.Delay.getType() == lastType) {
                card = Card.Delay;
            }
        }
        return card;
    }

    /**
     * Persists the card's type number, which getLastShownCard maps back to a card.
     */
    public void saveLastShownCard(Card card) {
        SharedPref.putInt(context, "app_lock_card_last_show_type", card.getType());
    }
}

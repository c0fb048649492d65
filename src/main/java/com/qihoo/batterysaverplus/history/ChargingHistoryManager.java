/*
 * Builds this month's charging history as display cards and hands them to a single listener.
 * loadHistory posts the query to a dedicated background thread. That thread reads charge records
 * for the current month range from ChargeManager, turns each row into a card via buildCard, and
 * posts the resulting list back to the main thread. The items list is shared between the worker
 * and the listener callback. The manager is one lazily created instance holding the application
 * context. Date helpers format card headings and compute month boundaries.
 */
package com.qihoo.batterysaverplus.history;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChargingHistoryManager {

    /**
     * Filled lazily by getInstance; once set, every caller gets the same manager and therefore the
     * same worker thread.
     */
    public static ChargingHistoryManager instance;
    /**
     * Started in the constructor, so one background looper serves every loadHistory call for the
     * life of the instance, and posted queries run one at a time in order.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;
    private Context context;
    /**
     * Holds the cards from the latest query, newest first. queryHistory clears and refills this
     * same list, so the listener receives the manager's own list object rather than a separate
     * result.
     */
    private List<ChargingHistoryCard> items = new ArrayList<>();
    /**
     * Only one listener is kept; setting another replaces it, and setting null stops delivery.
     */
    private HistoryListener listener;

    private ChargingHistoryManager(Context context) {
        this.context = context;
        this.workerThread = new HandlerThread("chargingHistory");
        this.workerThread.start();
        // Bound to the worker looper, so runnables posted here run off the main thread in the
        // order they were submitted.
        this.workerHandler = new Handler(workerThread.getLooper());
        // Used to hand results back so the listener is always called on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final ChargingHistoryManager getInstance() {
        if (instance == null) {
            instance = new ChargingHistoryManager(BatteryPlusApplication.getContext());
        }
        return instance;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public void loadHistory() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The database query runs on the worker thread, and its result is published into
                // the shared field before any notification.
                items = queryHistory();
                // Checked before posting so no main-thread work is queued when nobody is
                // listening.
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the listener may be cleared between the
                            // worker's post and this runnable running on the main thread.
                            if (listener != null) {
                                listener.onHistoryLoaded(items);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads charge records from the first to the last millisecond of the current month and
     * converts each row to a card. The list is cleared only when the cursor has at least one row,
     * so a null or empty cursor leaves the previous cards in place and returns them unchanged.
     */
    private List<ChargingHistoryCard> queryHistory() {
        final Context context = BatteryPlusApplication.getContext();
        final Long[] range = getCurrentMonthRange();
        Cursor cursor = null;
        try {
            cursor = ChargeManager.getInstance().queryChargeRecords(range[0], range[1]);
            if (cursor != null && cursor.getCount() > 0) {
                items.clear();
                while (cursor.moveToNext()) {
                    // Column indices are looked up by name on each row; the same six columns are
                    // read every time.
                    int st = cursor.getColumnIndex("starttime");
                    int et = cursor.getColumnIndex("endtime");
                    int sl = cursor.getColumnIndex("startlevel");
                    int el = cursor.getColumnIndex("endlevel");
                    int bcc = cursor.getColumnIndex("boostcharge_count");
                    int tcc = cursor.getColumnIndex("temperaturecool_count");
                    long startTime = cursor.getLong(st);
                    long endTime = cursor.getLong(et);
                    int startLevel = cursor.getInt(sl);
                    int endLevel = cursor.getInt(el);
                    int bcCount = cursor.getInt(bcc);
                    int tcCount = cursor.getInt(tcc);
                    ChargingHistoryCard card = buildCard(context, startTime, endTime, startLevel, endLevel, bcCount, tcCount);
                    if (card != null) {
                        items.add(card);
                    }
                }
                // Reversed after filling so the last row the cursor returned comes first; if rows
                // arrive in ascending start time, the newest charge ends up at the top.
                Collections.reverse(items);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Builds one card from a heading and a day label taken from the start time, plus a type. It
     * then adds two to four rows: duration and level change always, then boost and cooling counts
     * only when positive, in that order.
     */
    private ChargingHistoryCard buildCard(Context context, long startTime, long endTime, int startLevel, int endLevel, int bcCount, int tcCount) {
        ChargingHistoryCard card = new ChargingHistoryCard();
        card.date = formatTime(context, startTime);
        card.timeLabel = NumberUtils.formatDate(context, startTime);

        // Normal charge only without boost/cooling and with a start level of at least 20% and below 100%
        if (bcCount > 0 || tcCount > 0) {
            card.type = ChargingHistoryCardType.CARD_TYPE_CHARGE_MAINTENANCE;
        } else if (startLevel < 20 || startLevel == 100) {
            // Reached only when both counts are zero. A start at 15% or exactly 100% still counts
            // as maintenance, while a start at 50% falls through to a normal charge.
            card.type = ChargingHistoryCardType.CARD_TYPE_CHARGE_MAINTENANCE;
        } else {
            card.type = ChargingHistoryCardType.CARD_TYPE_NORMAL_CHARGE;
        }

        // Build rows
        List<ChargingHistoryCard.CardItem> rows = new ArrayList<>();

        // Row 1: Charge duration
        ChargingHistoryCard.CardItem durationRow = new ChargingHistoryCard.CardItem();
        // Uses the absolute difference, so a record whose end precedes its start still yields a
        // positive duration.
        long duration = Math.abs(endTime - startTime);
        durationRow.icon = R.mipmap.charging_history_alarm;
        durationRow.color = context.getResources().getColor(R.color.c_fdb32b);
        durationRow.label = LocaleManager.getInstance().getString(R.string.charge_duration);
        // Milliseconds are truncated to whole minutes before formatting: 150000 ms becomes 2
        // minutes, while 45000 ms becomes 0.
        String durationStr = NumberUtils.formatDuration((int) (duration / (60 * 1000)),0);
        // When the formatter gives empty text for a positive duration, such as 0 minutes from a
        // 45-second charge, the row shows '<1' followed by the minute unit. A zero duration keeps
        // the formatter's own text.
        if (TextUtils.isEmpty(durationStr) && duration > 0) {
            // < 1 minute
            durationRow.value = "<1" + LocaleManager.getInstance().getString(R.string.avai_time_minute);
        } else {
            durationRow.value = durationStr;
        }
        rows.add(durationRow);

        // Row 2: Charge quantity
        ChargingHistoryCard.CardItem quantityRow = new ChargingHistoryCard.CardItem();
        quantityRow.icon = R.mipmap.charging_history_trending_up;
        quantityRow.color = context.getResources().getColor(R.color.c_3eb6e9);
        quantityRow.label = LocaleManager.getInstance().getString(R.string.charge_quantity);
        // Levels are inserted as plain percentages; for example, 35 and 80 become '35%' and '80%'
        // in the from-to string.
        quantityRow.value = LocaleManager.getInstance().getString(R.string.from_to,
                startLevel + "%",
                endLevel + "%");
        rows.add(quantityRow);

        // Row 3: Boost charge count (only if > 0)
        if (bcCount > 0) {
            ChargingHistoryCard.CardItem boostRow = new ChargingHistoryCard.CardItem();
            boostRow.icon = R.mipmap.charging_history_battery;
            boostRow.color = context.getResources().getColor(R.color.c_a6d96a);
            boostRow.label = LocaleManager.getInstance().getString(R.string.boost_string);
            // Singular or plural string is chosen by the count, and both forms receive the count
            // as their argument; the cooling row below repeats this choice.
            if (bcCount == 1) {
                boostRow.value = LocaleManager.getInstance().getString(R.string.my_task_has_record, bcCount);
            } else {
                boostRow.value = LocaleManager.getInstance().getString(R.string.my_task_has_record_s, bcCount);
            }
            rows.add(boostRow);
        }

        // Row 4: Temperature cool count (only if > 0)
        if (tcCount > 0) {
            ChargingHistoryCard.CardItem tempRow = new ChargingHistoryCard.CardItem();
            tempRow.icon = R.mipmap.charging_history_temper;
            tempRow.color = context.getResources().getColor(R.color.c_5bd4ea);
            tempRow.label = LocaleManager.getInstance().getString(R.string.temperature_cool);
            if (tcCount == 1) {
                tempRow.value = LocaleManager.getInstance().getString(R.string.my_task_has_record, tcCount);
            } else {
                tempRow.value = LocaleManager.getInstance().getString(R.string.my_task_has_record_s, tcCount);
            }
            rows.add(tempRow);
        }

        card.items = rows;
        return card;
    }

    /**
     * Returns the time-of-day text, a space, then a day part. Both patterns come from string
     * resources but are applied with the US locale, so locale-sensitive fields are rendered in US
     * form regardless of device language.
     */
    public String formatTime(Context context, long millis) {
        SimpleDateFormat timeSdf = new SimpleDateFormat(
                context.getString(R.string.date_hour_minute), Locale.US);
        String timeStr = timeSdf.format(new Date(millis));

        String dayStr;
        SimpleDateFormat daySdf = new SimpleDateFormat(
                context.getString(R.string.date_year_month_day), Locale.US);
        String today = daySdf.format(new Date());
        String target = daySdf.format(new Date(millis));
        // Compares the day-pattern text of now and of millis. When they match, the localized
        // 'today' word replaces the date; otherwise NumberUtils formats the date.
        if (today.equals(target)) {
            dayStr = LocaleManager.getInstance().getString(R.string.today);
        } else {
            dayStr = NumberUtils.formatDate(context, millis);
        }

        return timeStr + " " + dayStr;
    }

    /**
     * @param today       date text to look for
     * @param currentData current displaying data
     * @return the position of the card with that date in current displaying data, or 0
     */
    public int indexOfDate(String today, List<ChargingHistoryCard> currentData) {
        if (currentData == null || currentData.size() == 0) {
            return 0;
        }
        ChargingHistoryCard targetCard = null;
        // Compares against each card's timeLabel, which buildCard sets from NumberUtils.formatDate
        // of the start time; the first match wins. Because 0 is also the fallback, a match at the
        // top and no match at all give the same result.
        for (ChargingHistoryCard card : currentData) {
            if (card.timeLabel.equals(today)) {
                targetCard = card;
                break;
            }
        }
        if (targetCard != null) {
            return currentData.indexOf(targetCard);
        } else {
            return 0;
        }
    }

    /**
     * @return the start millis and end millis of this month
     */
    public Long[] getCurrentMonthRange() {
        // Uses the device's default time zone and the current year, and reuses one Calendar for
        // both bounds.
        Calendar calendar = Calendar.getInstance();
        int mCurMonth = calendar.get(Calendar.MONTH);
        Long[] range = new Long[2];
        long start = getMonthStartMillis(calendar, mCurMonth);
        // The next month's start minus one millisecond gives the last instant of this month. In
        // December, month index 11 becomes 12, which the default lenient Calendar rolls into
        // January of the next year, so the end is 31 December 23:59:59.999.
        long end = getMonthStartMillis(calendar, mCurMonth + 1) - 1;
        range[0] = start;
        range[1] = end;
        return range;
    }

    /**
     * @param month index starts with zero
     * @return start millis of the month
     */
    public long getMonthStartMillis(Calendar calendar, int month) {
        // Mutates the passed Calendar and leaves it at the result while keeping its year, so month
        // values past 11 roll forward into the following year. The day of month is set to 1 before
        // the time fields are cleared.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        // Set calendar to the start of the month.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Receives the loaded cards on the main thread after each loadHistory call that finds a
     * listener set.
     */
    public interface HistoryListener {
        void onHistoryLoaded(List<ChargingHistoryCard> items);
    }
}

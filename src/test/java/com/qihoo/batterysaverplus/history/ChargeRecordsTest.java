/*
 * Checks how charge sessions are stored and shown. Sessions reach the BatteryContract charge table
 * either through ChargeManager's connect, cool and stop callbacks, fed by sticky battery
 * broadcasts, or by inserting rows directly. They are then read back by ChargingHistoryActivity's
 * list, by the charge tab's calendar in MainActivity and by ChargingHistoryAdapter. Singletons
 * held in static instance fields are reset before use because they may still hold an earlier
 * test's application, and the After method empties the table. Views are inspected by reflection on
 * private fields and by walking the hierarchy, which joins the visible text into one
 * pipe-separated string.
 */
package com.qihoo.batterysaverplus.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.qihoo.batterysaverplus.HomeTabsTest;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.db.BatteryContract;
import com.qihoo.batterysaverplus.ui.main.widget.ChargeCalendarView;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NumberUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordsTest {

    /**
     * JUnit runs this after each test, also when the test fails.
     */
    @After
    public void dropSessions() {
        // the record store is a process-wide singleton: leave no session for later tests
        RuntimeEnvironment.getApplication().getContentResolver().delete(BatteryContract.ChargeColumns.contentUri, null, null);
    }

    /**
     * Sends a sticky battery broadcast with scale 100, so the level reads as a percentage; being
     * sticky, it stays readable by code that registers for it later.
     */
    private static void battery(Application app, int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(intent);
    }

    /** A charge session with a cooling run is stored and listed this month; the clicked day is looked up. */
    @Test
    public void chargeSessionIsRecordedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // another test may have made the manager on an earlier application
        ChargeManager.instance = null;
        // Level 30 while charging is in place before the session starts, giving the 30% start
        // shown in the card.
        battery(app, 30, BatteryManager.BATTERY_STATUS_CHARGING);
        long start = System.currentTimeMillis();
        // Connect followed by cool-finished gives a session with one cooling run, later shown as
        // one record.
        ChargeManager.getInstance().onChargeConnected();
        ChargeManager.getInstance().onCoolFinished();
        // the session has lasted 50 minutes (sessions under a minute are dropped)
        SharedPref.setLong(app, "key_charge_starttime", start - 50 * 60000L);
        // Level 80 and discharging are set before the stop, giving the 80% end level.
        battery(app, 80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ChargeManager.getInstance().onChargeStopped();

        // The clicked date is formatted with the app's own NumberUtils so the activity can match
        // it against the session's day.
        Intent open = new Intent(app, ChargingHistoryActivity.class)
                .putExtra("key_date_clicked", NumberUtils.formatDate(app, start));
        ActivityController<ChargingHistoryActivity> controller = Robolectric.buildActivity(ChargingHistoryActivity.class, open).setup();
        ChargingHistoryActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.jb);
        // The adapter appears only after loading finishes off the main thread, so the loop sleeps
        // and drains the main looper up to 50 times, about one second in all.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out by hand makes the RecyclerView create its child views so the
        // first card can be read; measure(0, 0) passes UNSPECIFIED for both sides.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View card = list.getChildAt(0);
        assertEquals(app.getString(R.string.fi), ((TextView) card.findViewById(R.id.hu)).getText().toString());
        ViewGroupText rows = new ViewGroupText(card.findViewById(R.id.hv));
        assertTrue(rows.text, rows.text.contains("30% to 80%"));
        assertTrue(rows.text, rows.text.contains(app.getString(R.string.my_task_has_record, 1)));
    }

    /** A finished charge session that ended at noon on the given day of this month. */
    private static void session(Application app, int day, int startLevel, int coolCount) {
        // Today's date with the day replaced and the hour set to noon; minutes and seconds stay as
        // they are now, and the session starts one hour earlier.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.DAY_OF_MONTH, day);
        at.set(Calendar.HOUR_OF_DAY, 12);
        ContentValues row = new ContentValues();
        row.put("starttime", at.getTimeInMillis() - 3600000L);
        row.put("endtime", at.getTimeInMillis());
        row.put("startlevel", startLevel);
        row.put("endlevel", 90);
        row.put("boostcharge_count", 0);
        // A cooling count above zero is what sets the 1st apart from the plain days in the
        // calendar test.
        row.put("temperaturecool_count", coolCount);
        app.getContentResolver().insert(BatteryContract.ChargeColumns.contentUri, row);
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field inherited from a
     * superclass is not found here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Depth-first collection of every view of the given type, the starting view included.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * The charge tab's calendar marks the 1st (a session with a cooling run) and the 2nd (a plain
     * one), each in its colour; tapping the 1st opens the history scrolled to that day's card.
     */
    @Test
    @Config(qualifiers = "h3000dp") // the calendar card in sight
    public void calendarMarksTheDaysAndOpensTheClickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChargeManager.instance = null;
        ChargingHistoryManager.instance = null;
        // Days 1 and 2 differ in cooling count and start level; day 3 is a second plain day, so
        // there are three cards and the 1st's card is the last one.
        session(app, 1, 30, 1);
        session(app, 2, 50, 0);
        session(app, 3, 50, 0);
        HomeTabsTest.phoneState();
        // the smart-charge guide that covers the tab at first was skipped
        SharedPref.setBoolean(app, "key_charge_tab_smart_lock_guide_skipped", true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = home.get();
        main.findViewById(R.id.tab_charge).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The charge tab's page, after one second of looper time in which it loads.
        View page = main.getCurrentPage().getView();

        List<View> calendars = new ArrayList<>();
        collect(page, ChargeCalendarView.class, calendars);
        List<View> days = new ArrayList<>();
        collect(calendars.get(0), CheckedTextView.class, days);
        // The calendar also draws days of neighbouring months, so only days in the current month
        // are kept, keyed by their CalendarDay.
        Map<CalendarDay, View> thisMonth = new HashMap<>();
        for (View day : days) {
            CalendarDay date = (CalendarDay) field(day, "date");
            if (date.getMonth() == Calendar.getInstance().get(Calendar.MONTH)) thisMonth.put(date, day);
        }
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        View day1 = thisMonth.get(CalendarDay.from(first));
        assertEquals(app.getResources().getColor(R.color.calendar_maintain_day), ((ColorDrawable) field(day1, "customBackground")).getColor());
        first.set(Calendar.DAY_OF_MONTH, 2);
        assertEquals(app.getResources().getColor(R.color.calendar_normal_day), ((ColorDrawable) field(thisMonth.get(CalendarDay.from(first)), "customBackground")).getColor());
        first.set(Calendar.DAY_OF_MONTH, 4);
        // Day 4 has no session, so no custom background is set on it.
        assertNull(field(thisMonth.get(CalendarDay.from(first)), "customBackground"));

        day1.performClick();
        // The click is expected to start ChargingHistoryActivity; the intent is taken from the
        // shadow application and used to build that activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingHistoryActivity.class.getName(), open.getComponent().getClassName());
        // created, not yet laid out in the tall window: the test lays the list out short itself
        ChargingHistoryActivity history = Robolectric.buildActivity(ChargingHistoryActivity.class, open).create().get();
        RecyclerView list = history.findViewById(R.id.jb);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // newest first: the 3rd, the 2nd, the 1st; a short list shows the 1st's card on top
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // A list 200 pixels tall can scroll far enough for the last card to sit at the top; in a
        // taller list the last card could not scroll up that far.
        list.layout(0, 0, 1080, 200);
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        String top = new ViewGroupText(list.getChildAt(0)).text;
        // 30% to 90% matches only the 1st's session, because the other two start at 50%.
        assertTrue(top, top.contains("30% to 90%"));
        HomeTabsTest.close(home);
    }

    /**
     * Builds a normal-charge card whose rows are labelled with the card label plus the row index;
     * for example, card("two", 2) gives rows two0 and two1.
     */
    private static ChargingHistoryCard card(String label, int rows) {
        ChargingHistoryCard card = new ChargingHistoryCard();
        card.date = label;
        card.type = ChargingHistoryCardType.CARD_TYPE_NORMAL_CHARGE;
        card.items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            ChargingHistoryCard.CardItem item = new ChargingHistoryCard.CardItem();
            item.icon = R.mipmap.charging_history_alarm;
            item.label = label + i;
            item.value = "";
            card.items.add(item);
        }
        return card;
    }

    /** A card holder reused for a card with fewer rows shows only that card's rows. */
    @Test
    public void aReusedCardShowsOnlyItsOwnRows() {
        Application app = RuntimeEnvironment.getApplication();
        List<ChargingHistoryCard> cards = new ArrayList<>();
        cards.add(card("four", 4));
        cards.add(card("two", 2));
        ChargingHistoryAdapter adapter = new ChargingHistoryAdapter(app, cards);
        // Any ViewGroup can be the parent for inflating the holder; view type 0 is used.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        // Binds the two-row card into the holder that already shows the four-row card; rows left
        // over from the first bind would show text starting with four.
        adapter.onBindViewHolder(holder, 1);
        String rows = new ViewGroupText(holder.itemView.findViewById(R.id.hv)).text;
        // two1 shows that the second row is there, and the absence of four shows that rows from
        // the earlier bind were removed or hidden.
        assertTrue(rows, rows.contains("two1") && !rows.contains("four"));
    }

    /**
     * Flattens a view tree into the text of its visible TextViews in depth-first order, each
     * followed by a pipe; a view that is invisible or gone hides its whole subtree.
     */
    private static class ViewGroupText {
        final String text;

        ViewGroupText(View view) {
            StringBuilder sb = new StringBuilder();
            collect(view, sb);
            text = sb.toString();
        }

        private static void collect(View view, StringBuilder sb) {
            // A hidden view's subtree is skipped, so rows hidden after reuse do not add text.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), sb);
                }
            }
        }
    }
}

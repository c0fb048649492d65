package com.qihoo360.mobilesafe.core.helper;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.SystemClock;

/**
 * The package in the foreground, read from the usage-stats events of the last minute (needs the
 * usage access the app asks for) and of the time since the last read; the last one read stays
 * while no app comes to the front. Empty when none is known.
 */
public class SafeCoreHelper {
    private static final long WINDOW_MS = 60 * 1000L;
    private final Context context;
    private String top = "";
    private long readAt;

    public SafeCoreHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getTopPackageName() {
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            long since = readAt == 0 ? 0 : SystemClock.elapsedRealtime() - readAt;
            readAt = SystemClock.elapsedRealtime();
            UsageEvents events = usm.queryEvents(now - WINDOW_MS - since, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
        } catch (Exception e) {
        }
        return top;
    }
}

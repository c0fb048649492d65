package com.qihoo360.mobilesafe.core.toppackage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The packages most recently brought to the foreground, read from the usage events of the last
 * day (needs usage access; empty without it).
 */
public class TopPackageListsUtil {
    private static final long LOOK_BACK_MS = 24 * 60 * 60 * 1000L;
    private final Context context;

    public TopPackageListsUtil(Context context) {
        this.context = context;
    }

    /**
     * At most num packages, the most recent first, each once.
     */
    public LinkedHashSet<String> getTopPackageLists(int num) {
        LinkedHashSet<String> result = new LinkedHashSet<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return result;
        List<String> moves = new ArrayList<String>();
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - LOOK_BACK_MS, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                        && !TextUtils.isEmpty(event.getPackageName())) {
                    moves.add(event.getPackageName());
                }
            }
        } catch (Exception e) {
            return result;
        }
        for (int i = moves.size() - 1; i >= 0 && result.size() < num; i--) {
            result.add(moves.get(i));
        }
        return result;
    }

    /**
     * The top num packages joined with commas, for stats.
     */
    public String getTopAppNames(int num) {
        return TextUtils.join(",", getTopPackageLists(num));
    }
}

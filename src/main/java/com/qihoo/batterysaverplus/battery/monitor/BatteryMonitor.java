package com.qihoo.batterysaverplus.battery.monitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the home tabs and their host that the battery state shown has changed: a tab that
 * computed a new status calls {@link #refresh()}, and every listener updates what it shows.
 */
public class BatteryMonitor {

    private static BatteryMonitor instance;

    private final List<BatteryListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    public void addListener(BatteryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        for (BatteryListener listener : listeners) {
            listener.onBatteryStatusChanged();
        }
    }
}

package com.qihoo.batterysaverplus.battery.monitor;

/** Hears that the battery state the home tabs show has changed. */
public interface BatteryListener {

    /** Called on the thread that asked {@link BatteryMonitor#refresh()}. */
    void onBatteryStatusChanged();
}

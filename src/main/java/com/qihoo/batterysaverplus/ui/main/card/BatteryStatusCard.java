package com.qihoo.batterysaverplus.ui.main.card;

/** Battery temperature, voltage, capacity or technology and remaining time, as display text. */
public class BatteryStatusCard extends Card {
    public String temperature;
    public String voltage;
    public String technology;
    public String remainingTime;
    public String remainingCapacity;
    public boolean overheated;
    public boolean temperatureNormal;
}

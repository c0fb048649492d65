package com.qihoo.batterysaverplus.extratime.task;

/**
 * The drain sources an estimate of the remaining battery time weighs: each one on shortens it.
 */
public class PowerCondition {
    public boolean brightness;
    public boolean bluetooth;
    public boolean mobileData;
    public boolean screenTimeout;
    public boolean wifi;
    public boolean ringerSilent;
}

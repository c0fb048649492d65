/*
 * Enum with two constants, CHARGING_ENABLE and CHARGING_DISABLE, carrying no data.
 */
package com.qihoo.batterysaverplus.eventbus;

public enum ChargingEvent {
    CHARGING_ENABLE,
    CHARGING_DISABLE

}

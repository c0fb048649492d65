package com.qihoo.batterysaverplus.eventbus;

/**
 * Enum of two bare constants, OPEN and CLOSE, with no data.
 */
public enum NotificationManagerEvent {

    OPEN,

    CLOSE

}

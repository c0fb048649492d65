package com.qihoo.batterysaverplus.eventbus;

/**
 * Enum of three constants; the middle one is named event in lowercase.
 */
public enum ReceiverEvent {

    ACTION_SCREEN_ON,

    event,

    ACTION_SCREEN_OFF;

}

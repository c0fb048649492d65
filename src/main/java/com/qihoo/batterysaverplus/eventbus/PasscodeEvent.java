package com.qihoo.batterysaverplus.eventbus;

/**
 * Enum of four constants: SET, MODIFY, UNLOCK and EXIT.
 */
public enum PasscodeEvent {

    SET,

    MODIFY,

    UNLOCK,

    EXIT
}

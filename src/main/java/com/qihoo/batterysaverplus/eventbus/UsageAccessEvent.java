package com.qihoo.batterysaverplus.eventbus;

/**
 * Enum whose constants each carry a fixed int code, set through the constructor and read back with
 * getType. The codes come in groups of tens (10–12, 20–22, 30–32, 40–43), with -1 and 100 standing
 * apart.
 */
public enum UsageAccessEvent {
    USAGE_TYPE_UNKNOW(-1),
    USAGE_TYPE_SETTING_WEB(10),
    USAGE_TYPE_SETTING_PAYMENT(11),
    USAGE_TYPE_SETTING_FLOAT(12),
    USAGE_TYPE_RESULT_WEB(20),
    USAGE_TYPE_RESULT_PAYMENT(21),
    USAGE_TYPE_RESULT_BOOSTER(22),
    USAGE_TYPE_NOTIFY_SAFE(30),
    USAGE_TYPE_NOTIFY_FLOAT(31),
    USAGE_TYPE_NOTIFY_GAME(32),

    USAGE_TYPE_ACTIVITY_APPLOCK(40),
    USAGE_TYPE_ACTIVITY_APPLOCK_DRAWER(41),
    USAGE_TYPE_ACTIVITY_VIRUS(42),
    USAGE_TYPE_APP_ENTER_GUIDE(43),


    FAILED(100);

    private int type;

    UsageAccessEvent(int i){
        type = i;
    }
    public int getType() {
        return type;
    }
}

/*
 * Lists the notification kinds, each pairing a type category with an id. NotifyRulesManager uses
 * the type for daily caps and the id for per-notification storage keys and for matching configured
 * rules.
 */
package com.qihoo.batterysaverplus.notify.function;

public enum NotifyEnum {
    DEFAULT(-1, -1),
    NOTIFY_RULE_DRAIN_APP_LIST(1, 1),
    NOTIFY_RULE_DRAIN_APP(2, 2),
    NOTIFY_RULE_SUPER_SAVE(2, 3),
    NOTIFY_RULE_APPLOCK(3, 4),
    NOTIFY_RULE_PLUS_MODE(3, 5),
    NOTIFY_RULE_APPLICATION_POWER_SAVE(3, 6),
    NOTIFY_RULE_SMARTLOCK(3, 7),
    NOTIFY_RULE_LOW_REMIND(1, 8),
    NOTIFY_RULE_TEMPERATURE(2, 9),
    NOTIFY_RULE_CLEAN(2, 10),
    NOTIFY_RULE_MAIN(0, 11);
    
    public static final int TYPE_ACTIVED = 1;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_EXCEPTION = 2;
    public static final int TYPE_RECOMMEND = 3;
    final int mId;
    final int mType;

    /**
     * Arguments come as type then id, so NOTIFY_RULE_MAIN(0, 11) has type 0 and id 11.
     */
    private NotifyEnum(int type, int id) {
        this.mType = type;
        this.mId = id;
    }

    /**
     * Linear search by id. An id with no match returns DEFAULT, and -1 matches DEFAULT itself.
     */
    static NotifyEnum fromId(int id) {
        for (NotifyEnum notifyEnum : values()) {
            if (notifyEnum.mId == id) {
                return notifyEnum;
            }
        }
        return DEFAULT;
    }
}

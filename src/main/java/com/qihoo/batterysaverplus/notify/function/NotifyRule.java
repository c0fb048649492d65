/*
 * Holds one notification's limits: hours since install, hours since its last show, a lifetime show
 * count and a click type, with built-in defaults for each kind.
 */
package com.qihoo.batterysaverplus.notify.function;

public class NotifyRule {
    /**
     * In hours; NotifyRulesManager multiplies by 60L*60*1000, so 24 becomes 86,400,000 ms.
     */
    final int installedTime;
    final int apartLastTime;
    /**
     * Maximum number of shows. Stored counts start at 0 and only grow, so a value of 0 blocks the
     * kind.
     */
    final int totalShowTime;
    final int clickType;

    /**
     * Used when the config holds no rule for a kind. Example: APPLOCK needs 48 hours since install
     * and 168 hours between shows, and allows at most 2 shows.
     */
    public static NotifyRule getDefault(NotifyEnum notifyEnum) {
        switch (notifyEnum) {
            case NOTIFY_RULE_DRAIN_APP_LIST:
                return new NotifyRule(24, 24, 99999, -1);
            case NOTIFY_RULE_DRAIN_APP:
                return new NotifyRule(24, 48, 99999, -1);
            case NOTIFY_RULE_SUPER_SAVE:
                return new NotifyRule(24, 48, 99999, -1);
            case NOTIFY_RULE_APPLOCK:
                return new NotifyRule(48, 168, 2, -1);
            case NOTIFY_RULE_PLUS_MODE:
                return new NotifyRule(99999, 48, 0, -1);
            case NOTIFY_RULE_APPLICATION_POWER_SAVE:
                return new NotifyRule(48, 168, 2, -1);
            case NOTIFY_RULE_SMARTLOCK:
                return new NotifyRule(99999, 168, 0, -1);
            case NOTIFY_RULE_LOW_REMIND:
                return new NotifyRule(24, 24, 99999, 0);
            case NOTIFY_RULE_TEMPERATURE:
                return new NotifyRule(48, 48, 99999, 0);
            case NOTIFY_RULE_CLEAN:
                return new NotifyRule(48, 48, 99999, 0);
            default:
                return new NotifyRule(24, 24, 99999, -1);
        }
    }

    public NotifyRule(int installedTime, int apartLastTime, int totalShowTime, int clickType) {
        this.installedTime = installedTime;
        this.apartLastTime = apartLastTime;
        this.totalShowTime = totalShowTime;
        this.clickType = clickType;
    }

    @Override
    public String toString() {
        return "NotifyRule{installedTime=" + this.installedTime + ", apartLastTime=" + this.apartLastTime + ", totalShowTime=" + this.totalShowTime + ", clickType=" + this.clickType + '}';
    }
}

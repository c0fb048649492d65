/*
 * Card kinds; the adapter gives normal charge its own label and the others a shared one.
 */
package com.qihoo.batterysaverplus.history;

public enum ChargingHistoryCardType {
    CARD_TYPE_NORMAL_CHARGE,
    CARD_TYPE_CHARGE_MAINTENANCE,
}

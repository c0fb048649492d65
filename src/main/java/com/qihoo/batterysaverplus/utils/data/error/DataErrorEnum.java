/*
 * Fixed catalogue of data-request failures, each pairing a numeric code with a readable message;
 * DataError copies both when built from a constant.
 */
package com.qihoo.batterysaverplus.utils.data.error;

/**
 * Why a data request failed, with its code and message.
 */
public enum DataErrorEnum {
    DEFAULT(0, "unknown error"),
    REQUEST_TIME_OUT_ERROR(1, "request timed out"),
    AUTORUN_WHITE_LIST_ERROR(2, "auto-run white list not available"),
    INSTALLED_APPS_TO_LARGE(3, "installed apps could not be listed"),
    REQUEST_BATTERY_INFO_ERROR(4, "battery info not available"),
    MODE_ITEM_IS_NULL_ERROR(5, "mode item is null"),
    PARASE_LOCAL_PEER_WAKEUP_FILE_ERROR(6, "peer wake-up file could not be parsed"),
    BIND_SYS_CLEAR_SERVICE_ERROR(7, "clear service could not be bound"),
    BOOST_FAILURE_FOR_PROTECTION_PERIOD_EXCELLENT(8, "nothing to boost: boosted lately"),
    DATA_HELEPER_REFLEFT_ERROR(9, "no strategy for this request");

    /**
     * Codes run from 0 to 9 in declaration order and are unique, so each code maps back to one
     * constant.
     */
    public final int code;
    public final String message;

    DataErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

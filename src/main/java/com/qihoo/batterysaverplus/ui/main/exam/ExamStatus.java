/*
 * The five states that ExamStatusHelper maps to a status color and stores as the current status.
 */
package com.qihoo.batterysaverplus.ui.main.exam;

public enum ExamStatus {
    EXCELLENT,
    NEED_OPTIMIZE,
    DANGER,
    SAVE,
    CHARGE
}

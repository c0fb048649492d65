/*
 * Scan modes; startScanInternal sends PREPOSE as 14, others as 11.
 */
package com.qihoo.security.opti.trashclear.cleanengine;

/**
 * 扫描模式
 */
public enum CleanScanType {
    FULL,
    PREPOSE,
    NOTIFICATION
}

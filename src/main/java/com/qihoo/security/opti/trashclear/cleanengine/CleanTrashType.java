package com.qihoo.security.opti.trashclear.cleanengine;

/**
 * 垃圾类型
 * PROCESS              进程
 * CACHE                缓存文件
 * UNINSTALLED          已卸载的应用残留
 * APK                  APK文件
 * BIGFILE              大文件
 * SYSTEM               系统垃圾
 */
public enum CleanTrashType {
    /**
     * Mapped in order to engine ids 31 to 35; SYSTEM, and any constant added later, gets 36.
     */
    PROCESS,
    CACHE,
    UNINSTALLED,
    APK,
    BIGFILE,
    SYSTEM
}

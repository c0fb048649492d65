package com.qihoo.security.clearengine;

/** The cleaning engine's junk categories. */
public enum TrashType {
    CATE_CACHE,
    CATE_SYSTEM,
    CATE_APP_SYSTEM_CACHE,
    CATE_UNINSTALLED,
    CATE_ADPLUGIN,
    CATE_APK,
    CATE_BIGFILE,
    CATE_MEMORY;

    /** Every category, for selecting all found junk at once. */
    public static final TrashType[] ALL_TRASH_TYPES = values();
}

/*
 * Wraps one ApplicationInfo and keeps its package name beside it.
 */
package com.qihoo360.mobilesafe.lib.appmgr;

import android.content.pm.ApplicationInfo;

/**
 * An installed app with a launcher entry.
 */
public class AppEntry {
    public final ApplicationInfo applicationInfo;
    public final String packageName;

    public AppEntry(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
        // Copied once at construction; a null applicationInfo throws here.
        this.packageName = applicationInfo.packageName;
    }
}

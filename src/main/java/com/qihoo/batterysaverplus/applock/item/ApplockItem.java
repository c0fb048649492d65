package com.qihoo.batterysaverplus.applock.item;

/**
 * A row of the app-lock lists: a group header (isExpand 1) or an app (isExpand 0). checkStatus 0
 * means checked (chosen in the guide, locked in the list), 1 not.
 */
public class ApplockItem {
    public String pkgName;
    public CharSequence label;
    public int checkStatus = 1;
    public int isExpand;
}

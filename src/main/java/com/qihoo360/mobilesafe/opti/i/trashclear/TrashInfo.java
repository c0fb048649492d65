package com.qihoo360.mobilesafe.opti.i.trashclear;

import android.os.Bundle;

/**
 * One piece of junk the cleaning engine found. type: 321 app cache, 33 uninstalled app's leftover
 * folder, 34 APK file, 35 big file, 361 empty folder, 362 log, 363 temporary file, 364
 * thumbnails, 365 LOST.DIR, 37 memory. clearType 2 is junk safe to clean, 1 asks the user.
 */
public class TrashInfo {
    public int type;
    public int clearType;
    public boolean isSelected;
    public long size;
    public String desc;
    public String path;
    public String packageName;
    public Bundle bundle = new Bundle();
}

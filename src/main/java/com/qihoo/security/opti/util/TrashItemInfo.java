package com.qihoo.security.opti.util;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

/** One row of the junk list: a found piece of junk, or a category or group heading. */
public class TrashItemInfo {
    public final TrashType category;
    public final TrashInfo trashInfo;
    public String title;
    public long size;
    public boolean selected;

    public TrashItemInfo(TrashType category, TrashInfo trashInfo, String title, long size, boolean selected) {
        this.category = category;
        this.trashInfo = trashInfo;
        this.title = title;
        this.size = size;
        this.selected = selected;
    }
}

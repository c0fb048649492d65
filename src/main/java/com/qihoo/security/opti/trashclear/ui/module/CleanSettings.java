package com.qihoo.security.opti.trashclear.ui.module;

import android.content.Context;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.List;

/** Which parts of a grouped junk entry (bundle "subList") are to be cleaned. */
public class CleanSettings {
    private final Context context;

    public CleanSettings(Context context) {
        this.context = context;
    }

    /**
     * The entry when it, or with includeAll any of its parts, is selected; with includeAll false
     * a part counts when it is selected and safe to clean. Null when nothing of it is chosen.
     */
    @SuppressWarnings("unchecked")
    public TrashInfo filterSelected(TrashType type, TrashInfo info, boolean includeAll) {
        if (info == null) return null;
        Object sub = info.bundle.get("subList");
        if (!(sub instanceof List)) return info.isSelected ? info : null;
        for (TrashInfo part : (List<TrashInfo>) sub) {
            if (part != null && part.isSelected && (includeAll || part.clearType == 2)) return info;
        }
        return null;
    }
}

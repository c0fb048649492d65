/*
 * Turns the lock library's entries into header nodes for the list adapter. update rebuilds a
 * "locked" group and an "apps" group, with each entry becoming a child row whose check state
 * follows its locked flag. getGroups hands out the same list that update clears and refills, so a
 * caller holding it sees each rebuild.
 */
package com.qihoo.batterysaverplus.applock.item;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.security.library.applock.ipc.AppLockEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Groups the loaded apps for the lists: the locked ones (checked), then the others. */
public class ApplockItemManager {

    private final List<ApplockItemNode<ApplockItem>> groups = new ArrayList<>();

    public void update(List<AppLockEntry> entries) {
        groups.clear();
        ApplockItemNode<ApplockItem> locked = group(R.string.applock_group_locked);
        ApplockItemNode<ApplockItem> others = group(R.string.applock_group_apps);
        for (AppLockEntry entry : entries) {
            ApplockItem item = new ApplockItem();
            item.pkgName = entry.packageName;
            item.label = entry.label;
            // A locked entry starts checked (0), which matches the group it joins below.
            item.checkStatus = entry.locked ? 0 : 1;
            (entry.locked ? locked : others).getChildren().add(new ApplockItemNode<>(item));
        }
        // Only groups with children are kept, and the locked group always comes first; with no
        // locked apps, only the "apps" header remains.
        for (ApplockItemNode<ApplockItem> group : Arrays.asList(locked, others)) {
            if (!group.getChildren().isEmpty()) {
                groups.add(group);
            }
        }
    }

    public List<ApplockItemNode<ApplockItem>> getGroups() {
        return groups;
    }

    private static ApplockItemNode<ApplockItem> group(int titleRes) {
        ApplockItem item = new ApplockItem();
        item.label = BatteryPlusApplication.getAppContext().getString(titleRes);
        item.isExpand = 1;
        return new ApplockItemNode<>(item);
    }
}

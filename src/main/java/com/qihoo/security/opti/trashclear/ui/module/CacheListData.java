/*
 * Keeps cache groups keyed by id in insertion order, each a heading node made on first use by
 * createGroup. addGroupItem and updateGroupSize both create their group on demand. refreshData
 * puts the groups that have rows into the inherited node list. A group's size grows only through
 * updateGroupSize; addGroupItem leaves it unchanged.
 */
package com.qihoo.security.opti.trashclear.ui.module;

import android.content.Context;

import com.qihoo.batterysaverplus.R;
import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.opti.util.TrashItemInfo;
import com.qihoo.security.opti.util.TreeNode;

import java.util.LinkedHashMap;
import java.util.Map;

/** The junk list safe to clean, with the app caches in groups (0: app junk, others by kind). */
public class CacheListData extends TrashListData {
    private final Map<Integer, TreeNode<TrashItemInfo>> groups = new LinkedHashMap<>();

    public CacheListData(Context context) {
        super(context);
    }

    public void createGroup(int groupId) {
        if (!groups.containsKey(groupId)) {
            // Group 0 gets the app-junk title and every other id gets the same generic title.
            String title = context.getString(groupId == 0 ? R.string.trash_clear_app_junk : R.string.trash_clear_other);
            groups.put(groupId, heading(TrashType.CATE_CACHE, title));
        }
    }

    public void addGroupItem(int groupId, TrashItemInfo item) {
        createGroup(groupId);
        groups.get(groupId).addChild(new TreeNode<>(item, android.R.layout.simple_list_item_1));
    }

    public void updateGroupSize(int groupId, TrashItemInfo item) {
        createGroup(groupId);
        groups.get(groupId).getValue().size += item.size;
    }

    /** The cache groups that hold rows come first in the list. */
    public void refreshData() {
        int index = 0;
        for (TreeNode<TrashItemInfo> group : groups.values()) {
            // Groups go in at the front in group order, ahead of the category headings. A group
            // already in the list is skipped, so calling this again adds no duplicates.
            if (group.hasChildren() && !nodes.contains(group)) nodes.add(index++, group);
        }
    }
}

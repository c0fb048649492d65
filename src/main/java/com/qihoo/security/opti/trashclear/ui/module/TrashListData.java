/*
 * nodes holds the headings, each with its rows as children. addItem and addCategory build the
 * list, removeItem shrinks it, and the size getters walk the rows through getObjects. trashInfos
 * tracks the engine's TrashInfo objects, and itemsByPath lets createItem reuse the row for a path
 * seen before. values and counters keep per-engine data keyed by engine type. Heading sizes are
 * running totals adjusted on each add and remove, so they stay right only if rows change through
 * these methods.
 */
package com.qihoo.security.opti.trashclear.ui.module;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.R;
import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.opti.util.TrashItemInfo;
import com.qihoo.security.opti.util.TreeNode;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The junk list by category: a heading row per category with its junk rows under it, what is
 * selected, the sizes, and per-engine counters.
 */
public class TrashListData {
    protected final Context context;
    /**
     * Only headings are stored here; rows are their direct children, the one level that getObjects
     * reads.
     */
    protected final List<TreeNode<TrashItemInfo>> nodes = new ArrayList<>();
    private final List<TrashInfo> trashInfos = new ArrayList<>();
    /**
     * Maps a path to its row so createItem can reuse it; rows whose TrashInfo has an empty path
     * are never indexed.
     */
    private final Map<String, TrashItemInfo> itemsByPath = new HashMap<>();
    private final Map<Integer, Map<String, Object>> values = new HashMap<>();
    private final Map<Integer, Long> counters = new HashMap<>();
    private TrashItemInfo lastItem;
    private boolean loaded;

    public TrashListData(Context context) {
        this.context = context;
    }

    public List<TreeNode<TrashItemInfo>> getTrashItems() {
        return nodes;
    }

    /** The junk rows (not the headings). */
    public List<Object> getObjects() {
        List<Object> list = new ArrayList<>();
        for (TreeNode<TrashItemInfo> node : nodes) {
            for (TreeNode<TrashItemInfo> child : node.getChildren()) {
                list.add(child.getValue());
            }
        }
        return list;
    }

    public boolean isSelected(Object object) {
        return object instanceof TrashItemInfo && ((TrashItemInfo) object).selected;
    }

    public void select(Object object) {
        setSelected(object, true);
    }

    public void deselect(Object object) {
        setSelected(object, false);
    }

    private void setSelected(Object object, boolean selected) {
        if (object instanceof TrashItemInfo) {
            TrashItemInfo item = (TrashItemInfo) object;
            item.selected = selected;
            // Mirrors the choice onto the engine's TrashInfo, so code that reads isSelected there,
            // such as CleanSettings.filterSelected, agrees with the list.
            if (item.trashInfo != null) item.trashInfo.isSelected = selected;
        }
    }

    public boolean isSelected(TreeNode<TrashItemInfo> node) {
        return node != null && isSelected(node.getValue());
    }

    /** A heading selects its whole category. */
    public void select(TreeNode<TrashItemInfo> node) {
        setSelected(node, true);
    }

    public void deselect(TreeNode<TrashItemInfo> node) {
        setSelected(node, false);
    }

    /**
     * Recurses through the whole subtree, so selecting a heading marks the heading, its rows and
     * their TrashInfo objects.
     */
    private void setSelected(TreeNode<TrashItemInfo> node, boolean selected) {
        if (node == null) return;
        setSelected(node.getValue(), selected);
        for (TreeNode<TrashItemInfo> child : node.getChildren()) {
            setSelected(child, selected);
        }
    }

    public void removeItem(TrashItemInfo item) {
        // Loops over copies so rows and headings can be removed while iterating; a heading left
        // with no rows is dropped as well.
        for (TreeNode<TrashItemInfo> node : new ArrayList<>(nodes)) {
            for (TreeNode<TrashItemInfo> child : new ArrayList<>(node.getChildren())) {
                if (child.getValue() == item) {
                    node.getChildren().remove(child);
                    // Subtracts the row's current size, so a 10 KB heading that loses a 4 KB row
                    // shows 6 KB.
                    node.getValue().size -= item.size;
                }
            }
            if (!node.hasChildren()) nodes.remove(node);
        }
        trashInfos.remove(item.trashInfo);
    }

    public void addItem(TrashItemInfo item) {
        TreeNode<TrashItemInfo> heading = null;
        for (TreeNode<TrashItemInfo> node : nodes) {
            // There is no break, so if two headings share a category the row goes under the last
            // one.
            if (node.getValue().category == item.category) heading = node;
        }
        if (heading == null) {
            // The first row of a new category creates its heading and appends it at the end of the
            // list.
            heading = heading(item.category, getCategoryTitle(item.category, -1));
            nodes.add(heading);
        }
        heading.addChild(new TreeNode<>(item, android.R.layout.simple_list_item_1));
        heading.getValue().size += item.size;
        // The contains check keeps a TrashInfo only once, even when createItem already added it.
        if (item.trashInfo != null && !trashInfos.contains(item.trashInfo)) trashInfos.add(item.trashInfo);
    }

    public void addTrashInfo(TrashInfo info) {
        trashInfos.add(info);
    }

    public List<TrashInfo> getTrashInfos() {
        return trashInfos;
    }

    public long getTotalSize() {
        long total = 0;
        // Sums rows only, so heading totals are not counted a second time.
        for (Object item : getObjects()) total += ((TrashItemInfo) item).size;
        return total;
    }

    /** Bytes of the selected rows. */
    public long getSelectedSize() {
        long total = 0;
        for (Object item : getObjects()) {
            if (isSelected(item)) total += ((TrashItemInfo) item).size;
        }
        return total;
    }

    /** Bytes of the selected rows that are safe to clean. */
    public long getCheckedSize() {
        long total = 0;
        for (Object item : getObjects()) {
            TrashItemInfo info = (TrashItemInfo) item;
            // Uses the same clearType test as CleanSettings.filterSelected and reads the row's
            // selected flag directly.
            if (info.selected && info.trashInfo != null && info.trashInfo.clearType == 2) total += info.size;
        }
        return total;
    }

    public void putIntValue(int engineType, String key, int value) {
        valuesOf(engineType).put(key, value);
    }

    public void putLongValue(int engineType, String key, long value) {
        valuesOf(engineType).put(key, value);
    }

    /**
     * Creates an engine's map on its first put, so putIntValue and putLongValue never hit a null
     * map.
     */
    private Map<String, Object> valuesOf(int engineType) {
        Map<String, Object> map = values.get(engineType);
        if (map == null) {
            map = new HashMap<>();
            values.put(engineType, map);
        }
        return map;
    }

    public void clearValue(int engineType) {
        values.remove(engineType);
        // Drops both the key-value map and the counter of that engine type.
        counters.remove(engineType);
    }

    public void setLongValue(int engineType, long value) {
        counters.put(engineType, value);
    }

    public void addLongValue(int engineType, long value) {
        Long old = counters.get(engineType);
        // A missing counter starts at 0, so addLongValue(1, 5) followed by addLongValue(1, 3)
        // leaves 8.
        counters.put(engineType, (old == null ? 0 : old) + value);
    }

    /**
     * A row for a found piece of junk; the same path found again updates and returns the row it
     * already has.
     */
    public TrashItemInfo createItem(TrashType type, TrashInfo info, boolean selected) {
        if (info == null) return null;
        // A null or empty path skips the lookup, so such junk gets a new row every time.
        TrashItemInfo item = TextUtils.isEmpty(info.path) ? null : itemsByPath.get(info.path);
        if (item == null) {
            // A new row starts selected when the caller asks for it or when the engine already
            // marked the TrashInfo.
            item = new TrashItemInfo(type, info, info.desc, info.size, selected || info.isSelected);
            if (!TextUtils.isEmpty(info.path)) itemsByPath.put(info.path, item);
            trashInfos.add(info);
        } else {
            // For a path found again only the size is refreshed; title, selection and the
            // heading's running total stay as they were.
            item.size = info.size;
        }
        lastItem = item;
        return item;
    }

    public TrashItemInfo getLastItem() {
        return lastItem;
    }

    public String getCategoryTitle(TrashType type, int index) {
        String[] titles = context.getResources().getStringArray(R.array.trash_clear_categories);
        // The title is picked by the TrashType's ordinal, so the string array needs an entry for
        // every type or this throws ArrayIndexOutOfBoundsException.
        return titles[type.ordinal()];
    }

    public void addCategory(String title, List<TrashItemInfo> items) {
        // items must not be empty; the first item's category becomes the heading's category.
        TreeNode<TrashItemInfo> heading = heading(items.get(0).category, title);
        for (TrashItemInfo item : items) {
            heading.addChild(new TreeNode<>(item, android.R.layout.simple_list_item_1));
            heading.getValue().size += item.size;
        }
        nodes.add(heading);
    }

    protected TreeNode<TrashItemInfo> heading(TrashType type, String title) {
        // A heading starts selected, with size 0 and no TrashInfo; its size grows as rows are
        // added.
        return new TreeNode<>(new TrashItemInfo(type, null, title, 0, true), android.R.layout.simple_expandable_list_item_1);
    }

    public void finishLoad() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}

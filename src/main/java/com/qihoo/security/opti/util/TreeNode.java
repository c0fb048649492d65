/*
 * addChild links a child both ways, so getParent and isParentExpanded can walk upward. The
 * expanded flags along that upward path decide whether a node counts as visible. clearChildren
 * empties the list but leaves each former child's parent link in place.
 */
package com.qihoo.security.opti.util;

import java.util.ArrayList;
import java.util.List;

/** One row of an expandable list: its value, the layout it shows in, its parent and children. */
public class TreeNode<T> {
    private final T value;
    private final Integer layoutId;
    private TreeNode<T> parent;
    private final List<TreeNode<T>> children = new ArrayList<>();
    private boolean expanded;

    public TreeNode(T value, Integer layoutId) {
        this.value = value;
        this.layoutId = layoutId;
    }

    public T getValue() {
        return value;
    }

    public Integer getLayoutId() {
        return layoutId;
    }

    public void addChild(TreeNode<T> child) {
        child.parent = this;
        children.add(child);
    }

    public List<TreeNode<T>> getChildren() {
        // Returns the live list, so callers that remove from it, such as TrashListData.removeItem,
        // change the tree directly without clearing the removed child's parent.
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void clearChildren() {
        children.clear();
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    /** True when every node above this one is expanded. */
    public boolean isParentExpanded() {
        // A root has no parent and so counts as visible; one collapsed node anywhere above hides
        // this one.
        for (TreeNode<T> p = parent; p != null; p = p.parent) {
            if (!p.expanded) return false;
        }
        return true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

package com.qihoo.batterysaverplus.applock.item;

import java.util.ArrayList;
import java.util.List;

/** A node of the grouped lists: its data, its children and whether they are shown. */
public class ApplockItemNode<T> {
    private final T data;
    private final List<ApplockItemNode<T>> children = new ArrayList<>();
    private boolean expanded;

    public ApplockItemNode(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public List<ApplockItemNode<T>> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

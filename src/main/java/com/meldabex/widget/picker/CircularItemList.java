/*
 * Holds picker values as a ring of doubly linked nodes, plus index-ordered lists of the nodes and
 * values and the currently selected node.
 */
package com.meldabex.widget.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * 首尾相连的双向链表，保存选择器的数据项
 */
public final class CircularItemList {
    static final class Node {
        Object value;
        Node prev;
        Node next;

        Node(Object value) {
            this.value = value;
        }
    }

    int size;
    Node head;
    Node tail;
    Node selected;
    List nodes = new ArrayList();
    List values = new ArrayList();
}

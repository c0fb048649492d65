/*
 * Circular doubly linked list built from a List. Each node links to its neighbours, with the last
 * node wrapping round to the first. An ArrayList of nodes gives access by index, and a copy of the
 * items answers index lookups. A current pointer is moved by index or one step at a time, and
 * getPrev and getNext read items relative to it.
 */
package com.meldabex.widget.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环链表
 * 
 */
public class CicleLinkedList<T> {
	Node<T> first;
	Node<T> last;
	Node<T> current;
	int size;
	List<Node<T>> list = new ArrayList<Node<T>>();
	List<T> itemList = new ArrayList<T>();

	static class Node<T> {
		Node<T> prev;
		Node<T> next;
		T item;

		Node(T item) {
			this.item = item;
		}
	}

	/**
	 * The loop runs skip + 1 times, so skip 0 gives the item just before current. With items 1..31
	 * and current at 1, getPrev(0) returns 31.
	 */
	public T getPrev(int skip) {
		Node<T> node = current;
		for (int i = 0; i <= skip; i++) {
			node = node.prev;
		}
		return node.item;
	}

	public T getNext(int skip) {
		Node<T> node = current;
		for (int i = 0; i <= skip; i++) {
			node = node.next;
		}
		return node.item;
	}

	/**
	 * Returns true only when the node at index is a different node from the old current. An index
	 * out of range throws from ArrayList.get.
	 */
	public boolean changeCurrent(int index) {
		Node<T> node = current;
		current = list.get(index);
		return node != current;
	}

	public T get(int index) {
		return list.get(index).item;
	}

	public T getCurrent() {
		return current.item;
	}

	/**
	 * The lookup is by item equality, so with duplicate items the index of the first match is
	 * returned.
	 */
	public int getCurrentIndex(){
		if(current==null){
			return -1;
		}
		if(itemList.contains(current.item)){
			return itemList.indexOf(current.item);
		}
		return -1;
	}
	public void moveNext() {
		current = current.next;
	}

	public void movePrev() {
		current = current.prev;
	}

	public T getFirst() {
		return first.item;
	}

	public T getLast() {
		return last.item;
	}

	public int size() {
		return size;
	}

	public int indexOf(T t) {
		return itemList.indexOf(t);
	}

	/**
	 * An empty list gives size 0 and leaves first, last and current null.
	 */
	public static <T> CicleLinkedList<T> toCicleList(List<T> list) {
		if (list == null) {
			return null;
		}
		CicleLinkedList<T> list1 = new CicleLinkedList<T>();
		list1.size = list.size();
		list1.itemList.addAll(list);
		Node<T> pre = null;
		Node<T> node = null;
		for (int i = 0; i < list.size(); i++) {
			T value = list.get(i);
			node = new Node<T>(value);
			list1.list.add(node);
			if (i == 0) {
				list1.current = node;
				list1.last = node;
				list1.first = node;

				node.prev = node;
				node.next = node;

			} else {
				pre.next = node;
				node.prev = pre;

				// Each new node is linked back to first, so the ring stays closed after every
				// append.
				node.next = list1.first;
				list1.first.prev = node;

				list1.last = node;
			}
			pre = node;
		}
		return list1;
	}

	private static void print2(CicleLinkedList<Integer> list) {
		while (list.current != null) {
			System.out.print("xx=" + list.current.item);
			list.current = list.current.prev;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private static void print1(CicleLinkedList<Integer> list) {
		while (list.current != null) {
			System.out.print("xx=" + list.current.item);
			list.current = list.current.next;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}

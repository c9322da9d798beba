/*
 * Keeps a thread-safe list of listener objects, deduplicated by equals, in insertion order.
 * Subclasses iterate over a copied snapshot so they do not hold the lock.
 */
package com.dalvolin.core;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerSet {

	private final List<Object> items = new ArrayList<>();

	/**
	 * 将事件监听器的实例登记入集合。重复添加将被忽略。
	 * @param item 要添加的事件监听器实例
	 * @return 如果本次调用成功地添加了事件监听器，则返回true。如果传进来的事件监听器存在于集合中，返回false
	 */
	public final boolean addIfAbsent(Object item) {
		synchronized (items) {
			if (items.contains(item)) {
				return false;
			}
			items.add(item);
			return true;
		}
	}

	/**
	 * 构建集合内容的快照
	 * @return 返回ArrayList快照对象的引用。集合为空时返回null
	 */
	@SuppressWarnings("unchecked")
	protected final List snapshot() {
		synchronized (items) {
			// An empty set gives null rather than an empty list, so callers must check for null
			// before iterating.
			return items.isEmpty() ? null : new ArrayList(items);
		}
	}

}

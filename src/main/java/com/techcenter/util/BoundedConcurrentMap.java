package com.techcenter.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map of at most capacity entries: put waits while the map is full (a sliding
 * window); remove makes room.
 */
public class BoundedConcurrentMap<K, V> {
	private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<K, V>();
	private final int capacity;

	public BoundedConcurrentMap(int capacity) {
		if (capacity < 1)
			throw new IllegalArgumentException("capacity must be at least 1: " + capacity);
		this.capacity = capacity;
	}

	/** Waits until there is room (a key already held replaces its value at once). */
	public synchronized V put(K key, V value) throws InterruptedException {
		while (map.size() >= capacity && !map.containsKey(key))
			wait();
		return map.put(key, value);
	}

	public V get(Object key) {
		return map.get(key);
	}

	public synchronized V remove(Object key) {
		V v = map.remove(key);
		if (v != null)
			notifyAll();
		return v;
	}

	/** The live map, safe to iterate while it changes; do not put into it directly. */
	public Map<K, V> getMap() {
		return map;
	}
}

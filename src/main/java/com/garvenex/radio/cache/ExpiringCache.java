package com.garvenex.radio.cache;

import androidx.collection.LruCache;

/**
 * Keys map to values with an optional expiry in whole epoch seconds; an expired entry leaves the
 * map only when get reads it.
 */
public class ExpiringCache<K, V> implements Cache<K, V> {
    private LruCache<K, Entry<V>> map;

    public ExpiringCache(String name, int initialCapacity) {
        map = new LruCache<K, Entry<V>>(initialCapacity);
    }

    public V get(K key) {
        Entry<V> entry = map.get(key);
        if (entry == null) {
            return null;
        }
        int expiresAt = entry.expiresAt;
        if (expiresAt <= 0) {
            return entry.value;
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        if (now < expiresAt) {
            return entry.value;
        } else if (now >= expiresAt) {
            // An expired entry is dropped and read as a miss
            map.remove(key);
            return null;
        }
        return null;
    }

    public void put(K key, V value, int ttl) {
        // Expiry time in epoch seconds; 0 means the entry never expires
        int expiresAt = 0;
        if (ttl > 0) {
            // With now at 1000 s and ttl 60, expiresAt is 1060; get serves the value before second
            // 1060.
            expiresAt = (int) (System.currentTimeMillis() / 1000) + ttl;
        }
        Entry<V> entry = new Entry<V>(value, expiresAt);
        map.put(key, entry);
    }

    public class Entry<V> {
        private V value;
        private int expiresAt;

        Entry(V value, int expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

}

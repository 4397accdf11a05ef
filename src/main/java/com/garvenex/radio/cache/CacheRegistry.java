/*
 * Hands out one shared ExpiringCache per name, creating it on the first request under a static
 * lock. Later calls with the same name return the existing cache and ignore their initialCapacity.
 */
package com.garvenex.radio.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CacheRegistry {
    private static final Lock lock = new ReentrantLock();
    private static Map<String, Cache> caches = new ConcurrentHashMap<String, Cache>();

    public static Cache getCache(String name, int initialCapacity) {
        if (!caches.containsKey(name)) {
            lock.lock();
            try {
                // Checked again under the lock so that two first callers create only one cache.
                if (!caches.containsKey(name)) {
                    caches.put(name, new ExpiringCache(name, initialCapacity));
                }
            } finally {
                lock.unlock();
            }
        }
        return caches.get(name);
    }
}

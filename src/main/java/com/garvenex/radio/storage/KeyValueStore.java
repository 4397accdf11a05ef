package com.garvenex.radio.storage;

import java.util.Map;

/**
 * Store of string keys and string values.
 */
public interface KeyValueStore {

    String get(String key);

    void put(String key, String value);

    void putWithExpiry(String key, String value, int ttl);

    Map<String, String> getAll();

    void clear();

    void remove(String key);
}

/*
 * Holds top search keyword lists per country in a named ExpiringCache, keyed as "TOP_SEARCH_" plus
 * the country, so a null country maps to the key TOP_SEARCH_null. The cast is unchecked, and
 * values are assumed to be ArrayList<String>.
 */
package com.garvenex.radio.e.search;

import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;

import java.util.ArrayList;

class TopSearchCache {
    public static TopSearchCache instance = new TopSearchCache();

    private ExpiringCache<String, ArrayList<String>> cache = null;
    private TopSearchCache() {
        cache = (ExpiringCache) CacheRegistry.getCache("TOP_SEARCH", 100000);
    }

    public ArrayList<String> getTopSearch(String country) {
        String key = "TOP_SEARCH_" + country;
        return cache.get(key);
    }
    public void putTopSearch(String country, ArrayList<String> tags) {
        String key = "TOP_SEARCH_" + country;
        cache.put(key, tags, 86400);
    }
}

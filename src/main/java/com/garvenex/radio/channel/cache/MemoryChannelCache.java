/*
 * Holds channel lists in an ExpiringCache obtained from CacheRegistry under the name "CHANNEL". It
 * uses the same key strings as DiskChannelCache, so both tiers address a query and page the same
 * way. Entries are stored with expiry 1800. Getters return whatever the cache holds for the key,
 * with no parsing or checks, and leave null and empty handling to the caller.
 */
package com.garvenex.radio.channel.cache;

import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;
import com.garvenex.radio.data.model.Channel;

import java.util.ArrayList;

/**
 * In-memory cache of channel lists, keyed by query and page.
 */
class MemoryChannelCache {
    /**
     * Created eagerly when the class is first used, unlike the lazily created repository and disk
     * cache; ChannelRepository reads this public field directly.
     */
    public static MemoryChannelCache instance = new MemoryChannelCache();
    private ExpiringCache<String, ArrayList<Channel>> cache = null;

    private MemoryChannelCache() {
        // The cast checks only the ExpiringCache type; the generic arguments are erased, so a
        // value of another type stored under this name would fail only when it is read back as
        // ArrayList<Channel>.
        cache  = (ExpiringCache<String, ArrayList<Channel>>)CacheRegistry.getCache("CHANNEL", 100000);
    }

    public ArrayList<Channel> getByCountry(String c, int p) {
        String cacheKey = "CHANNEL_COUNTRY_" + c + "_" + String.valueOf(p);
        return this.cache.get(cacheKey);
    }

    public ArrayList<Channel> getByGenre(String g, int p) {
        String cacheKey = "CHANNEL_GENRE_" + g + "_" + String.valueOf(p);
        return this.cache.get(cacheKey);
    }

    /**
     * The key joins country and state, matching putByState and the disk tier's layout.
     */
    public ArrayList<Channel> getByState(String c, String s, int p) {
        String cacheKey = "CHANNEL_STATE_" + c + "_" + s + "_" + String.valueOf(p);
        return this.cache.get(cacheKey);
    }

    public ArrayList<Channel> getByTop(int p) {
        String cacheKey = "CHANNEL_TOP_" + String.valueOf(p);
        return this.cache.get(cacheKey);
    }

    /**
     * The list is stored under the same key string getByCountry builds, with expiry 1800.
     */
    public void putByCountry(String c, int p, ArrayList<Channel> channels) {
        String cacheKey = "CHANNEL_COUNTRY_" + c + "_" + String.valueOf(p);
        this.cache.put(cacheKey, channels, 1800);
    }

    public void putByGenre(String g, int p, ArrayList<Channel> channels) {
        String cacheKey = "CHANNEL_GENRE_" + g + "_" + String.valueOf(p);
        this.cache.put(cacheKey, channels, 1800);
    }

    public void putByState(String c, String s, int p, ArrayList<Channel> channels) {
        String cacheKey = "CHANNEL_STATE_" + c + "_" + s + "_" + String.valueOf(p);
        this.cache.put(cacheKey, channels, 1800);
    }

    public void putByTop(int p, ArrayList<Channel> channels) {
        String cacheKey = "CHANNEL_TOP_" + String.valueOf(p);
        this.cache.put(cacheKey, channels, 1800);
    }

}

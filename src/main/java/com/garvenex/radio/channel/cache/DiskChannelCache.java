/*
 * Persists channel lists as JSON text in a KeyValueStore named "CHANNEL", one entry per query and
 * page. Keys join a query prefix with the query values and page, e.g. country "US" page 3 gives
 * CHANNEL_COUNTRY_US_3, and each getter rebuilds exactly the string its put counterpart writes.
 * Reads parse the text back with Channel.deserializeList; writes serialize with
 * Channel.serializeList and store with expiry 86400. Both directions log and swallow exceptions,
 * so a corrupt or missing entry reads as null and a failed write is dropped.
 */
package com.garvenex.radio.channel.cache;

import android.content.Context;

import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;
import com.garvenex.radio.data.model.Channel;

import java.util.ArrayList;

import org.json.JSONArray;

import lib.util.log.Logger;

/**
 * Disk cache of channel lists, stored as JSON and keyed by query and page.
 */
class DiskChannelCache {
    private static final String logTag = "b";
    /**
     * Created once in the constructor and shared by every get and put.
     */
    private KeyValueStore cache = null;
    private static DiskChannelCache instance = null;

    private DiskChannelCache(Context context) {
        this.cache = DiskCacheFactory.create("CHANNEL", context, 1, 10000);
    }

    /**
     * Creates the cache on the first call using that call's context; later contexts are ignored.
     */
    public static DiskChannelCache getInstance(Context context) {
        if ( DiskChannelCache.instance == null ) {
            DiskChannelCache.instance = new DiskChannelCache(context);
        }
        return DiskChannelCache.instance;
    }

    /**
     * Returns null for an absent key, an empty stored string, or a stored empty array ("[]");
     * otherwise it returns the parsed list. Malformed text makes the JSONArray constructor throw,
     * which is logged and becomes null.
     */
    public ArrayList<Channel> getByCountry(String c, int p) {
        try {
            String cacheKey = "CHANNEL_COUNTRY_" + c + "_" + String.valueOf(p);
            String cacheValue = cache.get(cacheKey);
            if(cacheValue != null) {
                if(cacheValue.length() != 0) {
                    JSONArray channels = new JSONArray(cacheValue);
                    if(channels.length() == 0) {
                        return null;
                    }
                    return Channel.deserializeList(channels);
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getByCountry", e);
        }
        return null;
    }

    /**
     * Same read path as getByCountry, keyed by genre and page.
     */
    public ArrayList<Channel> getByGenre(String g, int p) {
        try {
            String cacheKey = "CHANNEL_GENRE_" + g + "_" + String.valueOf(p);
            String cacheValue = cache.get(cacheKey);
            if(cacheValue != null) {
                if(cacheValue.length() != 0) {
                    JSONArray channels = new JSONArray(cacheValue);
                    if(channels.length() == 0) {
                        return null;
                    }
                    return Channel.deserializeList(channels);
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getByCountry", e);
        }
        return null;
    }

    /**
     * The key joins country and state, e.g. ("US", "CA", 1) gives CHANNEL_STATE_US_CA_1.
     */
    public ArrayList<Channel> getByState(String c, String s, int p) {
        try {
            String cacheKey = "CHANNEL_STATE_" + c + "_" + s + "_" + String.valueOf(p);
            String cacheValue = cache.get(cacheKey);
            if(cacheValue != null) {
                if(cacheValue.length() != 0) {
                    JSONArray channels = new JSONArray(cacheValue);
                    if(channels.length() == 0) {
                        return null;
                    }
                    return Channel.deserializeList(channels);
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getByState", e);
        }
        return null;
    }

    /**
     * The key holds only the page, e.g. page 0 gives CHANNEL_TOP_0.
     */
    public ArrayList<Channel> getByTop(int p) {
        try {
            String cacheKey = "CHANNEL_TOP_" + String.valueOf(p);
            String cacheValue = cache.get(cacheKey);
            if(cacheValue != null) {
                if(cacheValue.length() != 0) {
                    JSONArray channels = new JSONArray(cacheValue);
                    if(channels.length() == 0) {
                        return null;
                    }
                    return Channel.deserializeList(channels);
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getByTop", e);
        }
        return null;
    }

    /**
     * The page is appended as p directly rather than through String.valueOf; string concatenation
     * yields the same text, so the key matches the one getByCountry builds.
     */
    public void putByCountry(String c, int p, ArrayList<Channel> channels) {
        try {
            JSONArray channelArray = Channel.serializeList(channels);
            String cacheKey = "CHANNEL_COUNTRY_" + c + "_" + p;
            // If serialization returns null, nothing is written and any existing entry for the key
            // stays as it was.
            if (channelArray != null) {
                // Disk entries get expiry 86400, while the memory tier uses 1800 for the same
                // keys.
                cache.putWithExpiry(cacheKey, channelArray.toString(), 86400);
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "putByCountry", e);
        }
    }

    public void putByGenre(String g, int p, ArrayList<Channel> channels) {
        try {
            JSONArray channelArray = Channel.serializeList(channels);
            String cacheKey = "CHANNEL_GENRE_" + g + "_" + String.valueOf(p);
            if (channelArray != null) {
                cache.putWithExpiry(cacheKey, channelArray.toString(), 86400);
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "putByGenre", e);
        }
    }

    /**
     * Uses the same country-plus-state key layout as getByState, so a write here is found by that
     * getter.
     */
    public void putByState(String c, String s, int p, ArrayList<Channel> channels) {
        try {
            JSONArray channelArray = Channel.serializeList(channels);
            String cacheKey = "CHANNEL_STATE_" + c + "_" + s + "_" + String.valueOf(p);
            if (channelArray != null) {
                cache.putWithExpiry(cacheKey, channelArray.toString(), 86400);
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "putByState", e);
        }
    }

    /**
     * Uses the page-only key layout of getByTop.
     */
    public void putByTop(int p, ArrayList<Channel> channels) {
        try {
            JSONArray channelArray = Channel.serializeList(channels);
            String cacheKey = "CHANNEL_TOP_" + String.valueOf(p);
            if (channelArray != null) {
                cache.putWithExpiry(cacheKey, channelArray.toString(), 86400);
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "putByTop", e);
        }
    }

}

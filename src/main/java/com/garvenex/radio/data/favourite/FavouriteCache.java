/*
 * Stores favourite channels as JSON text in a disk key-value store, keyed by channel id, and turns
 * the text back into Channel objects on read. A single shared instance, made on the first
 * getInstance call, owns the store. Every public method catches and logs its own exceptions, so
 * callers get null or a silent no-op instead of an error.
 */
package com.garvenex.radio.data.favourite;

import android.content.Context;

import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;
import com.garvenex.radio.data.model.Channel;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import lib.util.log.Logger;

public class FavouriteCache {
    private static final String TAG = FavouriteCache.class.getSimpleName();

    //region Static Creator Zone

    private static FavouriteCache instance = null;

    /**
     * Creates the instance on the first call only; later calls ignore the context they pass and
     * get the same object.
     */
    public static FavouriteCache getInstance(Context context) {
        if (instance == null) {
            instance = new FavouriteCache(context);
        }
        return instance;
    }

    //endregion

    //region Members Zone

    private KeyValueStore store = null;

    //endregion

    //region Constructor Zone

    private FavouriteCache(Context context) {
        // The store is opened once here and is used by every method for the life of the shared
        // instance.
        this.store = DiskCacheFactory.create("FAVOURITE", context, 1, 100000);
    }

    //endregion

    //region Public Zone

    public Channel getChannel(String id) {
        Channel channel = null;
        try {
            String json = this.store.get(id);
            // Missing text, empty text and an empty JSON object all give null, so null means
            // either "no such favourite" or "nothing readable stored".
            if (json != null && json.length() != 0) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.length() != 0) {
                    channel = Channel.deserialize(jsonObject);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getChannel", e);
        }
        return channel;
    }

    /**
     * Returns null, not an empty list, when the store has no rows or getAll fails, so callers must
     * check for null; the list order is whatever order the map from getAll iterates in.
     */
    public ArrayList<Channel> getChannels() {
        ArrayList<Channel> channels = null;
        try {
            Map<String, String> rows = this.store.getAll();
            if (rows != null && rows.isEmpty() == false) {
                channels = new ArrayList<>();
                for (Map.Entry<String, String> row : rows.entrySet()) {
                    // Each row has its own try, so one corrupt entry is logged and skipped instead
                    // of losing the whole list.
                    try {
                        if (row != null && row.getValue() != null) {
                            JSONObject jsonObject = new JSONObject(row.getValue());
                            if (jsonObject.length() != 0) {
                                Channel channel = Channel.deserialize(jsonObject);
                                if (channel != null) {
                                    channels.add(channel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "getChannel", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getChannel", e);
        }
        return channels;
    }

    public void putChannel(Channel channel) {
        try {
            JSONObject jsonObject = channel.toJson();
            if (jsonObject != null) {
                // Saving a channel whose id is already stored overwrites that entry, so each id
                // holds at most one channel. A null channel throws inside the try and is only
                // logged.
                this.store.put(channel.id, jsonObject.toString());
            }
        } catch (Exception e) {
            Logger.error(TAG, "putChannel", e);
        }
    }

    public void removeChannel(Channel channel) {
        try {
            this.store.remove(channel.id);
        } catch (Exception e) {
            Logger.error(TAG, "removeChannel", e);
        }
    }

    public void clearChannels() {
        try {
            this.store.clear();
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    //endregion
}

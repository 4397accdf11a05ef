/*
 * Keeps a persisted list of recently played channels, one JSON string per channel id in a
 * disk-backed key-value store. save replaces a channel's entry and raises a static dirty flag. A
 * reader polls isDirty, reloads with getChannels, then calls clearDirty. getChannels parses each
 * stored value back into a Channel and skips values that are empty or fail to parse.
 */
package com.garvenex.radio.e.recent;

import android.content.Context;

import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import lib.util.log.Logger;

public class RecentChannelManager {
    private static final String TAG = RecentChannelManager.class.getSimpleName();

    /**
     * Created lazily by getInstance, so only the Context from the first call builds the store and
     * later Context arguments are ignored.
     */
    private static RecentChannelManager instance = null;
    /**
     * Static, so the flag is shared process-wide rather than per instance.
     */
    private static boolean dirty = false;
    private KeyValueStore store = null;

    private RecentChannelManager(Context context) {
        store = DiskCacheFactory.create("RECENT", context, 1, 100);
    }

    public static RecentChannelManager getInstance(Context context) {
        if(instance == null) {
            instance = new RecentChannelManager(context);
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when the store is empty or getAll throws; the list follows
     * the iteration order of the map that getAll returns.
     */
    public ArrayList<Channel> getChannels() {
        ArrayList<Channel> channels = null;
        try {
            Map<String, String> items = store.getAll();
            if(items != null && !items.isEmpty()) {
                channels = new ArrayList<>();
                for(Map.Entry<String, String> item : items.entrySet()) {
                    if(item != null) {
                        // A bad entry is logged and skipped here, so one malformed value doesn't
                        // discard the rest of the list.
                        try {
                            if(item.getValue() != null) {
                                JSONObject jsonObject = new JSONObject(item.getValue());
                                // An empty object {} is skipped rather than handed to
                                // Channel.deserialize.
                                if(jsonObject.length() == 0) {
                                    continue;
                                }
                                Channel channel = Channel.deserialize(jsonObject);
                                if(channel != null) {
                                    channels.add(channel);
                                }
                            }
                        } catch (Exception ex) {
                            Logger.error(TAG, "getChannel", ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getChannel", ex);
        }

        return channels;
    }

    public void clearDirty() {
        try {
            dirty = false;
        } catch (Exception ex) {
            Logger.error(TAG, "", ex);
        }
    }

    public boolean isDirty() {
        try {
            return dirty;
        } catch (Exception ex) {
            Logger.error(TAG, "", ex);
            return false;
        }
    }

    public void save(Channel channel) {
        // Entries are keyed by channel.id, so saving any channel with the same id leaves only the
        // latest one stored.
        remove(channel);
        JSONObject objects = channel.toJson();
        if(objects != null) {
            store.put(channel.id, objects.toString());
        }
        // Tells the favourites screen to reload the recent list, as FavouriteManager's dirty flag does.
        dirty = true;
    }

    public void remove(Channel channel) {
        store.remove(channel.id);
    }

}

/*
 * Fronts the favourites disk cache and adds a process-wide dirty flag plus optional mirroring of
 * changes through UserRepository. Reads go straight to FavouriteCache. putChannel and
 * removeChannel change the local cache first, then set the flag, then, if sync is true, start a
 * background task for the matching UserRepository call. A caller polls isDirty to learn that
 * favourites changed since its own last clearDirty call.
 */
package com.garvenex.radio.data.favourite;

import android.content.Context;
import android.os.AsyncTask;

import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.user.UserRepository;

import java.util.ArrayList;

import lib.util.log.Logger;

public class FavouriteManager {
    private static final String TAG = FavouriteManager.class.getSimpleName();

    //region Static Creator Zone

    private static FavouriteManager instance = null;

    /**
     * The context from the first call is the one kept, both for the cache and for later background
     * tasks.
     */
    public static FavouriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavouriteManager(context);
        }
        return instance;
    }

    //endregion

    //region Static Zone

    // Set whenever the favourites change, until cleared by the caller
    private static boolean dirty = false;

    //endregion

    //region Context Zone

    private Context context = null;

    //endregion

    //region Members Zone

    private FavouriteCache cache = null;

    //endregion

    //region Constructor Zone

    private FavouriteManager(Context context) {
        // Kept so the background tasks started by putChannel and removeChannel can reach
        // UserRepository.
        this.context = context;
        this.cache = FavouriteCache.getInstance(context);
    }

    //endregion

    //region Public Zone

    public Channel getChannel(String id) {
        Channel channel = null;
        try {
            channel = this.cache.getChannel(id);
        } catch (Exception e) {
            Logger.error(TAG, "getChannel", e);
        }
        return channel;
    }

    public ArrayList<Channel> getChannels() {
        ArrayList<Channel> channels = null;
        try {
            channels = this.cache.getChannels();
        } catch (Exception e) {
            Logger.error(TAG, "getChannel", e);
        }
        return channels;
    }

    public void clearDirty() {
        try {
            dirty = false;
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    public boolean isDirty() {
        boolean dirty = false;
        try {
            // The class name is needed because the local variable of the same name hides the
            // static field here.
            dirty = FavouriteManager.dirty;
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return dirty;
    }

    public void putChannel(final Channel channel, boolean sync) {
        try {
            this.cache.putChannel(channel);
            // The flag is set even if the cache write failed, since FavouriteCache.putChannel logs
            // its errors instead of throwing them.
            dirty = true;
            if (sync == true) {
                // The task runs on the shared thread pool, so this method returns before the
                // UserRepository call is made; nothing waits for or checks its outcome, and the
                // local change stays either way.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        UserRepository.getInstance(context).addUserChannel(channel.id);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger.error(TAG, "putChannel", e);
        }
    }

    public void removeChannel(final Channel channel, boolean sync) {
        try {
            this.cache.removeChannel(channel);
            // As with putChannel, the flag is set first and the optional UserRepository call runs
            // later on the thread pool.
            dirty = true;
            if (sync == true) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        UserRepository.getInstance(context).removeUserChannel(channel.id);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            Logger.error(TAG, "removeChannel", e);
        }
    }

    public void clearChannels() {
        try {
            // Unlike put and remove, clearing sets no dirty flag and starts no UserRepository
            // call.
            this.cache.clearChannels();
        } catch (Exception e) {
            Logger.error(TAG, "removeChannelAll", e);
        }
    }

    //endregion
}

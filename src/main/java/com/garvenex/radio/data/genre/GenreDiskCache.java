/*
 * Keeps the whole genre list as one JSON array under a single fixed key in a disk key-value store,
 * written with an expiry. A shared instance made on first use owns the store, and both methods log
 * failures instead of throwing, so a read failure looks the same as a miss.
 */
package com.garvenex.radio.data.genre;

import android.content.Context;

import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;
import com.garvenex.radio.data.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;

import lib.util.log.Logger;

class GenreDiskCache {
    private static final String TAG = GenreDiskCache.class.getSimpleName();

    //region Static Creator Zone

    private static GenreDiskCache instance = null;

    public static GenreDiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new GenreDiskCache(context);
        }
        return instance;
    }

    //endregion

    //region Members Zone

    private KeyValueStore store = null;

    //endregion

    //region Constructor Zone

    private GenreDiskCache(Context context) {
        this.store = DiskCacheFactory.create("GENRE", context, 1, 10000);
    }

    //endregion

    //region Public Zone

    public ArrayList<Category> getGenres() {
        ArrayList<Category> categories = null;
        try {
            String json = this.store.get("GENRE");
            // Empty text or an empty array also gives null, which the repository treats like a
            // miss and moves on to the API.
            if (json != null && json.length() != 0) {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() != 0) {
                    categories = Category.deserializeList(jsonArray);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalize", e);
        }
        return categories;
    }

    public void putGenres(ArrayList<Category> categories) {
        try {
            JSONArray jsonArray = Category.serializeList(categories);
            if (jsonArray != null) {
                // Each write replaces the whole list under the one key and sets a fresh expiry for
                // it.
                this.store.putWithExpiry("GENRE", jsonArray.toString(), 86400);
            }
        } catch (Exception e) {
            Logger.error(TAG, "put", e);
        }
    }

    //endregion
}

package com.garvenex.radio.data.genre;

import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;
import com.garvenex.radio.data.model.Category;

import java.util.ArrayList;

/**
 * In-memory copy of the genre list under the single key "GENRE", created eagerly when the class
 * loads.
 */
class GenreMemoryCache {

    //region Static Zone

    public static GenreMemoryCache instance = new GenreMemoryCache();

    //endregion

    //region Members Zone

    private ExpiringCache<String, ArrayList<Category>> cache = null;

    //endregion

    //region Constructor Zone

    private GenreMemoryCache() {
        // Unchecked cast: the "GENRE" registry entry has to hold ArrayList<Category> values.
        this.cache = (ExpiringCache) CacheRegistry.getCache("GENRE", 10000);
    }

    //endregion

    //region Public Zone

    public ArrayList<Category> getGenres() {
        return this.cache.get("GENRE");
    }

    public void putGenres(ArrayList<Category> categories) {
        // Each put sets a lifetime of 1800 on the entry.
        this.cache.put("GENRE", categories, 1800);
    }

    //endregion
}

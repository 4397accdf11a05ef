/*
 * Keeps state lists per country in a named in-memory ExpiringCache, keyed by the raw country
 * string, as the first tier StateRepository checks. Entries are put with the expiry value 1800,
 * lower than the 86400 that LocalStateStore passes.
 */
package com.garvenex.radio.e.state;

import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;
import com.garvenex.radio.data.model.State;

import java.util.ArrayList;

class StateCache {
    public static StateCache instance = new StateCache();

    private ExpiringCache<String, ArrayList<State>> cache = null;
    private StateCache() {
        cache = (ExpiringCache) CacheRegistry.getCache("STATE", 10000);
    }

    public ArrayList<State> getState(String country) {
        return cache.get(country);
    }
    public void putState(String country, ArrayList<State> states) {
        cache.put(country, states, 1800);
    }
}

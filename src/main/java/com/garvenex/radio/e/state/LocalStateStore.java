/*
 * Keeps each country's state list on disk as a JSON array string keyed by the country, as the tier
 * StateRepository checks after StateCache. A read turns a missing value, an empty string or an
 * empty array into null, so callers treat all three as a miss and go on to the API.
 */
package com.garvenex.radio.e.state;

import android.content.Context;

import com.garvenex.radio.data.model.State;
import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;

import java.util.ArrayList;

import org.json.JSONArray;

import lib.util.log.Logger;

class LocalStateStore {
    private static final String TAG = LocalStateStore.class.getSimpleName();

    private static LocalStateStore instance = null;

    private KeyValueStore store = null;

    private LocalStateStore (Context context) {
        store = DiskCacheFactory.create("STATE", context, 1, 10000);
    }

    public static LocalStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStateStore(context);
        }
        return instance;
    }

    public ArrayList<State> getLocalState(String country) {
        try {
            String localize = store.get(country);
            if (localize == null || localize.length() == 0) {
                return null;
            }
            JSONArray object = new JSONArray(localize);
            if (object.length() == 0) {
                return null;
            }

            return State.deserializeList(object);
        } catch (Exception ex) {
            Logger.error(TAG, "getLocalize", ex);
        }
        return null;
    }

    /**
     * Errors from serializing or writing are logged and swallowed, so a failed write only means
     * the next read misses.
     */
    public void putLocalState(String country, ArrayList<State> states) {
        try {
            JSONArray object = State.serializeList(states);
            if (object != null) {
                // Written through putWithExpiry with the value 86400; nothing is written when
                // serializeList returns null.
                store.putWithExpiry(country, object.toString(), 86400);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "put", ex);
        }
    }
}

/*
 * Looks up a country's state list through three tiers: the in-memory StateCache, then the on-disk
 * LocalStateStore, then the remote API. A disk hit refills only the memory cache, while an API
 * result is written to both. Null and empty lists count as misses at every tier and are never
 * cached.
 */
package com.garvenex.radio.e.state;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.State;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.util.log.Logger;

public class StateRepository {

    private static final String TAG = StateRepository.class.getSimpleName();

    private static StateRepository instance = null;
    /**
     * Only the first caller's Context is kept; LocalStateStore is opened with it.
     */
    private Context context = null;

    public static StateRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StateRepository(context);
        }
        return instance;
    }

    private StateRepository(Context context) {
        this.context = context;
    }

    /**
     * If any tier throws, the catch returns whatever states holds at that point. For example, a
     * disk hit whose putState call fails is still returned.
     */
    public ArrayList<State> getState(String country) {
        ArrayList<State> states = null;
        try {
            states = StateCache.instance.getState(country);
            if (states == null || states.size() == 0) {
                states = LocalStateStore.getInstance(context).getLocalState(country);
                if (states != null && states.size() != 0) {
                    StateCache.instance.putState(country, states);
                } else {
                    states = getStateFromAPI(country);
                    if (states != null && states.size() != 0) {
                        StateCache.instance.putState(country, states);
                        LocalStateStore.getInstance(context).putLocalState(country, states);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getState", ex);
        }
        return states;
    }

    /**
     * Get state list by country from remote API.
     */
    private ArrayList<State> getStateFromAPI(String country) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("method", "getState");
            bundle.putString("country", country);
            String data = ApiClient.getInstance().request("https://api.example/radio", bundle, 1);
            JSONObject object = new JSONObject(data);
            // optInt gives 0 for a missing code, so a response without one is read as success.
            if (object.optInt("code") == 0) {
                JSONObject dataObject = object.optJSONObject("data");

                if (dataObject != null) {
                    JSONArray categories = dataObject.optJSONArray("state");
                    // An absent or empty array yields null, which getState treats as a miss, so
                    // nothing is cached and the API is asked again on the next call.
                    if (categories == null || categories.length() == 0) {
                        return null;
                    }
                    return State.deserializeList(categories);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getStateFromAPI", ex);
        }
        return null;
    }
}

/*
 * Serves search data from a remote API: channel results for a keyword, and a per-country list of
 * top search keywords. Top keywords go through TopSearchCache first, and only a non-empty API
 * result is cached, so an empty or failed fetch is retried on the next call. Both API calls send a
 * Bundle naming a method to the same endpoint and expect a JSON envelope with code 0 and a data
 * object. They return null on any other shape or on error.
 */
package com.garvenex.radio.e.search;

import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.Channel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.util.log.Logger;

public class SearchRepository {
    private static final String TAG = SearchRepository.class.getSimpleName();

    private static SearchRepository instance = null;

    private SearchRepository() {

    }

    public static SearchRepository getInstance() {
        if(instance == null) {
            instance = new SearchRepository();
        }
        return instance;
    }

    /**
     * Returns null both when the search fails and when it finds nothing, so callers can't tell the
     * two apart.
     */
    public ArrayList<Channel> getChannelFromSearch(String keyword) {
        ArrayList<Channel> channels = null;
        try {
            channels = getChannelBySearchFromApi(keyword);
        } catch (Exception ex) {
            Logger.error(TAG, "getChannelFromSearch", ex);
        }
        return channels;
    }

    public ArrayList<String> getTopSearchKeyword(String country) {
        ArrayList<String> keywords = null;
        try {
            keywords = TopSearchCache.instance.getTopSearch(country);
            // An empty cached list counts as a miss, the same as null.
            if(keywords == null || keywords.size() == 0) {
                keywords = getTopSearchKeywordFromApi(country);
                if(keywords != null && keywords.size() != 0) {
                    TopSearchCache.instance.putTopSearch(country, keywords);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getTopSearchKeyword", ex);
        }
        return keywords;
    }

    /**
     * Get top search keywords from remote API.
     */
    private ArrayList<String> getTopSearchKeywordFromApi(String country) {
        ArrayList<String> tags = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("method", "getSearch");
            bundle.putString("country", country);
            String data = ApiClient.getInstance().request("https://api.example/radio", bundle, 2);
            JSONObject object = new JSONObject(data);
            // optInt yields 0 when code is absent, so a response without a code field is handled
            // like a success.
            if (object.optInt("code") == 0) {
                JSONObject dataObject = object.optJSONObject("data");

                if (dataObject != null) {
                    JSONArray categories = dataObject.optJSONArray("search");
                    if (categories != null && categories.length() != 0) {
                        tags = new ArrayList<>();
                        // If an element isn't an object, getJSONObject throws and the catch below
                        // returns the tags gathered so far. For example, if the second element is
                        // a string, the result holds only the first keyword.
                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject categoryObj = categories.getJSONObject(i);
                            if (categoryObj != null) {
                                // optString gives an empty string for a missing keyword, and the
                                // length check drops it.
                                String tag = categoryObj.optString("keyword");
                                if (tag != null && tag.length() != 0) {
                                    tags.add(tag);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getTopSearchKeywordFromApi", ex);
        }
        return tags;
    }

    /**
     * Get channels by search keyword.
     */
    private ArrayList<Channel> getChannelBySearchFromApi(String keyword) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("method", "getChannelOfSearch");
            bundle.putString("keyword", keyword);
            String data = ApiClient.getInstance().request("https://api.example/radio", bundle, 1);
            JSONObject object = new JSONObject(data);
            if (object.optInt("code") == 0) {
                JSONObject dataObject = object.optJSONObject("data");

                if (dataObject != null) {
                    JSONArray channels = dataObject.optJSONArray("channel");
                    // An absent or empty channel array yields null instead of an empty list.
                    if (channels == null || channels.length() == 0) {
                        return null;
                    }
                    return Channel.deserializeList(channels);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getChannelBySearchFromApi", ex);
        }
        return null;
    }
}

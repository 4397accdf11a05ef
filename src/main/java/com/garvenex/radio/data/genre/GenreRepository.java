/*
 * Supplies the genre list from the nearest source that has one: a memory cache, then a disk cache,
 * then a network request. Data found further down is copied into the nearer caches, so a disk hit
 * refills memory and an API result fills both. Any failure along the way leaves null for the
 * caller.
 */
package com.garvenex.radio.data.genre;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.util.log.Logger;

public class GenreRepository {
    private static final String TAG = GenreRepository.class.getSimpleName();

    //region Static Creator Zone

    private static GenreRepository instance = null;

    public static GenreRepository getInstance(Context context) {
        if (instance == null) {
            instance = new GenreRepository(context);
        }
        return instance;
    }

    //endregion

    //region Context Zone

    private Context context = null;

    //endregion

    //region Constructor Zone

    private GenreRepository(Context context) {
        this.context = context;
    }

    //endregion

    //region Public Zone

    public ArrayList<Category> getGenres() {
        ArrayList<Category> categories = null;
        try {
            // Memory first, then disk, then the API
            categories = GenreMemoryCache.instance.getGenres();
            // An empty list counts as a miss, the same as null.
            if (categories == null || categories.size() == 0) {
                categories = GenreDiskCache.getInstance(this.context).getGenres();
                if (categories == null || categories.size() == 0) {
                    categories = this.getGenresFromApi();
                    // A failed or empty API result is not cached, so the next call asks the API
                    // again.
                    if (categories != null && categories.size() != 0) {
                        GenreMemoryCache.instance.putGenres(categories);
                        GenreDiskCache.getInstance(this.context).putGenres(categories);
                    }
                } else {
                    // Only memory is refilled, because the disk cache already holds this list.
                    GenreMemoryCache.instance.putGenres(categories);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getGenre", e);
        }
        return categories;
    }

    //endregion

    //region Private Zone

    private ArrayList<Category> getGenresFromApi() {
        try {
            Bundle bundle = new Bundle();
            // The server picks the operation from the "method" parameter of the request.
            bundle.putString("method", "getGenre");

            String content = ApiClient.getInstance().request("https://api.streamhub.example/radio", bundle, 1);
            JSONObject jsonObject = new JSONObject(content);
            // optInt gives 0 when "code" is missing, so a reply with no code field passes this
            // check too.
            if (jsonObject.optInt("code") == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray jsonArray = data.optJSONArray("genre");
                    // The accepted shape is {"code":0,"data":{"genre":[...]}}; any other shape, or
                    // an empty array, makes this method return null.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        return Category.deserializeList(jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getGenreFromAPI", e);
        }
        return null;
    }

    //endregion
}

/*
 * Serves pages of radio channels for four kinds of query (by country, by genre, by state within a
 * country, and the top list) through a three-tier lookup: the process-wide MemoryChannelCache
 * first, then the DiskChannelCache singleton, then the radio API. A disk hit is copied into
 * memory, and an API result is written to both tiers, so a repeat call for the same query and page
 * is answered from memory. Each public getter pairs with one private fetch helper of identical
 * shape. Failures are logged and end as a null result, never as a thrown exception.
 */
package com.garvenex.radio.channel.cache;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.Channel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.util.log.Logger;

public class ChannelRepository {
    private static final String logTag = "c";
    /**
     * Every fetch helper posts to this one endpoint; the query kind is chosen by the "method"
     * parameter, not by the URL.
     */
    private static final String API_URL_RADIO = "https://radioapi.example/radio";
    private static ChannelRepository instance = null;
    /**
     * Passed to DiskChannelCache.getInstance on every lookup; it only takes effect there if the
     * disk cache has not been created yet.
     */
    private Context context = null;

    private ChannelRepository(Context context) {

        this.context = context;
    }

    /**
     * Sends country and page as string parameters, with the page converted by String.valueOf (page
     * 2 is sent as "2"). Returns the parsed list only when the response has code 0 and a non-empty
     * data.channel array; any other outcome returns null.
     */
    private ArrayList<Channel> fetchChannelsByCountry(String country, int page) {
        try {
            Bundle params = new Bundle();
            params.putString("method", "getChannelOfCountry");
            params.putString("country", country);
            params.putString("page", String.valueOf(page));
            String responseText = ApiClient.getInstance().request(API_URL_RADIO, params, 1);
            JSONObject response = new JSONObject(responseText);
            // optInt yields 0 when "code" is absent or not a number, so a response with no code
            // field also passes this check.
            if(response.optInt("code") == 0) {
                JSONObject data = response.optJSONObject("data");
                if(data != null) {
                    JSONArray channelArray = data.optJSONArray("channel");
                    if(channelArray != null) {
                        // An empty array becomes null so callers handle "no channels" as a single
                        // case and never cache an empty page.
                        if(channelArray.length() == 0) {
                            return null;
                        }
                        return Channel.deserializeList(channelArray);
                    }
                }
            }
        }
        catch(Exception e) {
            // Any exception from the request, the JSON parsing or the deserialization is logged
            // here, and the method falls through to return null.
            Logger.error(logTag, "getChannelByCountryFromAPI", e);
        }
        return null;
    }

    /**
     * Same flow as fetchChannelsByCountry; only the method name and the genre parameter differ.
     */
    private ArrayList<Channel> fetchChannelsByGenre(String genre, int page) {
        try {
            Bundle params = new Bundle();
            params.putString("method", "getChannelOfGenre");
            params.putString("genre", genre);
            params.putString("page", String.valueOf(page));
            String responseText = ApiClient.getInstance().request(API_URL_RADIO, params, 1);
            JSONObject response = new JSONObject(responseText);
            if(response.optInt("code") == 0) {
                JSONObject data = response.optJSONObject("data");
                if(data != null) {
                    JSONArray channelArray = data.optJSONArray("channel");
                    if(channelArray != null) {
                        if(channelArray.length() == 0) {
                            return null;
                        }
                        return Channel.deserializeList(channelArray);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getChannelByGenreFromAPI", e);
        }
        return null;
    }

    /**
     * Sends both country and state, so the same state name under two countries is a separate
     * request.
     */
    private ArrayList<Channel> fetchChannelsByState(String country, String state, int page) {
        try {
            Bundle params = new Bundle();
            params.putString("method", "getChannelOfState");
            params.putString("country", country);
            params.putString("state", state);
            params.putString("page", String.valueOf(page));
            String responseText = ApiClient.getInstance().request(API_URL_RADIO, params, 1);
            JSONObject response = new JSONObject(responseText);
            if(response.optInt("code") == 0) {
                JSONObject data = response.optJSONObject("data");
                if(data != null) {
                    JSONArray channelArray = data.optJSONArray("channel");
                    if(channelArray != null) {
                        if(channelArray.length() == 0) {
                            return null;
                        }
                        return Channel.deserializeList(channelArray);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getChannelByStateFromAPI", e);
        }
        return null;
    }

    /**
     * Only the page is sent; the top list takes no other filter.
     */
    private ArrayList<Channel> fetchChannelsByTop(int page) {
        try {
            Bundle params = new Bundle();
            params.putString("method", "getChannelOfTop");
            params.putString("page", String.valueOf(page));
            String responseText = ApiClient.getInstance().request(API_URL_RADIO, params, 1);
            JSONObject response = new JSONObject(responseText);
            if(response.optInt("code") == 0) {
                JSONObject data = response.optJSONObject("data");
                if(data != null) {
                    JSONArray channelArray = data.optJSONArray("channel");
                    if(channelArray != null) {
                        if(channelArray.length() == 0) {
                            return null;
                        }
                        return Channel.deserializeList(channelArray);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getChannelByTopFromAPI", e);
        }
        return null;
    }

    /**
     * Creates the repository on the first call and returns that same object afterwards; the
     * context from the first call is the one every later disk lookup uses.
     */
    public static ChannelRepository getInstance(Context context) {
        if(ChannelRepository.instance == null) {
            ChannelRepository.instance = new ChannelRepository(context);
        }
        return ChannelRepository.instance;
    }

    /**
     * Returns channels for country c and page p, or null when no tier yields a non-empty list.
     * Example: the first call for ("US", 1) misses memory and disk, fetches from the API and
     * stores the list in both tiers; a second call before the memory entry expires returns it
     * without reading disk.
     */
    public ArrayList<Channel> getChannelByCountry(String c, int p) {
        ArrayList<Channel> channels = null;
        try {
            channels = MemoryChannelCache.instance.getByCountry(c, p);
            // An empty list counts as a miss, just like null, so lookup moves on to the next tier.
            if(channels == null || channels.size() == 0) {
                //In memory cache not available, check disk cache
                channels = DiskChannelCache.getInstance(this.context).getByCountry(c, p);
                // A disk hit is promoted to memory so the next call skips the disk read and the
                // JSON parsing.
                if(channels != null && channels.size() != 0) {
                    MemoryChannelCache.instance.putByCountry(c, p, channels);
                }
                else {
                    //disk cache not available, fetch from api
                    channels = fetchChannelsByCountry(c, p);
                    // Only non-empty results are stored, so a page the API answers with nothing is
                    // requested again on every call.
                    if(channels != null && channels.size() != 0) {
                        //cache them
                        MemoryChannelCache.instance.putByCountry(c, p, channels);
                        DiskChannelCache.getInstance(this.context).putByCountry(c, p, channels);
                    }
                }
            }
        }
        catch(Exception e) {
            // Exceptions from the memory cache calls end here; channels keeps whatever was
            // assigned before the failure, so a list found just before a failing put is still
            // returned.
            Logger.error(logTag, "getChannelByCountry", e);
        }
        return channels;
    }

    /**
     * Genre counterpart of getChannelByCountry, with the same tier order and the same rule that
     * only non-empty lists are cached.
     */
    public ArrayList<Channel> getChannelByGenre(String g, int p) {
        ArrayList<Channel> channels = null;
        try {
            channels = MemoryChannelCache.instance.getByGenre(g, p);
            if(channels == null || channels.size() == 0) {
                //In memory cache not available, check disk cache
                channels = DiskChannelCache.getInstance(this.context).getByGenre(g, p);
                if(channels != null && channels.size() != 0) {
                    MemoryChannelCache.instance.putByGenre(g, p, channels);
                }
                else {
                    //disk cache not available, fetch from api
                    channels = this.fetchChannelsByGenre(g, p);
                    if(channels != null && channels.size() != 0) {
                        //cache them
                        MemoryChannelCache.instance.putByGenre(g, p, channels);
                        DiskChannelCache.getInstance(this.context).putByGenre(g, p, channels);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getChannelByGenre", e);
        }
        return channels;
    }

    /**
     * State counterpart; the cache key carries both c and s, so the country and the state together
     * identify the entry in each tier.
     */
    public ArrayList<Channel> getChannelByState(String c, String s, int p) {
        ArrayList<Channel> channels = null;
        try {
            channels = MemoryChannelCache.instance.getByState(c, s, p);
            if(channels == null || channels.size() == 0) {
                //In memory cache not available, check disk cache
                channels = DiskChannelCache.getInstance(this.context).getByState(c, s, p);
                if(channels != null && channels.size() != 0) {
                    MemoryChannelCache.instance.putByState(c, s, p, channels);
                }
                else {
                    //disk cache not available, fetch from api
                    channels = this.fetchChannelsByState(c, s, p);
                    if(channels != null && channels.size() != 0) {
                        //cache them
                        MemoryChannelCache.instance.putByState(c, s, p, channels);
                        DiskChannelCache.getInstance(this.context).putByState(c, s, p, channels);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getChannelByState", e);
        }
        return channels;
    }

    /**
     * Top-list counterpart; its cache key depends on the page alone.
     */
    public ArrayList<Channel> getChannelByTop(int p) {
        ArrayList<Channel> channels = null;
        try {
            channels = MemoryChannelCache.instance.getByTop(p);
            if(channels == null || channels.size() == 0) {
                //In memory cache not available, check disk cache
                channels = DiskChannelCache.getInstance(this.context).getByTop(p);
                if(channels != null && channels.size() != 0) {
                    MemoryChannelCache.instance.putByTop(p, channels);
                }
                else {
                    //disk cache not available, fetch from api
                    channels = this.fetchChannelsByTop(p);
                    if(channels != null && channels.size() != 0) {
                        //cache them
                        MemoryChannelCache.instance.putByTop(p, channels);
                        DiskChannelCache.getInstance(this.context).putByTop(p, channels);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(logTag, "getChannelByTop", e);
        }
        return channels;
    }

}

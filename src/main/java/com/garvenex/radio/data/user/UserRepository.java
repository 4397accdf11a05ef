/*
 * Keeps the user's account and favourite channels in step between local storage and a remote user
 * service. Login details and the cached profile live in UserPrefs, and favourites live in
 * FavouriteManager. syncUser is the main path: it builds or refreshes the profile, uploads local
 * favourite ids, fetches the profile again, replaces local favourites with the server's list and
 * saves the result. The add and remove calls send one-channel changes for the stored profile, and
 * every network call posts a method name and parameters to one endpoint and treats code 0 as
 * success.
 */
package com.garvenex.radio.data.user;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.favourite.FavouriteManager;
import com.garvenex.radio.data.model.Channel;
import com.garvenex.radio.data.model.ChannelGroup;
import com.garvenex.radio.data.model.Host;

import lib.util.log.Logger;

import java.util.ArrayList;

public class UserRepository {

    private static final String TAG = UserRepository.class.getSimpleName();
    private static UserRepository instance = null;

    private Context context = null;
    private UserPrefs userPrefs = null;

    /**
     * Stores the application context rather than the caller's, so this long-lived singleton does
     * not keep a short-lived context alive.
     */
    private UserRepository(Context context) {
        this.context = context.getApplicationContext();
        this.userPrefs = UserPrefs.getInstance(this.context);
    }

    /**
     * Sends a comma-separated id list and returns the server's data flag when code is 0; any other
     * code, a parse failure or a network exception gives false.
     */
    private boolean addUserToChannelsApi(String userId, String channelIds) {
        try {
            Bundle data = new Bundle();
            data.putString("method", "addUserChannel");
            data.putString("id", userId);
            data.putString("channels", channelIds);

            String url = "https://radioapi.example/user";
            String json = ApiClient.getInstance().request(url, data, 2);

            org.json.JSONObject obj = new org.json.JSONObject(json);

            if (obj.optInt("code") == 0) {
                return obj.optBoolean("data");
            }
        } catch (Exception e) {
            Logger.error(TAG, "addUserChannelFromApi", e);
        }
        return false;
    }

    private boolean removeUserChannelFromApi(String userId, String channelIds) {
        try {
            Bundle data = new Bundle();
            data.putString("method", "removeUserChannel");
            data.putString("id", userId);
            data.putString("channels", channelIds);

            String url = "https://radioapi.example/user";
            String json = ApiClient.getInstance().request(url, data, 2);

            org.json.JSONObject obj = new org.json.JSONObject(json);

            if (obj.optInt("code") == 0) {
                return obj.optBoolean("data");
            }
        } catch (Exception e) {
            Logger.error(TAG, "removeUserChannelFromApi", e);
        }
        return false;
    }

    /**
     * Local ids are uploaded first, then the profile is fetched again so its channel list includes
     * them; with local ids 4, 9 and 12 the request carries "4,9,12". That fetch can return null,
     * which is passed back to syncUser.
     */
    private ChannelGroup syncUserChannels(ChannelGroup result) {
        try {
            ArrayList<Channel> channels = FavouriteManager.getInstance(context).getChannels();
            if(channels != null && channels.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for(Channel temp : channels) {
                    if(sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(temp.id);
                }
                this.addUserToChannelsApi(result.id, sb.toString());
                result = this.fetchUserFromApi(result.id, result.name, result.avatar, result.social);
            }
            else {
                // With no local favourites nothing is uploaded and the profile's channel list is
                // dropped, so local favourites stay empty and the saved profile carries no
                // channels.
                result.channels = null;
            }
            // Local favourites are cleared and refilled only when the server's list is non-empty,
            // so an empty or missing list leaves them untouched.
            if(result != null && result.channels != null && result.channels.size() != 0) {
                FavouriteManager.getInstance(context).clearChannels();
                for(Channel channel : result.channels) {
                    FavouriteManager.getInstance(context).putChannel(channel, false);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "syncUserChannel", e);
        }
        return result;
    }

    /**
     * Needs a stored profile id, otherwise nothing is sent. The API result is discarded and the
     * method returns false on every path.
     */
    public boolean addUserChannel(String channelId) {
        try {
            ChannelGroup result = userPrefs.getUser();
            if (result != null && result.id != null && result.id.length() != 0) {
                this.addUserToChannelsApi(result.id, channelId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "addUserChannel", e);
        }
        return false;
    }

    /**
     * Returns the profile found under data.user when code is 0, otherwise null; name, avatar and
     * social are sent along with the id.
     */
    private ChannelGroup fetchUserFromApi(String sso, String name, String avatar, String social) {
        try {
            Bundle data = new Bundle();
            data.putString("method", "getUser");
            data.putString("id", sso);
            data.putString("name", name);
            data.putString("avatar", avatar);
            data.putString("social", social);

            String url = "https://radioapi.example/user";
            String json = ApiClient.getInstance().request(url, data, 2);

            org.json.JSONObject obj = new org.json.JSONObject(json);

            // Check Status Code
            if(obj.optInt("code") == 0) {
                org.json.JSONObject dataObj = obj.optJSONObject("data");
                if(dataObj != null) {
                    org.json.JSONObject userObj = dataObj.optJSONObject("user");
                    if(userObj != null) {
                        return ChannelGroup.deserialize(userObj);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getUserFromApi", e);
        }
        return null;
    }

    /**
     * Builds the large profile-picture address for a Facebook user id on the Graph API, inserting
     * the id unchanged.
     */
    public static String facebookAvatarUrl(String id) {
        return "https://graph.facebook.com/"+ id + "/picture?type=large";
    }

    public static UserRepository getInstance(Context context) {
        if(instance == null) {
            instance = new UserRepository(context);
        }
        return instance;
    }

    public Host getLogin() {
        Host result = null;
        try {
            result = userPrefs.getLogin();
        } catch (Exception e) {
            Logger.error(TAG, "getUser", e);
        }
        return result;
    }

    /**
     * True only when a stored login has a non-empty id.
     */
    public boolean isLoggedIn() {
        try {
            Host temp = userPrefs.getLogin();
            if(temp != null && temp.id != null && temp.id.length() != 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "isLogin", e);
        }
        return false;
    }

    /**
     * Refuses a host without an id, so a rejected login leaves isLoggedIn unchanged.
     */
    public boolean login(Host host) {
        boolean result = false;
        try {
            if(host != null && host.id != null && host.id.length() != 0) {
                result = userPrefs.setLogin(host);
            }
        } catch (Exception e) {
            Logger.error(TAG, "login", e);
        }
        return result;
    }

    /**
     * Clears the whole preferences file, removing the cached profile along with the login.
     */
    public boolean logout() {
        boolean result = false;
        try {
            result = userPrefs.clear();
        } catch (Exception e) {
            Logger.error(TAG, "logout", e);
        }
        return result;
    }

    public boolean removeUserChannel(String channelId) {
        try {
            ChannelGroup result = userPrefs.getUser();
            if (result != null && result.id != null && result.id.length() != 0) {
                this.removeUserChannelFromApi(result.id, channelId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "removeUserChannel", e);
        }
        return false;
    }

    /**
     * Returns the cached or refreshed profile, an empty ChannelGroup when no one is logged in, or
     * null when a fetch or channel sync fails.
     */
    public ChannelGroup syncUser(boolean force) {
        ChannelGroup result = null;
        try {
            result = userPrefs.getUser();
            // A profile without an id counts as absent; getUser returns an empty one rather than
            // null, so this is the first-run case.
            if(result == null || result.id == null || result.id.length() == 0) {
                Host user = userPrefs.getLogin();
                if(user == null || user.id == null || user.id.length() == 0) {
                    return result;
                }

                // On first setup the profile is built from the stored login details.
                result = this.fetchUserFromApi(user.id, user.name, user.avatar, user.social);
                if(result == null) {
                    return result;
                }

                result = this.syncUserChannels(result);
                if(result == null) {
                    return result;
                }
                userPrefs.setUser(result);
            }
            else {
                // sync at most once a day unless forced
                boolean needSync = force || (result.modified + 86400000L) < System.currentTimeMillis();
                // modified is in milliseconds: a profile modified 25 hours ago gives modified +
                // 86400000 below the current time and syncs, while one modified 23 hours ago syncs
                // only when force is true.
                if(needSync) {
                    result = this.syncUserChannels(result);
                    if(result == null) {
                        return result;
                    }
                    // The cached profile is replaced only when the sync returned a non-null
                    // profile.
                    userPrefs.setUser(result);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "syncUser", e);
        }
        return result;
    }
}

/*
 * Persists the signed-in account and the cached user profile as JSON strings in one private
 * SharedPreferences file, under the keys USER_LOGIN and USER_PROFILE. Reads parse the stored JSON
 * back through each model's deserialize, writes serialize with toJson and commit synchronously,
 * and clear wipes both entries at once. getLogin gives null when nothing valid is stored, while
 * getUser falls back to an empty ChannelGroup.
 */
package com.garvenex.radio.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvenex.radio.data.model.ChannelGroup;
import com.garvenex.radio.data.model.Host;

import lib.util.log.Logger;

import org.json.JSONObject;

public class UserPrefs {

    private static final String TAG = UserPrefs.class.getSimpleName();
    private static UserPrefs instance = null;

    private SharedPreferences prefs = null;

    private UserPrefs(Context context) {
        this.prefs = context.getSharedPreferences("USER_DB", Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and reports whether the write succeeded; an exception also gives
     * false.
     */
    public boolean clear() {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = prefs.edit();
            result = editor.clear().commit();
        } catch (Exception e) {
            Logger.error(TAG, "clear", e);
        }
        return result;
    }

    /**
     * Lazily created and not synchronized; the first caller's context opens the preferences file
     * and contexts passed later are ignored.
     */
    public static UserPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    public Host getLogin() {
        Host result = null;
        try {
            String temp = prefs.getString("USER_LOGIN", null);
            if(temp != null) {
                JSONObject json = new JSONObject(temp);
                result = Host.deserialize(json);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLogin", e);
        }
        return result;
    }

    /**
     * Never returns null: a missing or unparseable profile yields a new empty ChannelGroup.
     */
    public ChannelGroup getUser() {
        ChannelGroup result = null;
        try {
            String temp = prefs.getString("USER_PROFILE", null);
            if(temp != null) {
                JSONObject json = new JSONObject(temp);
                result = ChannelGroup.deserialize(json);
            }
            if(result == null) {
                result = new ChannelGroup();
            }
        } catch (Exception e) {
            if(result == null) {
                result = new ChannelGroup();
            }
            Logger.error(TAG, "syncUser", e);
        }
        return result;
    }

    /**
     * A null host throws inside the try, so the method returns false without touching storage.
     */
    public boolean setLogin(Host host) {
        try {
            String temp = host.toJson().toString();
            return prefs.edit().putString("USER_LOGIN", temp).commit();
        } catch (Exception e) {
            Logger.error(TAG, "setLogin", e);
        }
        return false;
    }

    public boolean setUser(ChannelGroup group) {
        try {
            String temp = group.toJson().toString();
            return prefs.edit().putString("USER_PROFILE", temp).commit();
        } catch (Exception e) {
            Logger.error(TAG, "setUser", e);
        }
        return false;
    }
}

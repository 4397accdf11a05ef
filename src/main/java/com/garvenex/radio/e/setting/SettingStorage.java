/*
 * Persists the whole Settings object as one JSON string under the key SETTING in a private
 * SharedPreferences file of the same name. getSetting returns null when nothing is stored or the
 * JSON fails to parse. saveSetting writes synchronously with commit and reports whether it
 * succeeded.
 */
package com.garvenex.radio.e.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvenex.radio.data.model.Settings;

import org.json.JSONObject;

import lib.util.log.Logger;

public class SettingStorage {
    private static final String TAG = SettingStorage.class.getSimpleName();

    private static SettingStorage instance = null;

    private SharedPreferences prefs = null;

    /**
     * Only the first getInstance call's Context opens the preferences.
     */
    private SettingStorage (Context context) {
        prefs = context.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
    }

    public static SettingStorage getInstance(Context context) {
        if (instance == null) {
            instance = new SettingStorage(context);
        }
        return instance;
    }

    public Settings getSetting() {
        try {
            String data = prefs.getString("SETTING", null);
            if (data != null) {
                return Settings.deserialize(new JSONObject(data));
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getSetting", ex);
        }
        return null;
    }

    public boolean saveSetting(Settings settings) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // A null settings or a throwing toJson lands in the catch, which returns false.
            return editor.putString("SETTING", settings.toJson().toString()).commit();
        } catch (Exception ex) {
            Logger.error(TAG, "setSetting", ex);
        }

        return false;
    }
}

/*
 * Saves the user's chosen country and the detected locale as JSON strings under two keys in a
 * private SharedPreferences file, and parses them back on read. A single shared instance, made on
 * first use, holds the preferences. Reads return null when nothing is stored or the text cannot be
 * parsed. Writes log failures and store nothing.
 */
package com.garvenex.radio.data.localize;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.NamedCode;

import org.json.JSONObject;

import lib.util.log.Logger;

class LocalizePrefs {
    private static final String TAG = LocalizePrefs.class.getSimpleName();

    //region Static Creator Zone

    private static LocalizePrefs instance = null;

    /**
     * The context from the first call is the one used to open the preferences file.
     */
    public static LocalizePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizePrefs(context);
        }
        return instance;
    }

    //endregion

    //region Members Zone

    private SharedPreferences preferences = null;

    //endregion

    //region Constructor Zone

    private LocalizePrefs(Context context) {
        this.preferences = context.getSharedPreferences("LOCALIZE", Context.MODE_PRIVATE);
    }

    //endregion

    //region Public Zone

    public Country getCountry() {
        Country country = null;
        try {
            // With the default of null, a key that was never written gives a null Country, not an
            // exception.
            String json = this.preferences.getString("COUNTRY", null);
            if (json != null && json.length() != 0) {
                JSONObject jsonObject = new JSONObject(json);
                country = Country.deserialize(jsonObject);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCountry", e);
        }
        return country;
    }

    public NamedCode getLocalize() {
        NamedCode localize = null;
        try {
            String json = this.preferences.getString("LOCALIZE", null);
            if (json != null && json.length() != 0) {
                JSONObject jsonObject = new JSONObject(json);
                localize = NamedCode.deserialize(jsonObject);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalize", e);
        }
        return localize;
    }

    public void setCountry(Country country) {
        try {
            // A null country throws here inside the try, so it is only logged and the stored value
            // stays as it was.
            String json = country.toJson().toString();
            // commit() writes to disk before it returns, blocking the calling thread; its boolean
            // result is ignored.
            this.preferences.edit().putString("COUNTRY", json).commit();
        } catch (Exception e) {
            Logger.error(TAG, "setCountry", e);
        }
    }

    public void setLocalize(NamedCode namedCode) {
        try {
            String json = namedCode.toJson().toString();
            this.preferences.edit().putString("LOCALIZE", json).commit();
        } catch (Exception e) {
            Logger.error(TAG, "setLocalize", e);
        }
    }

    //endregion
}

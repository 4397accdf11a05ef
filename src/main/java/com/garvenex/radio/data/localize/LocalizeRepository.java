/*
 * Provides the user's country and locale. The country is only what setCountry stored. The locale
 * is read from preferences and, if none is stored, looked up once from IP geolocation services
 * tried one after another, and the first answer is saved so later calls skip the network. Every
 * method logs and returns null instead of throwing.
 */
package com.garvenex.radio.data.localize;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.NamedCode;

import java.util.Locale;

import org.json.JSONObject;

import lib.util.log.Logger;

public class LocalizeRepository {
    private static final String TAG = LocalizeRepository.class.getSimpleName();

    //region Static Creator Zone

    private static LocalizeRepository instance = null;

    /**
     * The context from the first call is kept and used for every later preferences lookup.
     */
    public static LocalizeRepository getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizeRepository(context);
        }
        return instance;
    }

    //endregion

    //region Context Zone

    private Context context = null;

    //endregion

    //region Constructor Zone

    private LocalizeRepository(Context context) {
        this.context = context;
    }

    //endregion

    //region Public Zone

    public Country getCountry() {
        Country country = null;
        try {
            country = LocalizePrefs.getInstance(this.context).getCountry();
        } catch (Exception e) {
            Logger.error(TAG, "getCountry", e);
        }
        return country;
    }

    public NamedCode getLocalize() {
        NamedCode localize = null;
        try {
            localize = LocalizePrefs.getInstance(this.context).getLocalize();
            // The lookup runs only when nothing is stored, so once a locale is saved this method
            // never refreshes it.
            if (localize == null) {
                // Not stored yet: ask the IP geolocation services in turn
                localize = this.fetchLocalizeFromIpApi();
                // Each fallback runs only when all earlier ones returned null, and the first one
                // with both a code and a name wins; request returns the reply text, so in the
                // worst case four requests run one after another on the calling thread.
                if (localize == null) {
                    localize = this.fetchLocalizeFromPycox();
                }
                if (localize == null) {
                    localize = this.fetchLocalizeFromIpNf();
                }
                if (localize == null) {
                    localize = this.fetchLocalizeFromIpInfo();
                }
                // When every service fails nothing is saved, so the next call tries all four
                // again.
                if (localize != null) {
                    LocalizePrefs.getInstance(this.context).setLocalize(localize);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalize", e);
        }
        return localize;
    }

    public void setCountry(Country country) {
        try {
            // Only stores the given country; it does not change the saved locale, and getLocalize
            // never reads it.
            LocalizePrefs.getInstance(this.context).setCountry(country);
        } catch (Exception e) {
            Logger.error(TAG, "setCountry", e);
        }
    }

    //endregion

    //region Private Zone

    private NamedCode fetchLocalizeFromIpApi() {
        try {
            Bundle bundle = new Bundle();

            // The bundle is empty, so the request carries no parameters of its own.
            String content = ApiClient.getInstance().request("http://ip-api.com/json", bundle, 2);
            JSONObject jsonObject = new JSONObject(content);

            String code = jsonObject.optString("countryCode");
            String name = jsonObject.optString("country");
            // optString gives an empty string for a missing field, so a reply that lacks either
            // field is rejected here and the next service is tried.
            if (code != null && code.isEmpty() == false && name != null && name.isEmpty() == false) {
                return new NamedCode(code, name);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalizeFromApiFirst", e);
        }
        return null;
    }

    private NamedCode fetchLocalizeFromPycox() {
        try {
            Bundle bundle = new Bundle();

            String content = ApiClient.getInstance().request("http://ip.pycox.com/json", bundle, 2);
            JSONObject jsonObject = new JSONObject(content);

            // This service uses different field names for the same values, "country_code" and
            // "country_name".
            String code = jsonObject.optString("country_code");
            String name = jsonObject.optString("country_name");
            if (code != null && code.isEmpty() == false && name != null && name.isEmpty() == false) {
                return new NamedCode(code, name);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalizeFromApiSecond", e);
        }
        return null;
    }

    private NamedCode fetchLocalizeFromIpNf() {
        try {
            Bundle bundle = new Bundle();

            String content = ApiClient.getInstance().request("https://ip.nf/me.json", bundle, 2);
            JSONObject jsonObject = new JSONObject(content);

            // Here the code is in "country_code" and the name in "country".
            String code = jsonObject.optString("country_code");
            String name = jsonObject.optString("country");
            if (code != null && code.isEmpty() == false && name != null && name.isEmpty() == false) {
                return new NamedCode(code, name);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalizeFromApiThird", e);
        }
        return null;
    }

    private NamedCode fetchLocalizeFromIpInfo() {
        try {
            Bundle bundle = new Bundle();

            String content = ApiClient.getInstance().request("http://ipinfo.io/json", bundle, 2);
            JSONObject jsonObject = new JSONObject(content);

            // Here "country" is the code and no field names the country ("region" is a state), so
            // the name is the code's English country name, as the other services give it.
            String code = jsonObject.optString("country");
            // For example, a code of "DE" gives new Locale("",
            // "DE").getDisplayCountry(Locale.ENGLISH) = "Germany".
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            // A reply with no "country" field gives an empty code, which is rejected here.
            if (code != null && code.isEmpty() == false && name != null && name.isEmpty() == false) {
                return new NamedCode(code, name);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getLocalizeFromApiFour", e);
        }
        return null;
    }

    //endregion
}

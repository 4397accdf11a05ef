/*
 * Keeps one app-version config record in private shared preferences, stored as a JSON string
 * alongside an absolute expiry time in epoch milliseconds. setConfig writes both values together,
 * and getConfig returns the record only while that expiry lies in the future, so a stale or
 * missing entry reads as null. There is one instance per process, and it is bound to the context
 * passed on the first call.
 */
package com.garvenex.radio.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvenex.radio.data.model.AppVersion;

import lib.util.log.Logger;

import org.json.JSONObject;

public class ConfigCache {

	private static final String TAG = ConfigCache.class.getSimpleName();

	private static ConfigCache	instance	= null;
	private SharedPreferences	preferences	= null;

	private ConfigCache(Context context) {
		preferences = context.getSharedPreferences( "CONFIG_DB", Context.MODE_PRIVATE );
	}

	/**
	 * The context given on the first call is the only one ever used, because later calls return
	 * the existing instance and ignore their argument.
	 */
	public static ConfigCache getInstance(Context context) {
		if ( instance == null ) {
			instance = new ConfigCache( context );
		}

		return instance;
	}

	public AppVersion getConfig() {
		AppVersion result = null;

		try {
			// With no stored expiry the default 0 is always in the past, so a fresh install falls
			// through to null.
			Long expire = preferences.getLong( "CONFIG_EXPIRE_DB", 0 );

			if ( expire > System.currentTimeMillis() ) {
				String data = preferences.getString( "CONFIG_OBJECT_DB", null );
				if ( data != null ) {
					JSONObject json = new JSONObject( data );
					result = AppVersion.deserialize( json );
				}
			}
		}
		catch ( Exception ex ) {
			// A stored value of the wrong type or unparsable JSON is logged here and reported as
			// null, the same as a cache miss.
			Logger.error( TAG, "getConfig", ex );
		}

		return result;
	}

	public boolean setConfig(AppVersion user) {
		try {
			// Cached config stays valid for 8 hours
			Long expire = System.currentTimeMillis() + 28800000L;

			JSONObject json = user.toJson();
			// commit() writes synchronously and its boolean becomes the result, so false means the
			// write failed; a null argument throws in toJson and also ends in false.
			return preferences
				.edit()
				.putString( "CONFIG_OBJECT_DB", json.toString() )
				.putLong( "CONFIG_EXPIRE_DB", expire )
				.commit();
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "setConfig", ex );
		}

		return false;
	}
}

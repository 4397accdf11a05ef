/*
 * Persists the country list as a JSON array string in a disk-backed key-value store under the
 * single key "COUNTRY". Reads turn the stored string back into Country objects and writes store
 * the list with a lifetime, making this the second tier behind the in-memory cache in
 * CountryRepository.
 */
package com.garvenex.radio.countries;

import android.content.Context;

import com.garvenex.radio.storage.DiskCacheFactory;
import com.garvenex.radio.storage.KeyValueStore;
import com.garvenex.radio.data.model.Country;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

class CountryDiskCache {

	private static final String TAG = CountryDiskCache.class.getSimpleName();

	private static CountryDiskCache	instance	= null;

	private KeyValueStore			cache		= null;

	private CountryDiskCache(Context context) {
		cache = DiskCacheFactory.create( "COUNTRY", context, 1, 10 * 1000 );
	}

	public static CountryDiskCache getInstance(Context context) {
		if ( instance == null ) {
			instance = new CountryDiskCache( context );
		}

		return instance;
	}

	/**
	 * Returns null for a missing entry, an empty string, or an empty JSON array, so callers never
	 * see an empty list from here.
	 */
	public ArrayList<Country> getLocalCountries() {
		ArrayList<Country> data = null;

		try {
			String raw = cache.get( "COUNTRY" );
			if ( raw != null && raw.length() != 0 ) {
				JSONArray json = new JSONArray( raw );
				if ( json.length() != 0 ) {
					data = Country.deserializeList( json );
				}
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "getLocalize", ex );
		}

		return data;
	}

	public void saveCountries(ArrayList<Country> countries) {
		try {
			// serializeList returns null only for a null list, so saving null stores nothing.
			JSONArray json = Country.serializeList( countries );
			if ( json != null ) {
				// 86400 seconds is 24 hours, considerably longer than the in-memory lifetime.
				int validSeconds = 86400;
				cache.putWithExpiry( "COUNTRY", json.toString(), validSeconds );
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "put", ex );
		}
	}
}

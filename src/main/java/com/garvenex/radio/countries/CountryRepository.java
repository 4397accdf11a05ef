/*
 * Resolves the country list through three tiers in order: the memory cache, then the disk cache,
 * then the remote API. A hit in a lower tier fills the tiers above it, so a disk hit repopulates
 * memory and an API result is written to both. An empty list counts as a miss at every tier. All
 * failures are logged, and the caller receives null or whatever the last tier produced.
 */
package com.garvenex.radio.countries;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.Country;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryRepository {

	private static final String TAG = CountryRepository.class.getSimpleName();

	private static CountryRepository	instance	= null;
	private Context					context		= null;

	private CountryRepository(Context context) {
		this.context = context;
	}

	public static CountryRepository getInstance(Context context) {
		if ( instance == null ) {
			instance = new CountryRepository( context );
		}

		return instance;
	}

	/**
	 * For example, a cold start with a valid disk entry reads the disk, fills memory, and returns;
	 * the next call is served from memory until that entry expires.
	 */
	public ArrayList<Country> getCountries() {
		ArrayList<Country> data = null;

		try {
			data = CountryMemoryCache.instance.getCountries();
			if ( data == null || data.size() == 0 ) {
				data = CountryDiskCache.getInstance( context ).getLocalCountries();
				// A disk miss leads to a network call that runs on the calling thread, since
				// ApiClient.request returns the body directly.
				if ( data == null || data.size() == 0 ) {
					data = fetchCountriesFromApi();
					// An empty or null API result is not cached, so every call repeats the request
					// until one succeeds; in that case the method can return an empty list.
					if ( data != null && data.size() != 0 ) {
						// Cache memory

						CountryMemoryCache.instance.setCountries( data );
						// Cache disk

						CountryDiskCache.getInstance( context ).saveCountries( data );
					}
				}
				else {
					// Cache memory

					CountryMemoryCache.instance.setCountries( data );
				}
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "getCountry", ex );
		}

		return data;
	}

	/**
	 * Sends a getCountry request and expects {"code":0,"data":{"country":[...]}}; a missing code
	 * reads as 0 and is treated as success.
	 */
	private ArrayList<Country> fetchCountriesFromApi() {
		ArrayList<Country> result = null;

		try {
			// Create request data

			Bundle request = new Bundle();

			request.putString( "method", "getCountry" );

			// Request data from server

			String responseData = ApiClient
				.getInstance()
				.request( "https://radioapi.example/radio", request, 1 );

			JSONObject responseJson = new JSONObject( responseData );

			int code = responseJson.optInt( "code" );
			if ( code == 0 ) {
				JSONObject dataJson = responseJson.optJSONObject( "data" );
				if ( dataJson != null ) {
					JSONArray countriesJson = dataJson.optJSONArray( "country" );
					// An absent or empty array leaves result null, which stops the caller from
					// caching it.
					if ( countriesJson != null && countriesJson.length() != 0 ) {
						result = Country.deserializeList( countriesJson );
					}
				}
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "getCountryFromAPI", ex );
		}

		return result;
	}
}

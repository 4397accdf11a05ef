/*
 * Holds the country list in an in-process expiring cache under one key, and is the first tier
 * CountryRepository checks.
 */
package com.garvenex.radio.countries;

import com.garvenex.radio.cache.CacheRegistry;
import com.garvenex.radio.cache.ExpiringCache;
import com.garvenex.radio.data.model.Country;

import java.util.ArrayList;

class CountryMemoryCache {

	/**
	 * Created eagerly when the class loads, so the registry lookup happens once.
	 */
	public static CountryMemoryCache	instance	= new CountryMemoryCache();

	private ExpiringCache<String, ArrayList<Country>>	cache		= null;

	private CountryMemoryCache() {
		cache = (ExpiringCache) CacheRegistry.getCache( "COUNTRY", 10 * 1000 );
	}

	public ArrayList<Country> getCountries() {
		return cache.get( "COUNTRY" );
	}

	public void setCountries(ArrayList<Country> countries) {
		// The list itself is stored, not a copy, so changes a caller makes to it show up in later
		// reads.
		int validSeconds = 1800;
		cache.put( "COUNTRY", countries, validSeconds );
	}
}

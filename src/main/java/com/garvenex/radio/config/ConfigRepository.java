/*
 * Supplies the app-version config by reading the preference cache first and calling the remote API
 * only when that cache is empty or expired. A successful fetch is written back to the cache, so
 * later calls within its lifetime make no network request. Errors are logged and turn into a null
 * result rather than propagating.
 */
package com.garvenex.radio.config;

import android.content.Context;
import android.os.Bundle;

import com.garvenex.radio.data.ApiClient;
import com.garvenex.radio.data.model.AppVersion;

import lib.util.log.Logger;

import org.json.JSONObject;

public class ConfigRepository {

	private static final String TAG = ConfigRepository.class.getSimpleName();

	private static ConfigRepository instance	= null;
	private Context					context		= null;

	private ConfigRepository(Context context) {
		this.context = context;
	}

	public static ConfigRepository getInstance(Context context) {
		if ( instance == null ) {
			instance = new ConfigRepository( context );
		}

		return instance;
	}

	/**
	 * Returns the cached config, a freshly fetched one, or null when both fail; a failed fetch is
	 * not cached, so the next call tries the network again.
	 */
	public AppVersion getConfig() {
		AppVersion data = null;

		try {
			data = ConfigCache.getInstance( context ).getConfig();
			if ( data == null ) {
				data = fetchConfigFromApi();
				if ( data != null ) {
					// The boolean result of setConfig is ignored, so a failed write still returns
					// the fetched data and the next call simply refetches.
					ConfigCache.getInstance( context ).setConfig( data );
				}
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "getConfig", ex );
		}

		return data;
	}

	/**
	 * Sends a getConfig request that includes the package name, and expects a body shaped like
	 * {"code":0,"data":{"config":{...}}}.
	 */
	private AppVersion fetchConfigFromApi() {
		AppVersion result = null;

		try {
			// Create request data

			Bundle request = new Bundle();

			request.putString( "method", "getConfig" );
			request.putString( "package", context.getPackageName() );

			// Request data from server

			String responseData = ApiClient
				.getInstance()
				.request( "https://radioapi.example/radio", request, 2 );

			JSONObject responseJson = new JSONObject( responseData );

			// optInt yields 0 when "code" is absent, so a response without that key is treated as
			// success.
			int code = responseJson.optInt( "code" );
			if ( code == 0 ) {
				JSONObject dataJson = responseJson.optJSONObject( "data" );
				if ( dataJson != null ) {
					// A missing data or config object leaves result null, which is
					// indistinguishable from a network or parse failure.
					JSONObject configJson = dataJson.optJSONObject( "config" );
					if ( configJson != null ) {
						result = AppVersion.deserialize( configJson );
					}
				}
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "getConfigFromApi", ex );
		}

		return result;
	}
}

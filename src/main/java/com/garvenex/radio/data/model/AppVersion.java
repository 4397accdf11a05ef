/*
 * Models an app-version record (version string, force flag and download URL) and converts it to
 * and from the JSON used by both the API response and the preference cache. The keys match in both
 * directions, so toJson output deserializes back to the same values, except that a null string
 * comes back as empty.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import org.json.JSONObject;

public class AppVersion {

	private static final String TAG = AppVersion.class.getSimpleName();

	public String	version	= null;
	public boolean	force	= false;
	public String	url		= null;

	/**
	 * Missing keys become "" for strings and false for force; only a null json, which throws and
	 * is logged, produces a null result.
	 */
	public static AppVersion deserialize(JSONObject json) {
		AppVersion result = null;
		try {
			String version = json.optString( "version" );
			boolean force = json.optBoolean( "force" );
			String url = json.optString( "url" );

			result = new AppVersion();

			result.version = version;
			result.force = force;
			result.url = url;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserializeFromApi", ex );
		}

		return result;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			// org.json drops a key whose value is null, so a null version or url is simply absent
			// and reads back as "".
			json.put( "version", this.version );
			json.put( "force", this.force );
			json.put( "url", this.url );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

/*
 * Maps a host's id, name, avatar and social link to and from a flat JSON object using the same
 * keys in both directions.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import org.json.JSONObject;

public class Host {

	private static final String TAG = Host.class.getSimpleName();

	public String	id		= null;
	public String	name	= null;
	public String	avatar	= null;
	public String	social	= null;

	/**
	 * Missing keys become "", and a null json is caught and returns null.
	 */
	public static Host deserialize(JSONObject json) {
		Host result = null;

		try {
			String id = json.optString( "id" );
			String name = json.optString( "name" );
			String avatar = json.optString( "avatar" );
			String social = json.optString( "social" );

			result = new Host();
			result.id = id;
			result.name = name;
			result.avatar = avatar;
			result.social = social;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	/**
	 * Null fields are left out of the object because org.json removes keys whose value is null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "id", this.id );
			json.put( "name", this.name );
			json.put( "avatar", this.avatar );
			json.put( "social", this.social );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

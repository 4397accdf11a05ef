/*
 * Holds the user's playback settings, including the last channel played, and converts them to and
 * from JSON, nesting the channel as a full Channel object under "itemLastChannel".
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import org.json.JSONObject;

public class Settings {

	private static final String TAG = Settings.class.getSimpleName();

	/**
	 * The field defaults of true apply only to new Settings(); deserialize reads a missing key as
	 * false.
	 */
	public boolean	resumeLastChannel		= true;
	public Channel	lastChannel				= null;
	public boolean	allowPushNotification	= true;

	public static Settings deserialize(JSONObject json) {
		Settings result = null;

		try {
			// optBoolean without a fallback means an older stored object missing this key turns
			// resume off, not on.
			boolean resumeLastChannel = json.optBoolean( "resumeLastChannel" );
			JSONObject objLastChannel = json.optJSONObject( "itemLastChannel" );
			// Absent or non-object values leave lastChannel null instead of an empty Channel.
			Channel lastChannel = objLastChannel != null ? Channel.deserialize( objLastChannel ) : null;
			boolean allowPush = json.optBoolean( "allowPushNotification" );

			result = new Settings();
			result.resumeLastChannel = resumeLastChannel;
			result.lastChannel = lastChannel;
			result.allowPushNotification = allowPush;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "resumeLastChannel", this.resumeLastChannel );
			// Putting null removes the key, which deserialize then reads back as a null
			// lastChannel.
			json.put( "itemLastChannel", this.lastChannel == null ? null : this.lastChannel.toJson() );
			json.put( "allowPushNotification", this.allowPushNotification );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

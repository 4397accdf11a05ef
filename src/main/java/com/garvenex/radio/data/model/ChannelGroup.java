/*
 * Represents a group with its own channel list (id, name, avatar, social link, version, modified
 * time and limit) and converts it to and from JSON. The channel list is nested under the key
 * "channel" and handled through Channel's list helpers.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelGroup {

	private static final String TAG = ChannelGroup.class.getSimpleName();

	public String			id		= null;
	public String			name	= null;
	public String			avatar	= null;
	public String			social	= null;
	public long				version	= 0;
	public long				modified= 0;
	public int				limit	= 0;
	public ArrayList<Channel>	channels	= null;

	public static ChannelGroup deserialize(JSONObject json) {
		ChannelGroup result = null;

		try {
			// Unlike the other fields, a missing id stays null because of the explicit fallback,
			// so callers can tell an absent id from an empty one.
			String id = json.optString( "id", null );
			String name = json.optString( "name" );
			String avatar = json.optString( "avatar" );
			String social = json.optString( "social" );
			long version = json.optLong( "version", 0 );
			long modified = json.optLong( "modified", 0 );
			int limit = json.optInt( "limit", 0 );
			// optJSONArray returns null when "channel" is absent or not an array, so channels is
			// then null rather than an empty list.
			ArrayList<Channel> channels = Channel.deserializeList( json.optJSONArray( "channel" ) );

			result = new ChannelGroup();
			result.id = id;
			result.name = name;
			result.avatar = avatar;
			result.social = social;
			result.version = version;
			result.modified = modified;
			result.limit = limit;
			result.channels = channels;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "id", this.id );
			json.put( "name", this.name );
			json.put( "avatar", this.avatar );
			json.put( "social", this.social );
			json.put( "version", this.version );
			json.put( "modified", this.modified );
			json.put( "limit", this.limit );
			// A null channel list serializes to null, which removes the key, so a group without
			// channels reads back with channels still null.
			json.put( "channel", Channel.serializeList( this.channels ) );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

/*
 * Represents a radio channel and converts it to and from JSON. Several wire keys differ from the
 * field names: likes uses "liked", shares uses "shared", and language uses "lang". toJson mirrors
 * deserialize key for key, so a channel survives a round trip, for example when Settings stores
 * the last channel played. Three text helpers build display strings from the optional fields,
 * skipping any that are empty.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel {

	private static final String TAG = Channel.class.getSimpleName();

	public String	id			= null;
	public String	name		= null;
	public String	cover		= null;
	public String	stream		= null;
	public String	format		= null;
	/**
	 * Any bitrate other than 0 is shown by getBitrateText; 0 means it is unknown.
	 */
	public int		bitrate		= 0;
	public int		likes		= 0;
	public int		shares		= 0;
	public String	city		= null;
	public String	state		= null;
	public String	country		= null;
	public String	language	= null;
	public String	category	= null;
	public String	channel		= null;
	public String	zone		= null;

	/**
	 * Every string field becomes "" rather than null when its key is missing, and the numeric
	 * fields default to 0, so the text helpers mostly see empty strings instead of nulls.
	 */
	public static Channel deserialize(JSONObject json) {
		Channel result = null;

		try {
			String id = json.optString( "id" );
			String name = json.optString( "name" );
			String cover = json.optString( "cover" );
			String stream = json.optString( "stream" );
			String format = json.optString( "format" );
			int bitrate = json.optInt( "bitrate" );
			// The JSON keys here are "liked" and "shared", not the field names; toJson must write
			// the same keys for the values to read back.
			int likes = json.optInt( "liked" );
			int shares = json.optInt( "shared" );
			String city = json.optString( "city" );
			String state = json.optString( "state" );
			String country = json.optString( "country" );
			String language = json.optString( "lang" );
			String category = json.optString( "category" );
			String channel = json.optString( "channel" );
			String zone = json.optString( "zone" );

			result = new Channel();
			result.id = id;
			result.name = name;
			result.cover = cover;
			result.stream = stream;
			result.format = format;
			result.bitrate = bitrate;
			result.likes = likes;
			result.shares = shares;
			result.city = city;
			result.state = state;
			result.country = country;
			result.language = language;
			result.category = category;
			result.channel = channel;
			result.zone = zone;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	/**
	 * Null input gives null; otherwise it returns a list holding every object up to the first
	 * element that fails getJSONObject.
	 */
	public static ArrayList<Channel> deserializeList(JSONArray json) {
		ArrayList<Channel> list = null;

		if ( json != null ) {
			list = new ArrayList<Channel>();

			try {
				for ( int i = 0; i < json.length(); i++ ) {
					Channel obj = Channel.deserialize( json.getJSONObject( i ) );
					if ( obj != null ) {
						list.add( obj );
					}
				}
			}
			catch ( Exception ex ) {
				Logger.error( TAG, "deserialize", ex );
			}
		}

		return list;
	}

	/**
	 * Returns null only for a null list; a null element throws and ends the loop, and the partial
	 * array is returned.
	 */
	public static JSONArray serializeList(ArrayList<Channel> list) {
		JSONArray json = null;

		if ( list != null ) {
			json = new JSONArray();

			try {
				for ( int i = 0; i < list.size(); i++ ) {
					JSONObject obj = list.get( i ).toJson();
					if ( obj != null ) {
						json.put( obj );
					}
				}
			}
			catch ( Exception ex ) {
				Logger.error( TAG, "serialize", ex );
			}
		}

		return json;
	}

	/**
	 * Joins zone and category with ", ", skipping null or empty values. For example, zone "North"
	 * with category "Talk" gives "North, Talk", zone "" with "Talk" gives "Talk", and both empty
	 * gives "".
	 */
	public String getLocationText() {
		String result = null;

		try {
			StringBuilder buffer = new StringBuilder();

			String[] values = new String[] { this.zone, this.category };
			for ( String val : values ) {
				if ( val != null && val.length() != 0 ) {
					// A separator is added only once something is already in the buffer, so the
					// result never starts with ", ".
					if ( buffer.length() != 0 ) {
						buffer.append( ", " );
					}

					buffer.append( val );
				}
			}

			result = buffer.toString();
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "buildDesc1", ex );
		}

		return result;
	}

	/**
	 * Joins language, city and state in that order using the same skip rule; for example
	 * "English", "", "Ohio" gives "English, Ohio".
	 */
	public String getLanguageText() {
		String result = null;

		try {
			StringBuilder buffer = new StringBuilder();

			String[] values = new String[] { this.language, this.city, this.state };
			for ( String val : values ) {
				if ( val != null && val.length() != 0 ) {
					if ( buffer.length() != 0 ) {
						buffer.append( ", " );
					}

					buffer.append( val );
				}
			}

			result = buffer.toString();
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "buildDesc2", ex );
		}

		return result;
	}

	/**
	 * Returns null, not "", when bitrate is 0, so callers can hide the label; 128 gives "128kbps".
	 */
	public String getBitrateText() {
		String result = null;

		try {
			if ( this.bitrate != 0 ) {
				result = String.valueOf( this.bitrate ) + "k" + "bps";
			}
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "buildDesc3", ex );
		}

		return result;
	}

	/**
	 * Null string fields are dropped by org.json's put and read back as "".
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "id", this.id );
			json.put( "name", this.name );
			json.put( "cover", this.cover );
			json.put( "stream", this.stream );
			json.put( "format", this.format );
			json.put( "bitrate", this.bitrate );
			json.put( "liked", this.likes );
			json.put( "shared", this.shares );
			json.put( "city", this.city );
			json.put( "state", this.state );
			json.put( "country", this.country );
			json.put( "lang", this.language );
			json.put( "category", this.category );
			json.put( "channel", this.channel );
			json.put( "zone", this.zone );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

/*
 * Maps a country (id, code, name, cover image, item total and a boolean state) to and from JSON,
 * with list helpers used by the country disk cache and the API fetch. The disk cache writes
 * through serializeList and reads through deserializeList, so the keys in toJson and deserialize
 * must stay identical.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Country {

	private static final String TAG = Country.class.getSimpleName();

	public String	id		= null;
	public String	code	= null;
	public String	name	= null;
	public String	cover	= null;
	public int		total	= 0;
	public boolean	state	= false;

	/**
	 * A missing total becomes 0, a missing state becomes false, and missing strings become "";
	 * only a null json gives a null result.
	 */
	public static Country deserialize(JSONObject json) {
		Country result = null;

		try {
			String id = json.optString( "id" );
			String code = json.optString( "code" );
			String name = json.optString( "name" );
			String cover = json.optString( "cover" );
			int total = json.optInt( "total", 0 );
			boolean state = json.optBoolean( "state" );

			result = new Country();
			result.id = id;
			result.code = code;
			result.name = name;
			result.cover = cover;
			result.total = total;
			result.state = state;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	/**
	 * A null array yields null; a non-null array yields a list cut short at the first non-object
	 * element. An empty array gives an empty list, which CountryDiskCache guards against before
	 * calling this.
	 */
	public static ArrayList<Country> deserializeList(JSONArray json) {
		ArrayList<Country> list = null;

		if ( json != null ) {
			list = new ArrayList<Country>();

			try {
				for ( int i = 0; i < json.length(); i++ ) {
					Country obj = Country.deserialize( json.getJSONObject( i ) );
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
	 * Returns null only for null input; a null element ends the loop through the caught exception.
	 */
	public static JSONArray serializeList(ArrayList<Country> list) {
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
	 * Null strings are omitted by org.json and reappear as "" after deserialize.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "id", this.id );
			json.put( "code", this.code );
			json.put( "name", this.name );
			json.put( "cover", this.cover );
			json.put( "total", this.total );
			json.put( "state", this.state );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

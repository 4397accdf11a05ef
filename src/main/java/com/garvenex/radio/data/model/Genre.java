package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Genre entry; deserialize and toJson use the same keys.
 */
public class Genre {

	private static final String TAG = Genre.class.getSimpleName();

	public String	id		= null;
	public String	name	= null;
	public int		total	= 0;

	/**
	 * Missing "id" or "name" become "", and a missing "total" becomes 0.
	 */
	public static Genre deserialize(JSONObject json) {
		Genre result = null;

		try {
			String id = json.optString( "id" );
			String name = json.optString( "name" );
			int total = json.optInt( "total", 0 );

			result = new Genre();
			result.id = id;
			result.name = name;
			result.total = total;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	/**
	 * Returns null only for a null array. An element that is not an object ends the loop and keeps
	 * the entries read before it.
	 */
	public static ArrayList<Genre> deserializeList(JSONArray json) {
		ArrayList<Genre> list = null;

		if ( json != null ) {
			list = new ArrayList<Genre>();

			try {
				for ( int i = 0; i < json.length(); i++ ) {
					Genre obj = Genre.deserialize( json.getJSONObject( i ) );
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
	 * Returns null only for a null list; a null element ends the loop with the earlier entries
	 * kept.
	 */
	public static JSONArray serializeList(ArrayList<Genre> list) {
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

	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "id", this.id );
			json.put( "name", this.name );
			json.put( "total", this.total );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

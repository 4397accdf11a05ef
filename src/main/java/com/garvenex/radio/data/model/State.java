/*
 * Holds one state's id, name and total, and converts it to and from org.json objects and arrays.
 * deserialize and toJson handle one item. deserializeList and serializeList loop over them, stop
 * at the first element that throws, and return what was converted before it.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State entry; deserialize and toJson use the same keys.
 */
public class State {

	private static final String TAG = State.class.getSimpleName();

	public String	id		= null;
	public String	name	= null;
	/**
	 * Defaults to 0 and stays 0 when the JSON has no usable total.
	 */
	public int		total	= 0;

	/**
	 * Missing "id" or "name" become "", and a missing "total" becomes 0.
	 */
	public static State deserialize(JSONObject json) {
		State result = null;

		try {
			String id = json.optString( "id" );
			String name = json.optString( "name" );
			// A value that cannot be read as a number also falls back to 0 through optInt.
			int total = json.optInt( "total", 0 );

			result = new State();
			result.id = id;
			result.name = name;
			result.total = total;
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		// Null only when json itself is null: optString then throws and the exception is caught.
		return result;
	}

	/**
	 * Returns null only for a null array. An element that is not an object ends the loop and keeps
	 * the entries read before it.
	 */
	public static ArrayList<State> deserializeList(JSONArray json) {
		ArrayList<State> list = null;

		if ( json != null ) {
			list = new ArrayList<State>();

			try {
				for ( int i = 0; i < json.length(); i++ ) {
					State obj = State.deserialize( json.getJSONObject( i ) );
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
	public static JSONArray serializeList(ArrayList<State> list) {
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
	 * Always returns an object. A null id or name passed to put leaves that key out of the output.
	 */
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

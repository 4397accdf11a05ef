/*
 * Maps a category (id, name and item total) to and from JSON, one at a time or as lists. The list
 * helpers skip null entries and stop at the first failing element, keeping whatever was converted
 * before it.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category {

	private static final String TAG = Category.class.getSimpleName();

	public String	id		= null;
	public String	name	= null;
	public int		total	= 0;

	/**
	 * Absent strings become "" and an absent total becomes 0; a null json throws inside the try,
	 * so the result is null.
	 */
	public static Category deserialize(JSONObject json) {
		Category result = null;

		try {
			String id = json.optString( "id" );
			String name = json.optString( "name" );
			int total = json.optInt( "total", 0 );

			result = new Category();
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
	 * A null array yields null, while a non-null array always yields a list, possibly empty. An
	 * element that is not an object throws in getJSONObject and ends the loop, so for
	 * [{..},5,{..}] only the first category is returned.
	 */
	public static ArrayList<Category> deserializeList(JSONArray json) {
		ArrayList<Category> list = null;

		if ( json != null ) {
			list = new ArrayList<Category>();

			try {
				for ( int i = 0; i < json.length(); i++ ) {
					Category obj = Category.deserialize( json.getJSONObject( i ) );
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
	 * A null element in the list throws on toJson, which stops the loop and returns the entries
	 * already added.
	 */
	public static JSONArray serializeList(ArrayList<Category> list) {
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
	 * Writes the same keys deserialize reads, so a list written by serializeList reads back
	 * through deserializeList.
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

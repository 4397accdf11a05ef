/*
 * Pairs a code with a display name and converts the pair to and from a two-key JSON object.
 */
package com.garvenex.radio.data.model;

import lib.util.log.Logger;

import org.json.JSONObject;

public class NamedCode {

	private static final String TAG = NamedCode.class.getSimpleName();

	public String	code	= null;
	public String	name	= null;

	public NamedCode(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * A missing code or name becomes ""; a null json throws before the constructor is called and
	 * yields null.
	 */
	public static NamedCode deserialize(JSONObject json) {
		NamedCode result = null;

		try {
			String code = json.optString( "code" );
			String name = json.optString( "name" );

			result = new NamedCode( code, name );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "deserialize", ex );
		}

		return result;
	}

	/**
	 * A null code or name is omitted from the output and reads back as "".
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put( "code", this.code );
			json.put( "name", this.name );
		}
		catch ( Exception ex ) {
			Logger.error( TAG, "serialize", ex );
		}

		return json;
	}
}

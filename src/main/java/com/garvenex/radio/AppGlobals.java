package com.garvenex.radio;

import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.State;

/**
 * Class that contain global application data.
 * 
 *
 */

public class AppGlobals {

	// The country whose stations the Local tab shows.
	public static Country currentCountry = null;
	// A state of that country, when one is chosen.
	public static State currentState = null;
	/**
	 * Both flags start false and are public, so any class may change them.
	 */
	public static boolean loggingEnabled = false;
	public static boolean debugEnabled = false;

}

package com.garvenex.radio;

import com.garvenex.radio.data.model.Country;
import com.garvenex.radio.data.model.Genre;

/**
 * Class that contain global application data.
 * 
 *
 */

public class AppGlobals {

	// Primary country configuration.
	public static Country configPrimary = null;
	// Secondary genre configuration.
	public static Genre configSecondary = null;
	/**
	 * Both flags start false and are public, so any class may change them.
	 */
	public static boolean loggingEnabled = false;
	public static boolean debugEnabled = false;

}

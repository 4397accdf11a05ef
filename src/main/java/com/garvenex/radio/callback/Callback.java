/*
 * Declares a single no-argument hook, onDone, for implementers to signal completion.
 */
package com.garvenex.radio.callback;

public interface Callback {
	
	public void onDone();
}

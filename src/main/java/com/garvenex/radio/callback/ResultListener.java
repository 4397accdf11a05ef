package com.garvenex.radio.callback;

public interface ResultListener {
	
	/**
	 * Takes an integer: a failure code, or for the list adapters the position of the tapped row.
	 */
	public void onError(int errorCode);
}

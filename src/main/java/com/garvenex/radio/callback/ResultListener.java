package com.garvenex.radio.callback;

public interface ResultListener {
	
	/**
	 * Only failures are reported, as an integer code; success has no method.
	 */
	public void onError(int errorCode);
}

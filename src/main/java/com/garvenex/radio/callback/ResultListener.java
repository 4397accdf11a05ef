package com.garvenex.radio.callback;

public interface ResultListener {
	
	/**
	 * Told the position of the tapped row.
	 */
	public void onItemClick(int position);
}

package com.Solrovik.crossfitfeeds.interfaces;

/**
 * Receives the page number to load; numbering is set by the caller.
 */
public interface CallbackScrollListener {

	/**
	 * load the next page of data
	 */
	public void loadData(int page);

}

/*
 * Stand-in for Baidu's map search SDK (not served by any registry; the real one asks Baidu's
 * servers).
 * The outcome of a search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		/**
		 * There are only two values here; Baidu's ERRORNO also has others, such as
		 * RESULT_NOT_FOUND and NETWORK_ERROR.
		 */
		NO_ERROR, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}

package com.dratarel.lists.sync;

/*
 * Enumeration representing the possible outcomes from a synchronize shopping list web service call.
 */
enum SyncOutcome {
	/**
	 * Each value maps to one handler code: NORMAL 904, CONFLICTS 905, ERROR 920.
	 */
	NORMAL, 
	CONFLICTS,
	ERROR,
}

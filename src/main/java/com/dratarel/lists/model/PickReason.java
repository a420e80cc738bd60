/*
 * Purposes for picking lists; ListsManager holds the current one, reset to REASON_NONE.
 */
package com.dratarel.lists.model;

public enum PickReason {
	REASON_NONE, 
	REASON_EDIT,
	REASON_DELETE,
	REASON_REACTIVATE, 
	REASON_COMBINE, 
	REASON_SEND
}

/*
 * Selects how Retailer.getGroup reads its int argument: as a list index, a group position or a
 * group id.
 */
package com.dratarel.stores.locator;

public enum IndexType {
	INDEX_TYPE_BASIC,
	INDEX_TYPE_POSITION,
	INDEX_TYPE_ID
}

/*
 * Three offer display modes; getPrefKey returns one fixed key string shared by all of them.
 */
package com.dratarel.common.model;

public enum OfferViewMode {
	LIST,
	FLYERS,
	TOPICS;

	public static String getPrefKey() {
		return "OFFERS_PREF_VIEW";
	}
}

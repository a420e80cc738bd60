package com.dratarel.common.model;

/** A model that drops its data when the app is refreshed (AppRefresher). */
public interface ModelListener {

	void reset();
}

/*
 * Base for objects that carry a SQLiteDatabase: subclasses supply open, and setDatabase assigns
 * one from outside.
 */
package com.dratarel.common.model;

import android.database.sqlite.SQLiteDatabase;

abstract public class DatabaseHolder {

	// Database
	public SQLiteDatabase database;

	abstract public void open();

	public final void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
}

/*
 * Opens a database file without managing its schema. onCreate and onUpgrade do nothing, so a name
 * with no file yields an empty database, and a higher version only records the new number.
 */
package com.dratarel.common.dbexplore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DbExploreOpenHelper extends SQLiteOpenHelper {
	
	final DbExploreDatabase owner;
	
	DbExploreOpenHelper(DbExploreDatabase owner, Context context) {
		super(context, owner.dbName, null, owner.dbVersion);
		this.owner = owner;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

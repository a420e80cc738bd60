/*
 * Gives read access to an existing SQLite database by name and version through
 * DbExploreOpenHelper. open must run before query or getTableNames, because it sets the database
 * field they use. close closes the helper and, with it, that database.
 */
package com.dratarel.common.dbexplore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DbExploreDatabase {

	public static final String KEY_NAME = "name";
	public static final String KEY_TYPE = "type";
	public static final String TABLE_SQLITE_MASTER = "sqlite_master";
	
	String dbName;
	int dbVersion;
	
	private final Context context; 
	private SQLiteDatabase database;

	private DbExploreOpenHelper openHelper;
	
	public DbExploreDatabase(Context context, String dbName, int dbVersion) {
		this.context = context;
		this.dbName = dbName;
		this.dbVersion = dbVersion;
	}
	
	/**
	 * Returns all columns and all rows of the table with no filter or order; the caller owns the
	 * cursor.
	 */
	public final Cursor query(String tableName) {
		return database.query(tableName, null, null, null, null, null, null);
	}
	
	public final DbExploreDatabase open() {
		openHelper = new DbExploreOpenHelper(this, context); 
		database = openHelper.getReadableDatabase();
		return this;
	}
	
	public final void close() {
		openHelper.close();
	}
	
	/**
	 * Ermittelt die Namen aller Tabellen in der Datenbank
	 */
	public final String[] getTableNames() {
		// Reads the schema table for rows of type 'table', ordered by name. An empty database
		// gives an empty array, and the cursor is closed before returning.
		Cursor cursor = database.query(TABLE_SQLITE_MASTER, new String[]{KEY_NAME},"type='table'",null,null,null,KEY_NAME);
		int count = cursor.getCount();
		String[] tables = new String[count];
		for (int i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			int index = cursor.getColumnIndex(KEY_NAME);
			tables[i] = cursor.getString(index);
		}
		cursor.close();
		return tables;		
	}
}

/*
 * Defines the SQLite schema of two tables: setup, a name/value store, and offer, which holds offer
 * fields by column. open creates both tables when they are absent, on the database inherited from
 * DatabaseHolder, and resetData deletes their rows while keeping the tables. Because resetData
 * catches and logs errors per table, calling it before open logs failures instead of throwing.
 */
package com.dratarel.offers.model;

import android.util.Log;

import com.dratarel.common.model.DatabaseHolder;

public final class OffersDbAdapter extends DatabaseHolder {

	private static final String LOG_TAG = "OffersDbAdapter";

	// setup table columns
	public static final String KEY_SETUP_NAME				= "name";
	public static final String KEY_SETUP_VALUE				= "value";
	public static final String KEY_SETUP_ROWID				= "_id";
	/**
	 * The name column is declared "unique on conflict replace", so inserting an existing name
	 * replaces that row instead of failing, which keeps one value per name.
	 */
	public static final String TABLE_SETUP					= "setup";

	// offer table columns
	public static final String KEY_OFFER_ROWID				= "_id";

	public static final String KEY_OFFER_ID					= "offer_id";
	public static final String KEY_OFFER_TITLE				= "title";
	public static final String KEY_OFFER_PRICE				= "price";
	public static final String KEY_OFFER_DISCOUNT			= "discount";
	public static final String KEY_OFFER_CURRENCY			= "currency";
	public static final String KEY_OFFER_UNIT				= "unit";
	public static final String KEY_OFFER_IMAGE_ID			= "image_id";
	public static final String KEY_OFFER_SHOW_FROM			= "show_from";
	public static final String KEY_OFFER_SHOW_TILL			= "show_till";
	public static final String KEY_OFFER_VALID_FROM			= "valid_from";
	public static final String KEY_OFFER_VALID_TILL			= "valid_till";
	public static final String KEY_OFFER_INFO				= "info";

	public static final String TABLE_OFFER					= "offer";

	//create table
	private static final String TABLE_SETUP_CREATE =
		"create table if not exists " + TABLE_SETUP + " ("
				+ KEY_SETUP_ROWID + " integer primary key autoincrement, "
				+ KEY_SETUP_NAME + " text unique on conflict replace, "
				+ KEY_SETUP_VALUE + " text "
				+ ");";

	/**
	 * offer_id must be non-null and image_id defaults to -1 when omitted. Price and discount are
	 * declared integer, although Offer keeps its prices as strings.
	 */
	private static final String TABLE_OFFER_CREATE =
		"create table if not exists " + TABLE_OFFER + " ("
				+ KEY_OFFER_ROWID + " integer primary key autoincrement, "
				+ KEY_OFFER_ID	+ " integer not null, "
				+ KEY_OFFER_TITLE + " text, "
				+ KEY_OFFER_PRICE + " integer, "
				+ KEY_OFFER_DISCOUNT + " integer, "
				+ KEY_OFFER_CURRENCY + " text, "
				+ KEY_OFFER_UNIT + " text, "
				+ KEY_OFFER_IMAGE_ID + " integer default -1, "
				+ KEY_OFFER_SHOW_FROM + " text, "
				+ KEY_OFFER_SHOW_TILL + " text, "
				+ KEY_OFFER_VALID_FROM + " text, "
				+ KEY_OFFER_VALID_TILL + " text, "
				+ KEY_OFFER_INFO + " text "
				+ ");";

	/**
	 * The tables that resetData empties, in this order.
	 */
	private String[] tableNames = {TABLE_OFFER, TABLE_SETUP};
	
	@Override
	public final void open() {
		// Both statements use "create table if not exists", so open can run on every start without
		// touching existing data.
		database.execSQL(TABLE_SETUP_CREATE);
		database.execSQL(TABLE_OFFER_CREATE);
	}

	public final void resetData() {
		for(String tableName: tableNames) {
			// Each delete runs in its own try, so a failure on one table is logged and the other
			// table is still emptied.
			try {
				database.execSQL("delete from " + tableName);
			} catch(Exception e) {
				String msg = "resetData: " + e;
				Log.e(LOG_TAG, msg, e);
			}
		}
	}
}

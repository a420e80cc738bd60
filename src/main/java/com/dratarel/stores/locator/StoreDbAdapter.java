/*
 * Keeps favourite stores as serialized Java objects in a blob column keyed by portal id, next to
 * tables of retailers, article groups and saved search queries; open() creates all four tables if
 * they are missing. Favourites are read into a static StoreList shared by every instance. The
 * getters fill that list lazily, and add, update and remove reread the whole table after writing
 * so the list follows the rows. resetData empties every table and drops the cached list.
 * loadRetailerGroups reads all groups first and then hangs each one under its retailer by retailer
 * id.
 */
package com.dratarel.stores.locator;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dratarel.common.model.DatabaseHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Local database of favourite stores, retailers, article groups and store search queries.
 * The favourite stores are cached in a static list.
 */

public final class StoreDbAdapter extends DatabaseHolder{
	
	private static final String LOG_TAG = "StoresDbAdapter";
	
	/** all tables of this adapter */
	private String[] allTables = {TABLE_FAV_STORES, TABLE_RETAILERS, TABLE_ARTICLE_GROUPS, TABLE_STORE_QUERIES};
	/**
	 * Shared cache of the favourites; null means not read yet, just reset, or read from an empty
	 * table, since readFavStores returns null when there are no rows.
	 */
	private static StoreList mStores = null;
	
	// database constants
	private static final String TABLE_FAV_STORES = "fav_stores";
	/**
	 * Autoincrement row id; every lookup, update and delete here matches on the portal id column
	 * instead.
	 */
	public static final String KEY_FAV_ID = "_id";
	public static final String KEY_FAV_PORTAL_ID = "portal_id";
	public static final String KEY_FAV_STORE = "store";
	
	private static final String TABLE_RETAILERS = "retailers";
	public static final String KEY_RETAILER_ID = "retailer_id";
	public static final String KEY_RETAIELR_NAME = "retailer_name";
	public static final String KEY_RETAILER_IMAGE_ID = "retailer_image_id";
	
	private static final String TABLE_ARTICLE_GROUPS = "article_groups";
	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GROUP_RETAILER_ID = "group_retailer_id";
	public static final String KEY_GROUP_IMAGE_ID = "group_image_id";
	public static final String KEY_GROUP_NAME = "group_name";
	public static final String KEY_GROUP_POSITION = "group_position";
	
	private static final String TABLE_STORE_QUERIES = "store_queries";
	public static final String KEY_QUERY_ID = "query_id";
	public static final String KEY_QUERY_VALUE = "query_value";

	// definitions of create
	private static final String TABLE_GROUPS_CREATE = "create table if not exists "
			+ TABLE_ARTICLE_GROUPS
			+ " ("
			+ KEY_GROUP_ID
			+ " integer primary key autoincrement, "
			+ KEY_GROUP_RETAILER_ID
			+ " integer, "
			+ KEY_GROUP_IMAGE_ID
			+ " integer, "
			+ KEY_GROUP_NAME
			+ " text, "
			+ KEY_GROUP_POSITION
			+ " integer"
			+ ");";

	/**
	 * portal_id holds Store.getId() for matching, and store holds the whole Store written with
	 * ObjectOutputStream.
	 */
	private static final String TABLE_FAV_CREATE = "create table if not exists "
			+ TABLE_FAV_STORES
			+ " ("
			+ KEY_FAV_ID
			+ " integer primary key autoincrement, "
			+ KEY_FAV_PORTAL_ID
			+ " text, "
			+ KEY_FAV_STORE
			+ " blob);";

	private static final String TABLE_RETAILER_CREATE = "create table if not exists "
			+ TABLE_RETAILERS
			+ " ("
			+ KEY_RETAILER_ID
			+ " integer primary key autoincrement, "
			+ KEY_RETAILER_IMAGE_ID
			+ " integer, "
			+ KEY_RETAIELR_NAME + " text" + ");";

	private static final String TABLE_QUERIES_CREATE = "create table if not exists "
			+ TABLE_STORE_QUERIES
			+ " ("
			+ KEY_QUERY_ID
			+ " integer primary key autoincrement, "
			+ KEY_QUERY_VALUE + " text" + ");";

	// definitions of drop
	private static final String TABLE_FAV_DROP = "drop table if exists " + TABLE_FAV_STORES + ";";
	private static final String TABLE_RETAILER_DROP = "drop table if exists " + TABLE_RETAILERS + ";";
	private static final String TABLE_GROUPS_DROP = " drop table if exists " + TABLE_ARTICLE_GROUPS + ";";
	private static final String TABLE_QUERIES_DROP = " drop table if exists " + TABLE_STORE_QUERIES + ";";
	
	
	/**
	 * Returns null, not an empty list, when the table has no rows; otherwise the array has one
	 * slot per row in query order. If the very first row cannot be deserialized, slot 0 stays null
	 * because no earlier store exists to carry over.
	 */
	private StoreList readFavStores () {
		Cursor cursor =
				database.query(TABLE_FAV_STORES, new String[] { KEY_FAV_ID, KEY_FAV_STORE }, null, null, null, null, null);

		int nrStores = 0;
		StoreList stores = null;
		// a store that cannot be read keeps the previously read one
		Store store = null;

		if (cursor.moveToFirst()) {
			nrStores = cursor.getCount();
			stores = new StoreList(nrStores);
			for (int i = 0; i < cursor.getCount(); i++) {
				byte[] buffer = cursor.getBlob(cursor.getColumnIndex(KEY_FAV_STORE));
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					ObjectInputStream ois = new ObjectInputStream(bais);
					store = (Store) ois.readObject();
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				stores.stores[i]=store;
				cursor.moveToNext();
			}

		}
		cursor.close();
		return stores;
	}

	/**
	 * Safe to index slot 0 whenever the list is non-null, because readFavStores only builds a list
	 * when at least one row exists.
	 */
	private Store getFirstStore() {
		if (StoreDbAdapter.mStores == null) {
			StoreDbAdapter.mStores = getStores();
		}
		return (StoreDbAdapter.mStores != null) ? StoreDbAdapter.mStores.stores[0] : null;
	}

	/**
	 * An id of -1 selects the first favourite; any other id is turned into its decimal string,
	 * e.g. 42 becomes "42", and matched through findStoreById.
	 */
	public Store getStore(long id) {
		if (id == -1) {
			return getFirstStore();
		}
		if (StoreDbAdapter.mStores == null) {
			StoreDbAdapter.mStores = getStores();
		}
		return (StoreDbAdapter.mStores == null) ? null : StoreDbAdapter.mStores.findStoreById("" + id);
	}

	/**
	 * The statements use "if not exists", so repeated calls leave existing tables and rows
	 * untouched.
	 */
	@Override
	public void open() {		
		database.execSQL(TABLE_FAV_CREATE);
		database.execSQL(TABLE_RETAILER_CREATE);
		database.execSQL(TABLE_GROUPS_CREATE);
		database.execSQL(TABLE_QUERIES_CREATE);
	}

	/**
	 * Serialization happens before any database work, so an IOException returns false with nothing
	 * written. The insert does not check for an existing row with the same portal id; hasFavStore
	 * provides that check. insert returns the new row id or -1, so only a positive id counts as
	 * success, and the cache is reread either way.
	 */
	public boolean addFavStore(Store newFavStore) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(newFavStore);
			oos.close();
			buffer = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(KEY_FAV_PORTAL_ID, newFavStore.getId());
		values.put(KEY_FAV_STORE, buffer);
		boolean ret = database.insert(TABLE_FAV_STORES, null, values) > 0;
		mStores = readFavStores();
		return ret;
	}

	/**
	 * Counts the rows whose portal id equals the argument; String.valueOf turns a null argument
	 * into the text "null", which is matched literally.
	 */
	public boolean hasFavStore(String portalId) {
		Cursor c = database.query(TABLE_FAV_STORES, new String[] { KEY_FAV_PORTAL_ID }, KEY_FAV_PORTAL_ID + "=?",
				new String[] { String.valueOf(portalId) }, null, null, null);
		int ret = c.getCount();
		c.close();
		return ret > 0;
	}

	/**
	 * Counts rows in the database directly, not in the cached list, so it is exact even before the
	 * cache is filled.
	 */
	public int countFavStores() {
		Cursor c = database.query(TABLE_FAV_STORES, null, null, null, null, null, null);
		int ret = c.getCount();
		c.close();
		return ret;
	}

	/**
	 * Deletes every row with this portal id and returns how many went; after removing the last
	 * favourite the reread leaves the cache null.
	 */
	public int removeFavStore(String stringID) {
		int ret = database.delete(TABLE_FAV_STORES, KEY_FAV_PORTAL_ID + "=?", new String[] { String.valueOf(stringID) });
		mStores = readFavStores();
		return ret;
	}



	/**
	 * Unlike getStore, the position indexes the cached array directly, so the caller must pass -1
	 * or a value from 0 to count-1 while at least one favourite exists.
	 */
	public Store getStoreByPosition(long id) {
		if (id == -1) {
			return getFirstStore();
		}
		if (StoreDbAdapter.mStores == null) {
			StoreDbAdapter.mStores = getStores();
		}
		return StoreDbAdapter.mStores.stores[(int) id];
	}

	/**
	 * Replaces the blob of every row with the store's portal id; a store that was never added
	 * matches no row, returns false and is not inserted.
	 */
	public boolean updateFavStore(Store favStore) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(favStore);
			oos.close();
			buffer = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(KEY_FAV_PORTAL_ID, favStore.getId());
		values.put(KEY_FAV_STORE, buffer);
		boolean ret =
				database.update(TABLE_FAV_STORES, values, KEY_FAV_PORTAL_ID + "=?",
						new String[] { String.valueOf(favStore.getId()) }) > 0;
		mStores = readFavStores();
		return ret;
	}

	/**
	 * Reads from the database only while the cache is null.
	 */
	public StoreList getStores ()
	{
		if (mStores == null) {
			mStores = readFavStores();
		}
		return mStores;
	}

	/**
	 * Prefix search with SQL LIKE, e.g. "ber" finds "berlin"; any % or _ in the pattern also act
	 * as wildcards. Returns null rather than an empty array when nothing matches.
	 */
	public String[] findQueries(String pattern) {
		Cursor c =
				database.query(TABLE_STORE_QUERIES, new String[] { KEY_QUERY_VALUE },
						KEY_QUERY_VALUE + " like ?", new String[] { pattern + "%" }, null, null, null);
		String[] ret = null;
		if (c.moveToFirst()) {
			ret = new String[c.getCount()];
			int index = 0;
			do {
				ret[index] = c.getString(c.getColumnIndex(KEY_QUERY_VALUE));
				c.moveToNext();
				index++;
			} while (!c.isAfterLast());
		}
		c.close();

		return ret;
	}

	/**
	 * Returns null when the retailers table is empty, even if groups exist, and a group whose
	 * retailer id matches no retailer is left out. Each retailer scans the whole group list, so
	 * the work grows with retailers times groups.
	 */
	public RetailerGroupList loadRetailerGroups() {
		RetailerGroupList ret = null;
		Vector<StoreGroup> groups = null;

		Cursor cursor =
				database.query(StoreDbAdapter.TABLE_ARTICLE_GROUPS, null, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			groups = new Vector<StoreGroup>();
			for (int i = 0; i < cursor.getCount(); i++) {
				int groupID =
						cursor.getInt(cursor.getColumnIndex(StoreDbAdapter.KEY_GROUP_ID));
				int groupImageID =
						cursor.getInt(cursor.getColumnIndex(StoreDbAdapter.KEY_GROUP_IMAGE_ID));
				int retailerID =
						cursor.getInt(cursor.getColumnIndex(StoreDbAdapter.KEY_GROUP_RETAILER_ID));
				String groupName =
						cursor.getString(cursor.getColumnIndex(StoreDbAdapter.KEY_GROUP_NAME));
				int groupPositionn =
						cursor.getInt(cursor.getColumnIndex(StoreDbAdapter.KEY_GROUP_POSITION));

				StoreGroup group =
						new StoreGroup(groupID, groupImageID, retailerID, groupName, groupPositionn);
				groups.add(group);
				cursor.moveToNext();
			}

		}
		cursor.close();

		cursor =
				database.query(StoreDbAdapter.TABLE_RETAILERS, null, null, null, null, null, null);

		// moveToFirst already sits on the first row, so the do/while reads it before advancing.
		if (cursor.moveToFirst()) {
			ret = new RetailerGroupList();
			do {
			int retailerID = cursor.getInt(cursor.getColumnIndex(StoreDbAdapter.KEY_RETAILER_ID));
			int retailerImageID =
					cursor.getInt(cursor.getColumnIndex(StoreDbAdapter.KEY_RETAILER_IMAGE_ID));
			String retailerName = cursor.getString(cursor.getColumnIndex(StoreDbAdapter.KEY_RETAIELR_NAME));

			Retailer r = new Retailer(retailerID, retailerName, retailerImageID);
			if (groups != null) {
				for (StoreGroup group : groups) {
					if (group.getRetailerId() == retailerID) {
						r.addGroup(group);
					}
				}
			}
			ret.add(r);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ret;

	}

	/**
	 * Skips the insert whenever any stored query starts with the new one: with "berlin" saved,
	 * saving "ber" adds nothing, but with "ber" saved, saving "berlin" is stored because "ber"
	 * does not match "berlin%".
	 */
	public void saveQuery(String query) {
		if (findQueries(query) == null) {
			ContentValues values = new ContentValues();
			values.put(KEY_QUERY_VALUE, query);
			database.insert(TABLE_STORE_QUERIES, null, values);
		}
	}

	/**
	 * Matches the portal id string as given, without the -1 shortcut that getStore offers.
	 */
	public Store getStoreByPortalId(String storeId) {
		if (StoreDbAdapter.mStores == null) {
			StoreDbAdapter.mStores = getStores();
		}
		return (mStores == null) ? null :  mStores.findStoreById(storeId);
	}

	/**
	 * Clears the cache first so the next read reloads from the emptied tables; rows are deleted
	 * table by table, and a failure on one table is logged and the loop goes on to the rest.
	 */
	public void resetData() {
		mStores = null;
		for (String tablename : allTables)
		{
			try {
				database.execSQL("delete from " + tablename);
			} catch (Exception e) {
				String msg = "resetData: " + e;
				Log.e(LOG_TAG, msg, e);
			}
		}
	}
}

package com.dratarel.news.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dratarel.common.model.DatabaseHolder;

/**
* The NewsDbAdapter manages the news table holding the ids
* of news which have already been opened by the user.
*/
public final class NewsDbAdapter extends DatabaseHolder {	
	private static final String KEY_NEWS_ROWID = "_id";
	private static final String KEY_NEWS_READ_ID = "read_news_id";
	private static final String KEY_NEWS_TIME = "news_time";
	private static final String TABLE_NEWS = "news";
	/**
	 * Idempotent via "if not exists", so open may run on every session.
	 */
	private static final String TABLE_NEWS_CREATE = "create table if not exists " +
													TABLE_NEWS + " (" +
							    							KEY_NEWS_ROWID + " integer primary key autoincrement, " +
							    							KEY_NEWS_READ_ID + " integer, " +
							    							KEY_NEWS_TIME + " integer );";
	private static final String LOG_TAG = "NewsDbAdapter";

	@Override
	public final void open(){
		database.execSQL(TABLE_NEWS_CREATE);
	}
	
	/**
	 * Marks news item as read.
	 * 
	 * @param id the id of the News to be marked as 'just read'.
	 */
	public final void markAsRead(int id) {
		ContentValues values = new ContentValues();
		values.put(KEY_NEWS_READ_ID, Integer.valueOf(id));
		// Stores the day number since the epoch in UTC: milliseconds divided by 86400000
		// (24*60*60*1000).
		values.put(KEY_NEWS_TIME, Long.valueOf(System.currentTimeMillis() / 86400000L));
		// Inserts a new row on every call. isRead only tests existence, so repeated marks are
		// harmless.
		database.insert(TABLE_NEWS, null, values);
	}
	
	/**
	 * Deletes old entries from Database.
	 */
	public final void deleteOldEntries() {
		// Day 19000 gives 18970, removing rows marked more than 30 days ago.
		long borderTime = (System.currentTimeMillis() / 86400000L) - 30L;
		database.delete(TABLE_NEWS, KEY_NEWS_TIME + " < " + borderTime, null);
	}
	
	/**
	 * Returns news read status.
	 * 
	 * @param id ID of the news in question
	 * @return <code>true</code> if user has already read this news.
	 */
	public final boolean isRead(int id) {
		Cursor c = null;
		c = database.query(TABLE_NEWS, new String[] {KEY_NEWS_READ_ID}, KEY_NEWS_READ_ID + "=" + id, null, null, null, null);
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}
	
	/**
	 * Resets entire news table data removing all News rows.
	 */
	public final void clearAll() {
		try {
			database.execSQL("delete from " + TABLE_NEWS);
		} catch (Exception e) {
		}
	}
}

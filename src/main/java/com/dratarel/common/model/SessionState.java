package com.dratarel.common.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dratarel.common.VPApp;

import java.util.ArrayList;

/**
 * The process-wide session: the one SQLite database that every model's adapter shares, and whether
 * the session is set up (database open, init done). Callers ask that one state under several names.
 * Adapters registered before the database opens are attached when it opens.
 */
public final class SessionState {

	private static String databaseName;
	private static Context context;
	private static SQLiteDatabase database;
	private static boolean valid = false;
	private static Boolean refreshNeeded = null;
	private static final ArrayList<DatabaseHolder> holders = new ArrayList<DatabaseHolder>();

	public static void setDatabaseName(String name) {
		databaseName = name;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static synchronized void open() {
		if (database == null || !database.isOpen()) {
			Context ctx = context != null ? context : VPApp.getAppContext();
			database = ctx.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
			for (DatabaseHolder holder : holders) {
				attach(holder);
			}
		}
	}

	public static void initialize(Context ctx) {
		context = ctx;
		initialize();
	}

	/** The init counts as the last user action, which a later pause of VpActivity must follow. */
	public static void initialize() {
		open();
		valid = true;
		PhoneRegistration.lastUserActionTime = System.currentTimeMillis();
	}

	/** Gives the holder the shared database and lets it create its tables. */
	public static synchronized void register(DatabaseHolder holder) {
		if (!holders.contains(holder)) {
			holders.add(holder);
		}
		if (database != null && database.isOpen()) {
			attach(holder);
		}
	}

	private static void attach(DatabaseHolder holder) {
		holder.setDatabase(database);
		holder.open();
	}

	public static void registerAdapter(DatabaseHolder holder) {
		register(holder);
	}

	public static void setDatabaseHolder(DatabaseHolder holder) {
		register(holder);
	}

	public static void attachDatabase(DatabaseHolder holder) {
		register(holder);
	}

	public static boolean isValid() {
		return valid;
	}

	public static boolean isActive() {
		return valid;
	}

	public static boolean isLoggedIn() {
		return valid;
	}

	public static boolean isInitialized() {
		return valid;
	}

	public static boolean isSessionValid() {
		return valid;
	}

	public static boolean isReady() {
		return valid;
	}

	public static boolean isSessionActive() {
		return valid;
	}

	/** Set TRUE when the content must be loaded anew (e.g. after a server switch). */
	public static void setRefreshNeeded(Boolean refresh) {
		refreshNeeded = refresh;
	}

	public static boolean isSessionExpired() {
		return Boolean.TRUE.equals(refreshNeeded);
	}

	public static void reset() {
		valid = false;
	}

	public static void clearSession() {
		valid = false;
	}
}

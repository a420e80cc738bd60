package com.dratarel.lists.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dratarel.registration.model.RegistrationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for the proposal database, which is copied from the assets on first use.
 */
public final class SlProposalDbHelper extends SQLiteOpenHelper {

	/**
	 * The same name is used for the helper's database and for the file that the asset is copied
	 * to.
	 */
	private static final String DB_NAME = "VP_SLProposalList";
	private final Context context;
	final ListsDbAdapter adapter;

	private String databasePath; // Path of the database on the device
	private SQLiteDatabase database;

	public SlProposalDbHelper(final ListsDbAdapter adapter, final Context context) {
		// Version 1. onUpgrade runs only when this number is higher than the version stored on the
		// device.
		super(context, DB_NAME, null, 1);

		this.adapter = adapter;
		// We set the databasePath
		this.databasePath = context.getDatabasePath(DB_NAME).getParent() + "/";

		this.context = context;
		try {
			File file;
			// Checks if the database is already available on the device or not,
			// if not available only
			file = new File(this.databasePath + DB_NAME);
			// The asset is copied only when no file exists at this path, so an existing copy is
			// never replaced.
			if (!file.exists()) {
				// Opening through the helper first creates the databases directory and an empty
				// file. The FileOutputStream in copyDatabaseFromAssets then has somewhere to
				// write.
				this.getReadableDatabase();
				this.copyDatabaseFromAssets();
			}
		} catch (Exception e) {
			String errorMessage = "DataBaseHelper(): " + e;
			Log.e("SlProposalDbHelper", errorMessage, e);
			// A partial copy would stop every later copy, so it is removed for the next try.
			context.deleteDatabase(DB_NAME);
		}
	}

	/**
	 * Copy the proposal db from assets folder of the apk to databases path in
	 * the device.
	 * 
	 * @throws IOException
	 */
	private void copyDatabaseFromAssets() throws IOException {

		InputStream myInput = context.getResources().getAssets()
				.open("VP_SLProposalList.sqlite");
		try {
		// Path to the just created empty db
		String outFileName = this.databasePath + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		try {
		// transfer byte to inputfile to outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, so the loop stops at the first read of zero or fewer
		// bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		} finally {
		// Close the streams
		myOutput.close();
		}
		} finally {
		myInput.close();
		}

	}

	// Opens the db
	public void openDatabase() {
		// Must be called before getArticlesByLanguage, because that method uses this.database
		// directly.
		String myPath = this.databasePath + DB_NAME;
		this.database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {

		if (this.database != null)
			this.database.close();

		// Cleared so that openDatabase assigns a fresh handle after a close.
		this.database = null; // set to null, so that in openDatabase() can be
								// initialized
		super.close();
	}

	// Queries the distinct articles of the current language
	public Cursor getArticlesByLanguage() {
		String where = "language = ?";
		// The client key is matched against the language column. Rows are distinct over name and
		// language.
		String[] whereArgs = new String[] { String.valueOf(RegistrationManager.getClientKey()) };
		Cursor c = this.database.query(true, "article", new String[] {
				"name", "language" }, where, whereArgs, null, null, null,
				null);

		return c;

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion)
			adapter.database.execSQL("ALTER TABLE sls ADD COLUMN team_list bool DEFAULT 0;");
	}

}

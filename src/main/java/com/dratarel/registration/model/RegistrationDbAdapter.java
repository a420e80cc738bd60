/*
 * Stores one registration record in the SQLite table reg: a captcha id and image, plus user name,
 * password and uid encrypted through RegistrationManager. open creates the table and must run
 * before the other calls. Each save updates all existing rows or inserts the first one, and reads
 * decrypt on the way out.
 */
package com.dratarel.registration.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dratarel.common.model.DatabaseHolder;

public final class RegistrationDbAdapter extends DatabaseHolder {

	private static final String LOG_TAG = "RegistrationDbAdapter";

	// database
	public static final String TABLE_REG = "reg";

	// database creation sql statements
	private static final String  TABLE_REG_CREATE = "create table if not exists " +
			"reg (captcha_id integer, captcha blob, user_name text, password text, uid text );";

	private static final String  TABLE_REG_DROP ="drop table if exists reg;";

	public static final String KEY_REG_CAPTCHA_ID = "captcha_id";
	public static final String KEY_REG_CAPTCHA_IMG = "captcha";
	public static final String KEY_REG_ROWID = "_id";
	public static final String KEY_REG_USER_NAME = "user_name";
	public static final String KEY_REG_PASSWORD = "password";
	public static final String KEY_REG_UID = "uid";


	/**
	 * Static, so every adapter instance shares it; getMobileRegistration returns it when set, and
	 * saveCaptcha and clearData reset it so reads do not serve an old row.
	 */
	private static MobileRegistration cachedRegistration = null;

	@Override
	public final void open() {
		// Because of "if not exists" this can run on every open without touching stored rows.
		database.execSQL(TABLE_REG_CREATE);
	}

	public final boolean saveCaptcha(int captchaId,byte[] captchaImg ) {
		cachedRegistration = null;

		ContentValues reg = new ContentValues();
		reg.put("captcha_id",  captchaId);
		reg.put("captcha", captchaImg);

		boolean retval = true;

		// Any existing row means an update with no where clause, which rewrites all rows; only an
		// empty table gets an insert, whose row id must be positive to count as success.
		Cursor cursor = database.query(TABLE_REG, null, null, null, null, null, null);
		try {
			// do database update
			if (cursor.moveToFirst()) {
				// update an existing reg
				retval = database.update(TABLE_REG, reg, null, null) > 0;
			} else {
				// write reg away
				if (database.insert(TABLE_REG, null, reg) <= 0) {
					retval = false;
				}
			}
		} finally {
			cursor.close();
		}

		return retval;
	}






	/**
	 * Each value is encrypted before writing; on update the captcha columns keep their values, and
	 * on a fresh insert they stay null.
	 */
	public final boolean saveCredentials(String user,String pass,String uid) {
		ContentValues reg = new ContentValues();

		String user_enc = RegistrationManager.encrypt(user);
		String pass_enc = RegistrationManager.encrypt(pass);
		String uid_enc = RegistrationManager.encrypt(uid);


		reg.put("user_name", user_enc);
		reg.put("password", pass_enc);
		reg.put("uid", uid_enc);

		boolean retval = true;

		Cursor cursor = database.query(TABLE_REG, null, null, null, null, null, null);
		try {
			// do database update
			if (cursor.moveToFirst()) {
				// update an existing reg
				retval = database.update(TABLE_REG, reg, null, null) > 0;
			} else {
				// write reg away
				if (database.insert(TABLE_REG, null, reg) <= 0) {
					retval = false;
				}
			}
		} finally {
			cursor.close();
		}

		return retval;
	}

	// //////////////////////////////////////////////////////////////////////
	// reg handling /////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////

	public final MobileRegistration getMobileRegistration() {
		if(cachedRegistration != null){
            return cachedRegistration;
		}else{
			return readMobileRegistration();
		}


	}

	/**
	 * Only the first row is read, and null is returned when the table is empty.
	 */
	private MobileRegistration readMobileRegistration() {
		Cursor cursor = database.query(TABLE_REG, new String[] { KEY_REG_CAPTCHA_ID, KEY_REG_CAPTCHA_IMG, KEY_REG_USER_NAME, KEY_REG_PASSWORD, KEY_REG_UID  }, null, null, null, null, null);
        try {
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                // captcha_id is an integer column but is read as text, which SQLite converts.
                String captchaId = cursor.getString(cursor.getColumnIndex(KEY_REG_CAPTCHA_ID));
                byte[] captchaImg = cursor.getBlob(cursor.getColumnIndex(KEY_REG_CAPTCHA_IMG));
                String user = cursor.getString(cursor.getColumnIndex(KEY_REG_USER_NAME));
                String pass = cursor.getString(cursor.getColumnIndex(KEY_REG_PASSWORD));
                String uid = cursor.getString(cursor.getColumnIndex(KEY_REG_UID));

                // The choice rests on the user name alone: if it starts with AES, all three values
                // are decrypted; otherwise they are taken as plain text and written back encrypted
                // through saveCredentials.
                if (user != null && user.startsWith("AES")){
                    user = RegistrationManager.decrypt(user);
                    pass = RegistrationManager.decrypt(pass);
                    uid = RegistrationManager.decrypt(uid);
                }
                else if (user != null)
                    // plain credentials are stored again encrypted
                    saveCredentials(user, pass, uid);

                // When plain values were just re-saved, the caller still receives the plain text
                // here, while the next read finds encrypted values.
                return new MobileRegistration(captchaId, captchaImg, user, pass, uid);

            }

        } finally {


			cursor.close();
		}

		return null;

	}

	/**
	 * Returns the first row's captcha blob, or null when the table is empty.
	 */
	public final byte[] getCaptchaImage() {
		Cursor cursor = database.query(TABLE_REG, new String[] { KEY_REG_CAPTCHA_ID, KEY_REG_CAPTCHA_IMG, KEY_REG_USER_NAME, KEY_REG_PASSWORD  }, null, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				byte[] captchaImg = cursor.getBlob(cursor.getColumnIndex(KEY_REG_CAPTCHA_IMG));

				return captchaImg;

			}

		} finally {
			cursor.close();
		}
		return null;
	}


	/**
	 * Deletes every row; a failure is logged rather than thrown, and the cache is cleared either
	 * way.
	 */
	public final void clearData() {
		try {
			database.delete(TABLE_REG, null, null);
		} catch (Exception e) {
			String msg = "resetData: " + e;
			Log.e(LOG_TAG, msg, e);
		}
		cachedRegistration = null;
	}

}

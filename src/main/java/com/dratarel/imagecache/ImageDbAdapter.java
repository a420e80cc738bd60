/*
 * Caches images as compressed blobs in one database table, keyed by an integer that ImageManager
 * derives from the image URL's hashCode. open() must run before any other call so that the table
 * exists. storeDrawable compresses a BitmapDrawable and inserts a row, while loadDrawable,
 * loadImageData and findRowId each read the first row that matches the key. An OutOfMemoryError
 * while encoding or reading sets ImageManager.outOfMemoryProblem and is not rethrown.
 */
package com.dratarel.imagecache;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.dratarel.common.model.DatabaseHolder;

final public class ImageDbAdapter extends DatabaseHolder {

	private static final String KEY_ID = "_id";
	private static final String KEY_IMAGE_ID = "image_id";
	private static final String KEY_IMAGE_DATA = "image_data";
	private static final String LOG_TAG = "ImageCacheDbAdapter";

	private static final String TABLE_IMAGES = "images";
	
	private static final String TABLE_IMAGES_DROP = 
				"drop table if exists " + TABLE_IMAGES + ";";
	
	/**
	 * Database creation SQL statement
	 */
	private static final String TABLE_IMAGES_CREATE =
			"create table if not exists " + TABLE_IMAGES + " (" +
								KEY_ID + " integer primary key autoincrement, " +
								KEY_IMAGE_ID + " integer, " +
								KEY_IMAGE_DATA + " blob" +
								");";
	
	@Override
	public final void open() {
		// Because of "if not exists", calling open again keeps the rows already cached.
		database.execSQL(TABLE_IMAGES_CREATE);
	}

	public final Drawable loadDrawable(int image_id) {
		Drawable image = null;

		// image_id has no unique constraint, so several rows can match; only the first one is
		// read.
		String selection = KEY_IMAGE_ID + "=" + image_id;
		Cursor mCursor =  database.query(TABLE_IMAGES,
				new String[] {KEY_IMAGE_DATA}, selection, null, null, null, null);
		
		if (mCursor.moveToFirst()) {
		    // get the field values
			try {
				byte[] image_data = mCursor.getBlob(0);
				if (image_data != null) {
					ByteArrayInputStream imageStream = new ByteArrayInputStream(image_data);
					image = 
						Drawable.createFromStream(imageStream, null);
				}
			} catch (OutOfMemoryError e) {
				// image stays null here, so the caller treats the image as not cached.
				ImageManager.outOfMemoryProblem = true;
			}
		}
		// The cursor is closed whether or not a row was found.
		mCursor.close();
	    return image;  
	}

	public final void storeDrawable(Drawable drawable, int image_id) {
		try {
			// The drawable must be a BitmapDrawable; any other type throws a ClassCastException,
			// which this catch does not handle.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// convert to bitmap
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();		
			// convert bitmap to byte data
			if (((BitmapDrawable)drawable).getOpacity() == PixelFormat.OPAQUE) {
				// Opaque images become JPEG at quality 65. Images with transparency go to PNG,
				// which is lossless and ignores the quality argument.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 65, baos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 65, baos);
			}

			byte[] data = baos.toByteArray();
			// insert into db
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_IMAGE_ID, image_id);
			initialValues.put(KEY_IMAGE_DATA, data);
			// Every call inserts a new row, even when a row with this image_id already exists;
			// lookups read only the first match.
			database.insert(TABLE_IMAGES, null, initialValues);
		} catch (OutOfMemoryError e) {
			ImageManager.outOfMemoryProblem = true;
		}
	}

	public final void clearData() {
		try {
			// A null where clause deletes every row in the table.
			database.delete(TABLE_IMAGES, null, null);
		} catch (Exception e) {
			// deleting the cached images is best effort
		}
	}

	public final byte[] loadImageData(int key) {
		byte[] result = null;
		String selection = KEY_IMAGE_ID + "=" + key;
		Cursor mCursor =  database.query(TABLE_IMAGES,
				new String[] {KEY_IMAGE_DATA}, selection, null, null, null, null);
		
		if (mCursor.moveToFirst()) {
		    // get the field values
			try {
				// Returns the stored compressed bytes without decoding them.
				result = mCursor.getBlob(0);
			} catch (OutOfMemoryError e) {
				ImageManager.outOfMemoryProblem = true;
			}
		}
		mCursor.close();
		return result;
	}

	public final int findRowId(int image_id) {
		// -1 means no row matched. Autoincrement ids start at 1, so ImageManager.hasCachedImage
		// tests for >= 0.
		int result = -1;

		Cursor mCursor = database.query(TABLE_IMAGES, new String[] {KEY_ID, KEY_IMAGE_ID},
				KEY_IMAGE_ID + "=" + image_id, null, null, null, null);
		if (mCursor.moveToFirst()) {
			result = mCursor.getInt(0);
		}
		mCursor.close();
		return result;
	}

}

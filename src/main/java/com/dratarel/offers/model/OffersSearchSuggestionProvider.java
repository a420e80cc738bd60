/*
 * Read-only content provider that serves search suggestions for offers. query takes the search
 * text from selectionArgs[0], calls OffersModel.searchOffers, and returns one row per offer in the
 * column layout Android search suggestions use. insert, update and delete throw
 * UnsupportedOperationException, and getType returns null.
 */
package com.dratarel.offers.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class OffersSearchSuggestionProvider extends ContentProvider {
	private static final String LOG_TAG = "OffersSearchSuggestionProvider";
	public static final String AUTHORITY = "com.dratarel.vpmpreis.offers.model.offerssearchsuggestionprovider";
	private static final String myURI = "content://" + AUTHORITY + "/offersquery";
	public static final Uri CONTENT_URI = Uri.parse(myURI);
	/**
	 * These are the search-suggestion column names the framework reads: a row id, two display
	 * lines, intent data, the intent action and a shortcut id.
	 */
	private static final String[] COLUMNS = {
			"_id",
			"suggest_text_1", 
			"suggest_text_2",
			"suggest_intent_data",
			"suggest_intent_action",
			"suggest_shortcut_id",					
	};

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String query = selectionArgs[0];
		// An empty or null search text returns no cursor at all instead of an empty one.
		if (query == null||query.length() == 0)
			return null;

		MatrixCursor cursor = new MatrixCursor(COLUMNS);

		try {
			List<Offer> offers = OffersModel.searchOffers(query);
			int i=0;
			for (Offer offer : offers) {
				// Each row's second line is the unit, a space, then the formatted price, for
				// example "kg 1,50€", or just the price when the unit is null. The title is used
				// as both the first line and the intent data, and row ids count up from 0.
				String shortcutId = "_-1";
				String unit = (offer.getUnit() == null)? "": (offer.getUnit()+" ");
				String text2 = unit+offer.getFormattedPrice();
				Integer rowId = new Integer(i++);
				String offerTitle = offer.getTitle();
				Object[] rowValues = new Object[] { rowId, offerTitle, text2, offerTitle,
						Intent.ACTION_VIEW, shortcutId };
				cursor.addRow(rowValues);
			}
		} catch (Exception e1) {
			String message = "Failed to lookup " + query;
			Log.e(LOG_TAG, message, e1);
		}
		return cursor;
	}

}

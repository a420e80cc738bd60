package com.dratarel.lists.model;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider that serves item suggestions to the search UI. It holds no data of its own and
 * answers every query through ListsManager. Writes are accepted but change nothing.
 */
public class ShoppingListSuggestionProvider extends ContentProvider {

	public static final String AUTHORITY = "com.dratarel.vpmpreis.lists.model.shoppinglistsuggestionprovider";
	public static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.valuephone.slm";
	public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.valuephone.slm";
	private static final String myURI = "content://" + AUTHORITY
			+ "/slquery";
	public static final Uri CONTENT_URI = Uri.parse(myURI);
	/**
	 * UriMatcher stuff
	 */
	private static final int SEARCH_WORDS = 0;
	private static final int GET_WORD = 1;
	private static final int SEARCH_SUGGEST = 2;
	/**
	 * Built once when the class loads. A path that was never registered matches NO_MATCH, which
	 * query and getType turn into IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	/**
	 * Builds up a UriMatcher for search suggestion and item queries.
	 */
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// to get suggests and search results...
		matcher.addURI(AUTHORITY, "slquery", SEARCH_WORDS);
		// to get a single item...
		matcher.addURI(AUTHORITY, "slquery/#", GET_WORD);
		// to get suggestions...
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
				SEARCH_SUGGEST);
		// This form takes the typed text as an extra last segment. Both suggestion paths map to
		// SEARCH_SUGGEST.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
				SEARCH_SUGGEST);

		return matcher;
	}

	public ShoppingListSuggestionProvider() {
	}

	/**
	 * Handles the item searches and suggestion queries from the Search
	 * Manager. When requesting a specific item, the uri alone is required.
	 * When searching for matches, the selectionArgs arguments must carry the
	 * search query as the first element. All other arguments are ignored.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		switch (sURIMatcher.match(uri)) {
		// This case falls through on purpose, so suggestions and word searches are handled the
		// same way.
		case SEARCH_SUGGEST:
		case SEARCH_WORDS:
			if (selectionArgs == null) {
				throw new IllegalArgumentException(
						"selectionArgs must be provided for the Uri: " + uri);
			}
			// Only element 0 is used, as the name query, and the id is null. An empty array throws
			// ArrayIndexOutOfBoundsException.
			return ListsManager.getItemsByName(selectionArgs[0], null);
		case GET_WORD:
			// The numeric last segment of slquery/# is lowercased and passed as the id, with no
			// name query.
			return ListsManager.getItemsByName(null, uri.getLastPathSegment()
					.toLowerCase());
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	/**
	 * Returns the MIME type for the supported Uris.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case SEARCH_WORDS:
			return WORDS_MIME_TYPE;
		case GET_WORD:
			return DEFINITION_MIME_TYPE;
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}

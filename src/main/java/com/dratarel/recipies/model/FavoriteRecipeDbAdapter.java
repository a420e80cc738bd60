/*
 * Stores favorite recipes as Java-serialized blobs in one SQLite table and their images as raw
 * bytes in a second table, with rows in both tables keyed by the recipe id text. A static list
 * caches the deserialized recipes. The title and id lookups load that list from the table the
 * first time they need it, deletes reload it, saving appends to it, and resetData clears it
 * together with both tables. Several methods act on the shared RecipeModel.recipe. open creates
 * the tables, so it has to run before any query on the inherited database handle.
 */
package com.dratarel.recipies.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dratarel.common.model.DatabaseHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * DataBaseHolder to store favorite recipes in the apps SQLite database.
 */
public final class FavoriteRecipeDbAdapter extends DatabaseHolder {
	/*
	 * table names
	 */
	private static final String TABLE_FAV_RECIPIES            = "fav_recipies";
	private static final String TABLE_FAV_RECIPE_IMAGES       = "fav_recipe_imgs";

	/*
	 * database create sql patterns
	 */
	private static final String TABLE_FAV_RECIPIES_CREATE      = "create table if not exists " + TABLE_FAV_RECIPIES + " (id integer primary key autoincrement, recipeId text, recipe blob);";
	private static final String TABLE_FAV_RECIPIES_DROP        = "drop table if exists " + TABLE_FAV_RECIPIES + ";";
	private static final String TABLE_FAV_RECIPE_IMAGES_CREATE = "create table if not exists " + TABLE_FAV_RECIPE_IMAGES + " (id integer primary key autoincrement, recipeId text, imageId text, image blob);";
	private static final String TABLE_FAV_RECIPE_IMAGES_DROP   = "drop table if exists " + TABLE_FAV_RECIPE_IMAGES + ";";

	/*
	 * keys
	 */
	private static final String KEY_ID              = "id";
	private static final String KEY_FAV_RECIPE_ID   = "recipeId";
	private static final String KEY_FAV_RECIPE      = "recipe";
	private static final String KEY_FAV_RECIPE_IMAGE_ID = "imageId";
	private static final String KEY_FAV_RECIPE_IMAGE= "image";

	private static final String LOG_TAG = "RecipiesDbAdapter";

	/**
	 * Static, so every adapter instance shares it; null means not loaded yet, and the next lookup
	 * then rereads the favorites table.
	 */
	private static ArrayList recipes = null;

	@Override
	public final void open() {
		// "if not exists" lets open run again without dropping stored favorites.
		database.execSQL(TABLE_FAV_RECIPIES_CREATE);
		database.execSQL(TABLE_FAV_RECIPE_IMAGES_CREATE);
	}

	private String[] tableNames = { TABLE_FAV_RECIPIES, TABLE_FAV_RECIPE_IMAGES };

	public final void resetData() {
		// Nulling the cache first makes the next lookup reread the now empty table.
		recipes = null;
		for (int i=0;i<tableNames.length;i++) {
			try {
				// Errors are swallowed per table, so a failure on one table still lets the other
				// be cleared.
				database.execSQL("delete from "+tableNames[i]);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads and deserializes all favorite recipes stored in the database.
	 */
	private ArrayList readRecipesFromDb() {
		ArrayList allRecipies = new ArrayList();
		Cursor cursor = database.query(TABLE_FAV_RECIPIES, null, null, null, null, null, null);
		// Rows whose blob fails to deserialize are printed and skipped, so the list can be shorter
		// than the row count.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {	
				// The query passes a null projection, so all columns come back and the blob column
				// is found by name.
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(KEY_FAV_RECIPE));
				Recipe rc = null;
				try {
					ByteArrayInputStream bain = new ByteArrayInputStream(blob);
					ObjectInputStream in = new ObjectInputStream(bain);
					rc = (Recipe) in.readObject();
					in.close();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// rc is still null here when any of the three exceptions was caught.
				if (rc != null) {
					allRecipies.add(rc);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		cursor.close();
		return allRecipies;
	}

	/**
	 * Decodes the first matching row's bytes into a Drawable; returns null when there is no row,
	 * the blob is null, or decoding runs out of memory.
	 */
	public final Drawable getImage(String recipeId, String imageId) {
		String select = KEY_FAV_RECIPE_ID+"=? and "+KEY_FAV_RECIPE_IMAGE_ID+"=?";
		// String.valueOf turns a null id into the text "null", which is then matched literally.
		String[] selectArgs = { String.valueOf(recipeId), String.valueOf(imageId) };
		Cursor cursor = database.query(TABLE_FAV_RECIPE_IMAGES, new String[] {KEY_FAV_RECIPE_IMAGE}, select, selectArgs, null, null, null);
		Drawable result = null;
		if (cursor.moveToFirst()) {
			try {
				byte [] bytes = cursor.getBlob(0);
				if (bytes != null) {
					result = Drawable.createFromStream(new ByteArrayInputStream(bytes), null);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		cursor.close();
		return result;
	}

	public final void saveImage(byte [] imageBytes, String recipeId, String imageId) {
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_FAV_RECIPE_ID, recipeId);
			values.put(KEY_FAV_RECIPE_IMAGE_ID, imageId);
			values.put(KEY_FAV_RECIPE_IMAGE, imageBytes);
			// Inserts without checking for an existing row, so saving the same pair twice leaves
			// two rows and getImage decodes the first one returned.
			database.insert(TABLE_FAV_RECIPE_IMAGES, null, values);
		} catch (OutOfMemoryError ome) {
		}
	}



	
	public final int deleteCurrentRecipe() {
		String recipeId = RecipeModel.recipe.getRecipeId();
		// The count covers only the favorites table; image rows removed by the same id are not
		// included.
		int count = database.delete(TABLE_FAV_RECIPIES, KEY_FAV_RECIPE_ID+"=?", new String[] {String.valueOf(recipeId)});
		database.delete(TABLE_FAV_RECIPE_IMAGES, KEY_FAV_RECIPE_ID+"=?", new String[] {String.valueOf(recipeId)});
		// Rereads the table so the cache no longer holds the deleted recipe.
		recipes = readRecipesFromDb();
		return count;
	}

	public final int deleteRecipe(String recipeId) {
		int count = database.delete(TABLE_FAV_RECIPIES, KEY_FAV_RECIPE_ID+"=?", new String[] {String.valueOf(recipeId)});
		database.delete(TABLE_FAV_RECIPE_IMAGES, KEY_FAV_RECIPE_ID+"=?", new String[] {String.valueOf(recipeId)});
		recipes = readRecipesFromDb();
		return count;
	}
	
	
	public final Recipe findRecipeByTitle(String title) {
		Recipe rc = null;
		if (recipes == null) {
			recipes = readRecipesFromDb();
		}
		for (Iterator itr = recipes.iterator(); itr.hasNext();) {
			rc = (Recipe) itr.next();
			// Matches titles ignoring case and returns the first hit in cache order.
			if (rc.getTitle().equalsIgnoreCase(title)) {
				return rc;
			}
		}
		return null;
	}

	/**
	 * Returns the cached favorite with the given recipe id, or null if there is none.
	 */
	public final Recipe getRecipe(String recipeId) {
		if (recipes == null) {
			recipes = readRecipesFromDb();
		}
		for (Iterator itr = recipes.iterator(); itr.hasNext();) {
			Recipe rc = (Recipe) itr.next();
			// Unlike the title lookups, the id match is exact and case-sensitive.
			if (rc.getRecipeId().equals(recipeId)) {
				return rc;
			}
		}
		return null;
	}

	/**
	 * @param title
	 * @return boolean recipe is stored in the database
	 */
	public final boolean containsRecipe(String title) {
		Recipe rc = null;
		if (recipes == null) {
			recipes = readRecipesFromDb();
		}
		for (Iterator itr = recipes.iterator(); itr.hasNext();) {
			rc = (Recipe) itr.next();
			if (rc.getTitle().equalsIgnoreCase(title)) {
				return true;
			}
		}
		return false;
	}

	public final boolean isCurrentRecipeFavorite() {
		return findRecipeByTitle(RecipeModel.recipe.getTitle()) != null;
	}

	public final void saveCurrentRecipe() {
		// findRecipeByTitle loads the cache when it is null, so recipes is non-null for the add
		// below; a title already present (ignoring case) is not saved again.
		if (null == findRecipeByTitle(RecipeModel.recipe.getTitle())) {
			// The cache is updated before the write, so it lists the recipe even if serialization
			// fails.
			recipes.add(RecipeModel.recipe);
			Recipe r = RecipeModel.recipe;
			byte[] buffer = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(r);
				oos.close();
				buffer = baos.toByteArray();
				// Runs after the bytes were captured, so whatever it changes on r is on the cached
				// object but not in the stored blob.
				r.collectImageIds();
			} catch (IOException e) {
				e.printStackTrace();
			}

			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_FAV_RECIPE_ID, RecipeModel.recipe.getRecipeId());
			initialValues.put(KEY_FAV_RECIPE, buffer);
			database.insert(TABLE_FAV_RECIPIES, null, initialValues);
		}
	}

	/**
	 * @return String array of all favorite recipe titles
	 */
	public final String[] getRecipeTitles() {
		if (recipes == null) {
			recipes = readRecipesFromDb();
		}
		// Titles follow cache order: table read order, then recipes appended by saveCurrentRecipe.
		String[] titles = new String [recipes.size()];
		int cnt = 0;
		for (Iterator itr = recipes.iterator(); itr.hasNext();) {
			titles[cnt] = ((Recipe) itr.next()).getTitle();
			cnt++;
		}
		return titles;
	}

	/**
	 * @return RecipeItem array of all favorite recipe titles and image ids, or null if there are none
	 */
	public final RecipeItem[] getRecipeSummaries() {
		if (recipes == null) {
			recipes = readRecipesFromDb();
		}
		RecipeItem [] resultRecipeList = new RecipeItem [recipes.size()];
		for (int i=0; i<recipes.size(); i++) {
			Recipe recipe = (Recipe) recipes.get(i);
			// Uses the first image id, or "0" when the recipe has no image ids.
			String imageId = (recipe.getImageIds() != null && recipe.getImageIds().size() > 0 ? recipe.getImageIds().get(0) : "0");
			resultRecipeList[i] = new RecipeItem(imageId, recipe.getTitle());
			resultRecipeList[i].setRecipeId(recipe.getRecipeId());
			resultRecipeList[i].setRating(recipe.getRating());
			resultRecipeList[i].setPrepareTimeMinutes(recipe.getPrepareTimeMinutes());
			resultRecipeList[i].setPrepareTimeHours(recipe.getPrepareTimeHours());
		}
		// An empty favorites list yields null instead of an empty array, so callers must check for
		// null.
		return (resultRecipeList.length > 0 ? resultRecipeList : null);
	}
}

package com.dratarel.recipies.model;

import android.content.Context;
import android.widget.ImageView;

import com.dratarel.common.model.AppRefresher;
import com.dratarel.common.model.ModelListener;
import com.dratarel.common.model.SessionState;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;

import java.util.ArrayList;

/**
 * Static model that keeps the state of recipe searches, search results,
 * favorite recipes, selected recipes, search tags and images.
 */
public final class RecipeModel implements ModelListener {

	
	/*
	 * modification of page for recipe details depending on the source of the events
	 * and the kind of display like shaker, favorite detail etc.
	 */
	public final static int DETAIL_FOR_CATEGORY = 1;
	/**
	 * The DETAIL, LIST_FOR and LIST_FROM groups reuse the values 1 to 3, so a value only means
	 * something within its own field.
	 */
	public final static int DETAIL_FOR_SHAKER   = 2;
	public final static int DETAIL_FOR_FAVORITE = 3;
	/*
	 * display modes for lists of recipes
	 */
	public final static int LIST_FOR_RECEPIES   = 1;
	public final static int LIST_FOR_CATEGORIES = 2;
	/*
	 * display mode for list of favorite recipes; images are read from the favorites database
	 */
	public final static int LIST_FOR_FAVORITES  = 3;
	
	/*
	 * modification of controller for list
	 */
	public final static int LIST_FROM_TITLE = 1;
	public final static int LIST_FROM_CAROUSEL = 2;
	
	
	/*
	 * dbAdapter stores the favorite recipe data
	 */
	public static FavoriteRecipeDbAdapter dbAdapter = null;
	/*
	 * imageManager loads and caches the images to be displayed by the app
	 */
	public static ImageManager imageManager = null;
	/*
	 * searchResult state holds the result of the last searches 
	 */
	private static ArrayList searchResult = null;
	/*
	 * groupResult state holds the result of the last 2nd level groups
	 */
	private static RecipeCatalog groupResult = null;
	/*
	 * searchIngredients state holds the ingredients entered by the user
	 */
	private static ArrayList searchIngredients = null;
	/*
	 * searchTags state holds the title tags entered by the user for search
	 */
	private static String[] searchTags = null;
	/*
	 * titleTags state holds the title tags as int values
	 */
	public static int[] titleTags = null;
	/*
	 * personCntCounter holds the last displayed person count
	 */
	public static int personCntCounter = 0;
	/*
	 * ratedRecipeId state holds the rated recipe id
	 */
	private static String ratedRecipeId = "";
	/*
	 * ratedRecipeRating state holds the rated recipe rating value
	 */
	private static String ratedRecipeRating = "";
	/*
	 * ratedRecipeCount state holds number of votes for the rated recipe
	 */
	private static String ratedRecipeCount = "";
	/*
	 * queryString state holds last category query string
	 */
	private static String queryString = "";
	/*
	 * groupIdForSearch state holds Id of selected second-level group for selecting recipes
	 */
	private static String groupIdForSearch = "";
	/*
	 * recipeIdForSearch state holds Id of selected recipe for search
	 */
	private static String recipeIdForSearch = "";
	/*
	 * limit value for max. number of recipes to be fetched with each request
	 */
	private final static int limit = 25;
	/*
	 * offset of the next recipe fetch
	 */
	private static int offset = 0;
	/*
	 * listForRecipies state holds the last list display context
	 */
	private static int listForRecipies = 0;
	/*
	 * mixTeller state flag
	 */
	private static boolean mixTeller = false;

	/**
	 * holds the display mode of the recipe details page
	 */
	public static int detailForRecipies = DETAIL_FOR_CATEGORY;
	
	/**
	 * holds state of the last selected recipe
	 */
	public static Recipe recipe = new Recipe();
	/**
	 * holds state of the selected recipe
	 */
	public static Recipe selectedRecipe = null;
	/**
	 * holds list of cookbook recipes as state
	 */
	public static ArrayList cookbook = null;
	
	/**
	 * holds state of the recipeList controller;
	 * is used to load the correct list for result display
	 */
	public static int listFrom = -1;
	/**
	 * holds the link of the nutrition web page
	 */
	public static String ernaehrungsURL = "";
	/**
	 * holds state of the selectedShaker Index which was shaken and presented 
	 */
	public static int shakerIndex = -1;

	/**
	 * holds state that indicates a leaving of the RecipePager fragment for images
	 */
	public static boolean leaveRecipePagerForImages = false;

	public static String selectedCategoryName;
	
	/**
	 * removes the search ingredient at the given position
	 */
	public static void removeSearchIngredient(int entry) {
		// Removes by position, not by value. searchIngredients must already exist and entry must
		// be in range, or this throws.
		searchIngredients.remove(entry);
	}
	
	/**
	 * Displays a recipe image on the ImageView, read from the favorites database
	 * when the favorites list is shown, else loaded by the imageManager.
	 * 
	 * @param displayFor passed on to the imageManager
	 * @param iv the ImageView
	 * @param imageKey the key to identify the image
	 */
	public static void loadRecipeImage(int displayFor, ImageView iv, String imageKey) {
		// In favorites mode the image comes from the database under the current recipe's id, so
		// recipe must be the recipe being shown, and displayFor is not used.
		if (listForRecipies == LIST_FOR_FAVORITES) {
			iv.setImageDrawable(getDbAdapter().getImage(recipe.getRecipeId(), imageKey));
		}
		else {
			ImageRequest imgReq = new ImageRequest(imageKey, iv, (byte) 0);
			iv.setImageDrawable(imageManager.loadImage(displayFor, imgReq, false));
		}
	}

	/**
	 * Creates the dbAdapter and the imageManager and registers the model for resets
	 */
	public static void init(Context context) {
		if (dbAdapter == null) {
			dbAdapter = new FavoriteRecipeDbAdapter();
			SessionState.setDatabaseHolder(dbAdapter);
		}
		imageManager = ImageManager.getInstance(context);
		// Every call registers another listener, so after n calls reset() runs n times on a
		// refresh. dbAdapter is created only once, but imageManager is fetched again on every
		// call.
		AppRefresher.addListener(new RecipeModel());
	}
	
	/**
	 * Adds a new group entry to the groupResult state holder
	 * @param ce category to be added
	 */
	public static void addGroupEntry(Category ce) {
		if (null == groupResult) {
			groupResult = new RecipeCatalog();
		}
		groupResult.addCategory(ce);
	}

	/**
	 * sets groupResult state holder
	 * @param result
	 */
	public static void setGroupResult(RecipeCatalog result) {
		groupResult = result;
	}

	/**
	 * clears search result
	 */
	public static void resetSearchResult() {
		searchResult = new ArrayList();
	}
	
	/**
	 * clears groupResult
	 */
	public static void resetGroupResult() {
		groupResult = new RecipeCatalog();
	}
	
	/**
	 * Adds a new search result to the searchResult state holder
	 * @param result recipe summary to be added
	 */
	public static void addSearchResult(RecipeSummary result) {
		// Unlike the other add methods this does not create the list. resetSearchResult or
		// getSearchResult must run first.
		searchResult.add(result);
	}

	/**
	 * Adds a recipe summary to the groupResult state holder
	 * @param summary recipe summary to be added
	 */
	public static void addGroupSummary(RecipeSummary summary) {
		if (null == groupResult) {
			groupResult = new RecipeCatalog();
		}
		groupResult.addRecipe(summary);
	}
	
	/**
	 * clears searchIngredients
	 */
	public static void resetSearchIngredients() {
		searchIngredients = new ArrayList();
	}
	
	/**
	 * Adds a new search ingredient to the searchIngredients state holder
	 * @param ingredient to be added
	 */
	public static void addSearchIngredient (String ingredient) {
		if (null == searchIngredients) {
			searchIngredients = new ArrayList();
		}
		searchIngredients.add(ingredient);
	}
	
	/**
	 * sets queryString state holder
	 * @param string, categories or tag query string
	 */
	public static void setQueryString (String string) {
		queryString = string;
	}
	
	/**
	 * sets mixTeller state holder
	 * @param bool
	 */
	public static void setMixTeller (boolean bool) {
		mixTeller = bool;
	}

	/**
	 * sets titleTags state holder
	 * @param array, title tags
	 */
	public static void setTitleTags (int[] array) {
		titleTags = array;
	}
	
	/**
	 * sets searchTags state holder
	 * @param string array, search tags entered
	 */
	public static void setSearchTags (String[] array) {
		searchTags = array;
	}

	/**
	 * sets ratedRecipeId state holder
	 * @param ratedId, id of the rated recipe
	 */
	public static void setRatedRecipeId (String ratedId) {
		ratedRecipeId = ratedId;
	}
	
	/**
	 * sets ratedRecipeRating state holder
	 * @param rating, rating value of the last rating
	 */
	public static void setRatedRecipeRating (String rating) {
		ratedRecipeRating = rating;
	}
	
	/**
	 * sets ratedRecipeCount state holder
	 * @param vCnt, vote recipe count of last rating
	 */
	public static void setRatedRecipeCount (String vCnt) {
		ratedRecipeCount = vCnt;
	}
	
	/**
	 * sets groupIdForSearch state holder
	 * @param grId, grId of last request
	 */
	public static void setGroupIdForSearch (String grId) {
		groupIdForSearch = grId;
	}
	
	/**
	 * sets recipeIdForSearch state holder
	 * @param recipeId, recipeId of last request
	 */
	public static void setRecipeIdForSearch (String recipeId) {
		recipeIdForSearch = recipeId;
	}
	
	/**
	 * @return limit for fetch
	 */
	public static int getLimit() {
		return limit;
	}
	
	/**
	 * sets offset state holder
	 * @param offs, offset for request
	 */
	public static void setOffset(int offs) {
		offset = offs;
	}
	
	public static int getOffset() {
		return offset;
	}
	/**
	 * @return dbAdapter
	 */
	public static FavoriteRecipeDbAdapter getDbAdapter() {
		// Creates the adapter the same way init does and registers it with SessionState, so
		// callers get an adapter even before init.
		if (dbAdapter == null) {
			dbAdapter = new FavoriteRecipeDbAdapter();
			SessionState.setDatabaseHolder(dbAdapter);
		}
		return dbAdapter;
	}
	
	/**
	 * @return queryString
	 */
	public static String getQueryString() {
		return queryString;
	}

	/**
	 * @return groupIdForSearch
	 */
	public static String getGroupIdForSearch() {
		return groupIdForSearch;
	}
	
	/**
	 * @return recipeIdForSearch
	 */
	public static String getRecipeIdForSearch() {
		return recipeIdForSearch;
	}
	
	/**
	 * @return ratedRecipeId
	 */
	public static String getRatedRecipeId() {
		return ratedRecipeId;
	}

	/**
	 * @return ratedRecipeRating
	 */
	public static String getRatedRecipeRating() {
		return ratedRecipeRating;
	}
	
	/**
	 * @return ratedRecipeCount
	 */
	public static String getRatedRecipeCount() {
		return ratedRecipeCount;
	}

	/**
	 * @return boolean isFavoriteTitle, if title is stored in the fav-database
	 */
	public static boolean isFavoriteTitle(String title) {
		// Uses dbAdapter directly, not getDbAdapter, so init or getDbAdapter must have run first.
		return dbAdapter.containsRecipe(title);
	}
	
	/**
	 * @return searchTags array
	 */
	public static String[] getSearchTags() {
		return searchTags;
	}
	
	/**
	 * @return searchIngredients ArrayList
	 */
	public static ArrayList getSearchIngredients() {
		// May return null until resetSearchIngredients or addSearchIngredient has run.
		return searchIngredients;
	}
	
	/**
	 * @return searchResult ArrayList
	 */
	public static ArrayList getSearchResult() {
		if (null == searchResult) {
			searchResult = new ArrayList();
		}
		return searchResult;
	}
	
	/**
	 * @return int listForRecipies
	 */
	public static int getListForRecipies() {
		return listForRecipies;
	}
	

	/**
	 * set int listForRecipies
	 * @param listFlag
	 */
	public static void setListForRecipies(int listFlag) {
		listForRecipies = listFlag;
	}

	/**
	 * @return RecipeCatalog with state groupResult
	 */
	public static RecipeCatalog getGroupResult() {
		// setGroupResult may store null, and this recreates an empty catalog in that case.
		if (null == groupResult) {
			groupResult = new RecipeCatalog();
		}
		return groupResult;
	}
	
	/**
	 * nulls titleTags state
	 */
	public static void clearTitleTags () {
		titleTags = null;
	}
	
	/**
	 * @return int array titleTags
	 */
	public static int[] getTitleTags() {
		// Never returns null. clearTitleTags resets the field, and the next call returns a new
		// empty array.
		if (null == titleTags) {
			titleTags = new int[]{};
		}
		return titleTags;
	}
	
	/**
	 * @return boolean mixTeller
	 */
	public static boolean isMixColorState() {
		return mixTeller;
	}

	@Override
	public final void reset() {
		// After this, methods that read recipe, such as loadRecipeImage or the adapter's current
		// recipe methods, need recipe to be set again. resetData also empties both favorite tables
		// and the shared cache.
		recipe = null;
		if (dbAdapter != null) {
			dbAdapter.resetData();
		}
	}
}

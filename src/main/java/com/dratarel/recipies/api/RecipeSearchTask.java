/*
 * Runs the recipe search web-service call and stores the results in RecipeModel. The constructor
 * chooses between a personal (mix) search and a normal search, based on RecipeModel state.
 * prepareRequest turns model state into SOAP properties: a normal search sends the query string,
 * the favourite store ids and the limit and offset, while a personal search sends an empty query
 * and only tag 4. handleResponse parses the returned recipes into RecipeModel and sends the
 * handler 401 if they were parsed, 402 otherwise. parseRecipes reads the offset that
 * prepareRequest records, so the request must be prepared before its response is parsed.
 */
package com.dratarel.recipies.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeSummary;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import java.security.InvalidParameterException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * This class calls the ws call "RecipeSearchByTitle".
 */
public final class RecipeSearchTask extends WSCaller {
	// soap data and service information
	@Override
	protected final void setNamespace(Context context) {
		namespace = "http://recipe.mobile.server.example/";
	}
	@Override
	protected final void prepareRequest(SoapObject mRequest) {
		// A personal search sends an empty query string, so only its tag narrows the result.
		mRequest.addProperty("queryString", (personalOnly) ? "" : RecipeModel.getQueryString());
		
		// The tags node is always added, even when empty, as in a normal search where tagIds has
		// no entries.
		SoapObject tagNode = new SoapObject(mRequest.getNamespace(), TAG_TAGS);
		// write tags and the personal tag
		for (int x : tagIds) {
			// Each id maps to one localized tag label; ids outside 0 to 4 add nothing to the node.
			switch (x) {
				case 0:
					// Line breaks in this label become spaces before it is sent.
					tagNode.addProperty(TAG_TAG, context.getString(R.string.recipe_tag_healthy_bones).replace("\n", " "));
					break;
				case 1:
					tagNode.addProperty(TAG_TAG, context.getString(R.string.recipe_tag_fibre_rich));
					break;
				case 2:
					tagNode.addProperty(TAG_TAG, context.getString(R.string.recipe_tag_gluten_free));
					break;
				case 3:
					tagNode.addProperty(TAG_TAG, context.getString(R.string.recipe_tag_lactose_free));
					break;
				case 4:
					tagNode.addProperty(TAG_TAG, context.getString(R.string.recipe_by_mix));
					break;
			}
		}
		mRequest.addProperty(TAG_TAGS, tagNode);
		
		// Store ids go out only for normal searches with at least one favourite store; otherwise
		// the shops node is left out entirely.
		if(!personalOnly && StoreModel.getFavouriteCount() > 0) {
			// create and write shops
			SoapObject shopNode = new SoapObject(mRequest.getNamespace(), TAG_SHOPS);
			for (Store store : StoreModel.getFavouriteStores().getStores()) { shopNode.addProperty(TAG_SHOP, store.getId()); }
			
			mRequest.addProperty(TAG_SHOPS, shopNode);
		}
		
		mRequest.addProperty("limit", Integer.valueOf(RecipeModel.getLimit()));
		// Kept so parseRecipes can tell whether this response is the first page, which is offset
		// 0.
		currentOffset = RecipeModel.getOffset();
		mRequest.addProperty("offset", Integer.valueOf(currentOffset));
		mRequest.addProperty("countryId",RegistrationManager.getClientId());
	}
	
	@Override
	protected final void handleResponse(SoapObject response) {
		String str = "callDone: " + response.toString();
		Message msg = null;
		int ret = -1;
		
		try {
			msg = new Message();
			// recipes
			if (response.hasProperty(recipesKey)) {
				// A recipes property of another type fails this cast. That exception, and any
				// thrown by parseRecipes, is caught below, leaves ret at -1 and is reported as
				// 402.
				ret = parseRecipes((SoapObject) response.getProperty(recipesKey));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 402: no search result
		msg.what = (ret != -1) ? ret : 402;
		
		// inform the handler
		handler.sendMessage(msg);
	}
	
	// service url as string
	@Override
	protected final void runInBackground() { serviceUrl = VersionChecker.getRecipeServiceUrl(); ImageManager.prefixUrl = VersionChecker.getImageDownloadUrl() + "?pid="; }
	
	/** Constructor
	 * @param context
	 * @param handler */
	public RecipeSearchTask(Context context, Handler handler, String soapUsername, String soapPassword) {
		super(context, handler, soapUsername, soapPassword);
		
		// initialize data
		methodName = "searchByTitle";
		// Mix state is read once here, so changing it later does not alter this task's request.
		personalOnly = RecipeModel.isMixColorState();
		if (personalOnly) {
			tagIds = new int[] { 4 };
		} else { tagIds = new int[] {}; }
	}
	
	/////////////////
	//variables and serialization constants
	/////////////////
	// soap data and service information
	private final String requestName = "RecipeSearchByTitle";
	private final String mobileContextKey = "mobileContext";
	private final String imeiKey = "imei";
	private final String brandIdKey = "brandId";
	private final String countryIdKey = "countryId";
	private final String languageIdKey = "languageId";
	private final String platformKey = "platform";
	
	private final String queryStringKey = "queryString";
	private final String limitKey = "limit";
	private final String offsetKey = "offset";
	private final String recipesKey = "recipes";
	private final String recipeKey = "recipe";
	private final String idKey = "id";
	private final String titleKey = "title";
	private final String imageIdKey = "imageId";
	private final String ratingKey = "rating";
	private final String totalTimeKey = "totalTime";
	private final String prepareTimeHoursKey = "prepareTimeHours";
	private final String prepareTimeMinutesKey = "prepareTimeMinutes";
	private final String searchByTitleKey = "searchByTitle";
	
	private static final String TAG_TAGS = "tags";
	private static final String TAG_TAG = "tag";
	private static final String TAG_SHOPS = "shops";
	private static final String TAG_SHOP = "shopId";
	
	private int currentOffset = -1;
	private boolean personalOnly = false;
	private int[] tagIds = null;
	
	/////////////////
	//methods
	/////////////////
	private int parseRecipes(SoapObject responseDetails) {
		// Returns 402 for an empty recipes element and 401 once every recipe has been added. A
		// malformed recipe throws InvalidParameterException, which handleResponse reports as 402,
		// but recipes added before it stay in the model.
		int ret = -1;
		String str = "parseData =" + responseDetails.toString();
		// 402: no search result
		if (responseDetails.getPropertyCount() == 0) { ret = 402; } else {
			// Only the first page clears earlier results, ingredients and group catalog; later
			// pages append to them.
			if (currentOffset == 0) {
				RecipeModel.resetSearchResult(); // clear search results if theres the first
				RecipeModel.resetSearchIngredients();
				RecipeModel.resetGroupResult();
			}
			String id = "", title = "", imageId = "", rating = "", totalTime = "", totalTimeHours = "", totalTimeMinutes = "";
			int i = 0;
			// Every child of the recipes element is treated as one recipe. For example, a reply
			// with three recipes at offset 20 appends three summaries after those stored from the
			// first page.
			for (i = 0; i < responseDetails.getPropertyCount(); i++) {
				SoapObject recipe = (SoapObject) responseDetails.getProperty(i);
				
				if (recipe == null) {
					throw new InvalidParameterException("Missing the recipe element in the reply.");
				} else {
					str = "parseRecipe = " + recipe.toString();
					// Reset for each recipe, so an absent property yields an empty string instead
					// of the previous recipe's value.
					id = ""; title = ""; imageId = ""; rating = ""; totalTime = ""; totalTimeHours = ""; totalTimeMinutes = "";
					SoapPrimitive value;
					if (recipe.hasProperty(idKey)) {
						// An id or title that is present but null counts as malformed and aborts
						// the whole parse.
						value = (SoapPrimitive) recipe.getProperty(idKey);
						if (value == null) { throw new InvalidParameterException("Missing the id element in the reply."); }
						id = value.toString();
					}
					if (recipe.hasProperty(titleKey)) {
						value = (SoapPrimitive) recipe.getProperty(titleKey);
						if (value == null) { throw new InvalidParameterException("Missing the title element in the reply."); }
						title = value.toString();
					}
					if (recipe.hasProperty(imageIdKey)) {
						// The remaining values are read through getSoapValue instead of a direct
						// cast; a null result still aborts the parse.
						value = getSoapValue(recipe, imageIdKey);
						if (value == null) { throw new InvalidParameterException("Missing the imageId element in the reply."); }
						imageId = value.toString();
					}
					if (recipe.hasProperty(ratingKey)) {
						value = getSoapValue(recipe, ratingKey);
						if (value == null) { throw new InvalidParameterException("Missing the rating element in the reply."); }
						rating = value.toString();
					}
					if (recipe.hasProperty(totalTimeKey)) {
						value = getSoapValue(recipe, totalTimeKey);
						if (value == null) { throw new InvalidParameterException("Missing the totalTime element in the reply."); }
						totalTime = value.toString();
					}
					// prepareTimeHours and prepareTimeMinutes fill the summary's hours and minutes
					// arguments, which come after totalTime.
					if (recipe.hasProperty(prepareTimeHoursKey)) {
						value = getSoapValue(recipe,prepareTimeHoursKey);
						if (value == null) { throw new InvalidParameterException("Missing the prepareTimeHours element in the reply."); }
						totalTimeHours = value.toString();
					}
					if (recipe.hasProperty(prepareTimeMinutesKey)) {
						value = getSoapValue(recipe, prepareTimeMinutesKey);
						if (value == null) { throw new InvalidParameterException("Missing the prepareTimeMinutes element in the reply."); }
						totalTimeMinutes = value.toString();
					}
					RecipeSummary recipeSummary = new RecipeSummary(id, title, imageId, rating, totalTime, totalTimeHours, totalTimeMinutes);
					str = "Recipe title=" + title + " recipe id=" + id + " imageId=" + imageId;
					str = "totalTime=" + totalTime + " totalTimeHours=" + totalTimeHours + " totalTimeMinutes=" + totalTimeMinutes;
					
					RecipeModel.addSearchResult(recipeSummary);
				}
			}
			// 401: search result parsed
			ret = 401;
		}
		return ret;
	}
}

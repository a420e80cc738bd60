/*
 * Runs an ingredient search and replaces RecipeModel's search results with the recipes returned.
 * prepareRequest builds the request from the ingredient list, the favourite shops, the limit and
 * the offset. handleResponse takes the recipes child of the reply and passes it to
 * parseRecipesByIngredients, which rebuilds the model. The Handler gets 405 when recipes were
 * parsed, and 406 for an empty list, a missing recipes child or any exception.
 */
package com.dratarel.recipies.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.RecipeCatalog;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeSummary;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class SearchByIngredientsCaller extends WSCaller {

	
	private static final String TAG_SHOP = "shopId";
	private static final String TAG_SHOPS = "shops";
	
	/* SearchByIngredientsRequest */
		private final String mobileContextKey = "mobileContext";
		private final String imeiKey = "imei";
		private final String brandIdKey = "brandId";
		
		private final String countryIdKey = "countryId";
		private final String languageIdKey = "languageId";
		private final String platformKey = "platform";
		
		private final String ingredientKey = "ingredient";
		private final String limitKey = "limit";
		private final String offsetKey = "offset";
		
		/* Response keys */
		private final String recipesKey = "recipes";
		private final String recipeKey = "recipe";
		private final String idKey = "id";
		private final String titleKey = "title";
		private final String imageIdKey = "imageId";
		private final String ratingKey = "rating";
		private final String totalTimeKey = "totalTime";
		private final String prepareTimeHoursKey = "prepareTimeHours";
		private final String prepareTimeMinutesKey = "prepareTimeMinutes";
		
		/*Server function name*/
		private final String searchByIngredientsKey =  "searchByIngredients";
		
		/*Server function reply name*/
		private final String recipeSearchByIngredientKey =  "RecipeSearchByIngredient";
		
		public SearchByIngredientsCaller(final Context context, final Handler handler, 
				String request_url, String soapAction) {
			super(context, handler, request_url, soapAction);
			
			methodName = searchByIngredientsKey; 
		}

		/**
		 * Every non-empty reply resets the search result, the stored ingredients and the group
		 * catalog before adding, whatever the offset. SearchByTagsCaller, by contrast, resets only
		 * on offset 0.
		 */
		private int parseRecipesByIngredients(SoapObject soapResponse) {
			
			String message_1 = "parseData =" + soapResponse.toString();
			
			final int returnCode;
			// An empty recipes element returns 406 before any reset, so the previous results stay
			// in the model.
			if(soapResponse.getPropertyCount()==0){
				returnCode = 406;
			}
			else{
				
				RecipeModel.resetSearchResult();
				RecipeModel.resetSearchIngredients();
				RecipeModel.setGroupResult(new RecipeCatalog());	//Reset the Recipe Groups

		        // Every child is treated as a recipe whatever its element name, and a child that
		        // is not a structure fails the cast. The resets have already run, so a throw
		        // part-way keeps the recipes added so far from this page. Example: three children
		        // give three addSearchResult calls and then 405.
		        for (int i = 0; i < soapResponse.getPropertyCount(); i++){
		        	SoapObject soapRecipe = (SoapObject)soapResponse.getProperty(i);
		        			
		        	if(soapRecipe==null){
		        		throw new InvalidParameterException("Missing the "+ recipeKey +" element in the reply.");
		        	}
		        	else
		        	{
		        		String message = "parseRecipe = " + soapRecipe.toString();
		        		
		        		String id = "";
		        		String title = "";
		        		String imageId = "";
		        		String rating = "";
		        		String totalTime = "";
		        		String prepareTimeHours = "";
		        		String prepareTimeMinutes = "";
		        		
		        		
		        		// Each field defaults to an empty string when absent and throws when
		        		// present but null; id and title are cast directly, and the rest come
		        		// through getSoapValue.
		        		if(soapRecipe.hasProperty(idKey)){
		        			SoapPrimitive res = (SoapPrimitive) soapRecipe.getProperty(idKey);
		        			if(res != null){
		        				id = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+idKey+" element in the reply.");
		        			}
		        		}
		        		if(soapRecipe.hasProperty(titleKey)){
		        			SoapPrimitive res = (SoapPrimitive) soapRecipe.getProperty(titleKey);
		        			if(res != null){
		        				title = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+titleKey+" element in the reply.");
		        			}
		        		}
		        		if(soapRecipe.hasProperty(imageIdKey)){
		        			SoapPrimitive res = getSoapValue(soapRecipe, imageIdKey);
		        			if(res != null){
		        				imageId = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+imageIdKey+" element in the reply.");
		        			}
		        		}
		        		if(soapRecipe.hasProperty(ratingKey)){
		        			SoapPrimitive res = getSoapValue(soapRecipe, ratingKey);
		        			if(res != null){
		        				rating = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+ratingKey+" element in the reply.");
		        			}
		        		}
		        		if(soapRecipe.hasProperty(totalTimeKey)){
		        			SoapPrimitive res = getSoapValue(soapRecipe, totalTimeKey);
		        			if(res != null){
		        				totalTime = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+totalTimeKey+" element in the reply.");
		        			}
		        		}
		        		if(soapRecipe.hasProperty(prepareTimeHoursKey)){
		        			SoapPrimitive res = getSoapValue(soapRecipe, prepareTimeHoursKey);
		        			if(res != null){
		        				prepareTimeHours = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+prepareTimeHoursKey+" element in the reply.");
		        			}
		        		}
		        		if(soapRecipe.hasProperty(prepareTimeMinutesKey)){
		        			SoapPrimitive res = getSoapValue(soapRecipe, prepareTimeMinutesKey);
		        			if(res != null){
		        				prepareTimeMinutes = res.toString();
		        			}
		        			else{
		        				throw new InvalidParameterException("Missing the "+prepareTimeMinutesKey+" element in the reply.");
		        			}
		        		}
		        		RecipeSummary recipe = new RecipeSummary(id, title, imageId, rating, totalTime, prepareTimeHours, prepareTimeMinutes);
		        		
		        		message = "Recipe title=" + title + 
								" recipe id=" + id +
								" imageId=" + imageId ;
		        		
		        		// Results are appended in reply order after the reset at the top.
		        		RecipeModel.addSearchResult(recipe);
		        	}
		        }	
				returnCode = 405;
			}
			return returnCode;          
	    }

	@Override
	protected final void runInBackground() 
	{
		SearchByIngredientsCaller.this.serviceUrl = VersionChecker.getRecipeServiceUrl();
		// Sets the same static image prefix as the other recipe callers, read afresh from
		// VersionChecker.
		ImageManager.prefixUrl = VersionChecker.getImageDownloadUrl()+"?pid=";
	}

	@Override
	protected final void setNamespace(Context context) 
	{
		namespace = "http://recipe.mobile.server.example/";
	}
	
	@Override
	protected final void prepareRequest(SoapObject soap)
	{
		ArrayList<String> ingredients; 
		
		// This is the same list that parseRecipesByIngredients resets after a non-empty reply.
		// Each ingredient becomes its own repeated ingredient element, so [egg, milk] sends two. A
		// null list sends one empty ingredient, while an empty list sends none.
		ingredients = RecipeModel.getSearchIngredients();
		if(ingredients!=null)
		{
			for(int i=0; i<ingredients.size(); i++)
			{
				soap.addProperty(ingredientKey, ingredients.get(i));
			}
		}
		else{
			soap.addProperty(ingredientKey, "");
		}
		
		// Unlike RecipeGroupCaller, this attaches the shops structure, with one shopId child per
		// favourite store; with no favourites the element is left out entirely.
		if (StoreModel.getFavouriteCount()>0)
		{
			SoapObject shopsRequest = new SoapObject(soap.getNamespace(),TAG_SHOPS);
			Store[] stores = StoreModel.getFavouriteStores().getStores();
    		for(Store store:stores){
    			String pId = store.getId();
    			shopsRequest.addProperty(TAG_SHOP,pId);
    		}
    		soap.addProperty(TAG_SHOPS, shopsRequest);
		}
		
		// limit and offset come straight from RecipeModel; parsing here never looks at the offset.
		soap.addProperty(limitKey, RecipeModel.getLimit());
		soap.addProperty(offsetKey, RecipeModel.getOffset());
		soap.addProperty(countryIdKey, RegistrationManager.getClientId());
	}


	@Override
	protected final void handleResponse(SoapObject soap)
	{
        
		final String msg = "callDone: " + soap.toString();
		
		int result = -1;
		// Any exception, a failed cast on recipes included, is dropped without logging and ends as
		// 406.
		try
		{
			// A reply without a recipes child leaves result at -1 and so reports 406, the same
			// code as an empty list.
			if(soap.hasProperty(recipesKey)){
				SoapObject soapRecipes = (SoapObject) soap.getProperty(recipesKey);
				result = parseRecipesByIngredients(soapRecipes);
			}
		}
        catch (final Exception e)
        {
		}
		
		final Message message = new Message();
		if (result != -1)
		{
			message.what = result;
		}
		else
		{
			message.what = 406;
		}
		
		handler.sendMessage(message);
	}
}

/*
 * Runs a tag search and pages its recipe summaries into RecipeModel's search results.
 * prepareRequest sends the tags, favourite shops, limit and offset, and stores that offset in
 * lastOffset. handleResponse passes the recipes child to parseRecipesByTags, which clears the
 * model only when lastOffset is 0 and otherwise appends. The Handler gets 403 when recipes were
 * parsed, and 404 for an empty list, a missing recipes child or an exception.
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

import java.security.InvalidParameterException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class SearchByTagsCaller extends WSCaller {
	
	private static final String TAG_SHOP = "shopId";
	private static final String TAG_SHOPS = "shops";
	
	/* SearchByTagsRequest */
		private final String mobileContextKey = "mobileContext";
		private final String imeiKey = "imei";
		private final String brandIdKey = "brandId";
		
		private final String countryIdKey = "countryId";
		private final String languageIdKey = "languageId";
		private final String platformKey = "platform";
		
		private final String tagKey = "tag";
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
		private final String searchByTagsKey =  "searchByTags";
		
		/*Server function reply name*/
		private final String recipeSearchByTagsKey =  "RecipeSearchByTags";
		
		/* offset sent with the last request; 0 means a new search */
		private int lastOffset = -1;
		
		public SearchByTagsCaller(final Context context, final Handler handler, 
				String request_url, String soapAction) {
			super(context, handler, request_url, soapAction);
			
			methodName = searchByTagsKey; 
		}

		/**
		 * Only a non-empty reply changes the model. On the first page the search results,
		 * ingredients and group catalog are cleared first, and later pages are appended.
		 */
		private int parseRecipesByTags(SoapObject soapResponse) {
			
			String message_1 = "parseData =" + soapResponse.toString();
			
			final int returnCode;
			// An empty recipes element returns 404 before any reset, so earlier pages stay in the
			// model.
			if(soapResponse.getPropertyCount()==0){
				returnCode = 404;
			}
			else{
				
				// lastOffset is set in prepareRequest, so the test uses the offset actually sent
				// with this request rather than the model's current value. Example: a request at
				// offset 0 clears and adds 20 recipes, and the next at offset 20 appends to make
				// 40. Before any request lastOffset is -1, so no reset happens.
				if(lastOffset==0){
					RecipeModel.resetSearchResult();
					RecipeModel.resetSearchIngredients();
					// Groups are cleared through resetGroupResult here, whereas
					// SearchByIngredientsCaller installs a new RecipeCatalog.
					RecipeModel.resetGroupResult();
				}

		        // Every child is taken as a recipe whatever its element name. A null child throws,
		        // and a child that is not a structure fails the cast; a throw part-way keeps the
		        // recipes already added from this page.
		        for (int i = 0; i < soapResponse.getPropertyCount(); i++){
		        	SoapObject soapRecipe = (SoapObject)soapResponse.getProperty(i);
		        			
		        	if(soapRecipe==null){
		        		throw new InvalidParameterException("Missing the "+recipeKey+" element in the reply.");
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
		        		
		        		
		        		// Missing fields default to empty strings; a field that is present with a
		        		// null value throws and aborts the page.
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
		        		// The seven values go in the same order as in SearchByIngredientsCaller,
		        		// totalTime included.
		        		RecipeSummary recipe = new RecipeSummary(id, title, imageId, rating, totalTime, prepareTimeHours, prepareTimeMinutes);
		        		
		        		message = "Recipe title=" + title + 
								" recipe id=" + id +
								" imageId=" + imageId ;
		        		
		        		RecipeModel.addSearchResult(recipe);
		        	}
		        }	
				returnCode = 403;
			}
			return returnCode;          
	    }

	@Override
	protected final void runInBackground() 
	{
		SearchByTagsCaller.this.serviceUrl = VersionChecker.getRecipeServiceUrl();
		// Same static image prefix as the other recipe callers.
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
		String[] tags; 
		// Each tag is sent as its own repeated tag element; a null array sends one empty tag, and
		// an empty array sends none.
		tags = RecipeModel.getSearchTags();
		if(tags!=null)
		{
			for(String tag:tags)
			{
				soap.addProperty(tagKey, tag);
			}
		}
		else{
			soap.addProperty(tagKey, "");
		}
		
		// The shops structure holds one shopId per favourite store and is left out when there are
		// none.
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
		
		soap.addProperty(limitKey, RecipeModel.getLimit());
		
		// The offset is stored before it is sent, so that parseRecipesByTags knows whether this
		// request started a new search.
		lastOffset = RecipeModel.getOffset();
		soap.addProperty(offsetKey, lastOffset);
		// countryId carries the client id from RegistrationManager.
		soap.addProperty(countryIdKey, RegistrationManager.getClientId());
	}


	@Override
	protected final void handleResponse(SoapObject soap)
	{
        
		final String msg = "callDone: " + soap.toString();
		
		int result = -1;
		try
		{
			// Without a recipes child, result stays -1 and the handler gets 404, the same code as
			// an empty result.
			if(soap.hasProperty(recipesKey)){
				SoapObject soapRecipes = (SoapObject) soap.getProperty(recipesKey);
				result = parseRecipesByTags(soapRecipes);
			}
		}
        catch (final Exception e)
        {
        	// A parse failure is printed and is also reported as 404.
        	e.printStackTrace();
		}
		
		final Message message = new Message();
		if (result != -1)
		{
			message.what = result;
		}
		else
		{
			message.what = 404;
		}
		
		handler.sendMessage(message);
	}
}

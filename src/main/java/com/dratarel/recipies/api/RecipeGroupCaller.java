/*
 * Fetches one page of a recipe group, its categories and recipe summaries, and loads them into
 * RecipeModel's group list. prepareRequest sends the group id, limit and offset taken from
 * RecipeModel. handleResponse hands the reply to parseRecipeGroup, which clears the search result,
 * clears the group list on the first page, and appends each parsed Category and RecipeSummary. The
 * Handler then gets 409 after a parse that finished and 410 after one that threw. runInBackground
 * also sets the shared static ImageManager prefix from the image download address.
 */
package com.dratarel.recipies.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.Category;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeSummary;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

import java.security.InvalidParameterException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class RecipeGroupCaller extends WSCaller {

	private static final String TAG_SHOP = "shopId";
	private static final String TAG_SHOPS = "shops";
	
		/* GetRecipeGroupRequest */
		private final String mobileContextKey = "mobileContext";
	    private final String imeiKey = "imei";
	    private final String brandIdKey = "brandId";
	    
	    
	    private final String countryIdKey = "countryId";
	    private final String languageIdKey = "languageId";
	    private final String platformKey = "platform";
	    
	    private final String groupIdKey = "groupId";
	    private final String limitKey = "limit";
	    private final String offsetKey = "offset";
	    
		
		/* GetRecipeGroupResponse */
		private final String recipesKey = "recipes";
		private final String recipeKey = "recipe";
		private final String idKey = "id";
		private final String titleKey = "title";
		private final String imageIdKey = "imageId";
		private final String ratingKey = "rating";
		private final String prepareTimeHoursKey = "prepareTimeHours";
	    private final String prepareTimeMinutesKey = "prepareTimeMinutes";
	    private final String recipeGroupKey = "recipeGroup";
	    private final String categoriesKey = "categories";
	    private final String categoryKey = "category";
	    
		/*Server function name*/
		private final String getRecipeGroupKey =  "getRecipeGroup";
	
		/*Server function reply name*/
		private final String getRecipeGroupResponseKey =  "getRecipeGroupResponse";
		private final String recipeGroupCallerKey = "RecipeGroupCaller";
		
		public RecipeGroupCaller(final Context context, final Handler handler, 
				String request_url, String soapAction) {
			super(context, handler, request_url, soapAction);
			
			methodName = getRecipeGroupKey; 
		}

		/**
		 * Walks the reply by position rather than by name. Child 0 of the response must be
		 * recipeGroup, whose child 0 may hold categories and whose child 1 may hold recipes. A
		 * child at the expected position with another name is skipped without error, and the
		 * method returns 409 whenever nothing throws, even if no entry was added.
		 */
		private int parseRecipeGroup(SoapObject soapResponse) {
			
			// Both resets run before the root name is checked, so a reply that then throws still
			// leaves the search result empty and, at offset 0, the group list empty. The offset
			// tested is the model's value at parse time, not a copy taken when the request was
			// built.
			RecipeModel.resetSearchResult();
			// the first page starts a new group list
			if(RecipeModel.getOffset() == 0){
				RecipeModel.resetGroupResult();
			}
			if (!soapResponse.getName().equals(getRecipeGroupResponseKey)) {
				throw new InvalidParameterException("The response is not valid. Expected " + getRecipeGroupResponseKey + ".");
			}
	        
	        PropertyInfo res = new PropertyInfo();
	        soapResponse.getPropertyInfo(0, res);
	        
	        if (res.getName().equals(recipeGroupKey)){
	        	
	        	// The cast expects recipeGroup to be a structure; a primitive throws
	        	// ClassCastException, which handleResponse catches and reports as 410.
	        	SoapObject soapGroupResponse = (SoapObject)soapResponse.getProperty(0);
	        	
	        	PropertyInfo resGroup = new PropertyInfo();
	        	soapGroupResponse.getPropertyInfo(0, resGroup); 
	        	if (resGroup.getName().equalsIgnoreCase(categoriesKey)){
	        		SoapObject soapCategoriesResponse = (SoapObject)soapGroupResponse.getProperty(0);
	        	
	        		// Only children named category, in any letter case, become entries; other
	        		// children of categories are ignored.
	        		for(int i=0; i<soapCategoriesResponse.getPropertyCount(); i++){
	        			
	        			PropertyInfo resCategories = new PropertyInfo();
	        			soapCategoriesResponse.getPropertyInfo(i, resCategories);
	        			if (resCategories.getName().equalsIgnoreCase(categoryKey)){
		        			
        					// Fields that are absent stay empty strings; a field that is present
        					// but gives null from getSoapValue throws and aborts the whole page.
        					String id = "";
        					String title = "";
        					String imageId = "";        					
		        			
		        			SoapObject soapCategory = (SoapObject)soapCategoriesResponse.getProperty(i);
		        			if(soapCategory.hasProperty(idKey)){
		        				SoapPrimitive value = getSoapValue(soapCategory, idKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+idKey+" element in the reply.");
			        			}
		        				id = value.toString();
		        			}
		        			if(soapCategory.hasProperty(titleKey)){
		        				SoapPrimitive value = getSoapValue(soapCategory, titleKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+titleKey+" element in the reply.");
			        			}
		        				title = value.toString();
		        			}
		        			if(soapCategory.hasProperty(imageIdKey)){
		        				SoapPrimitive value = getSoapValue(soapCategory, imageIdKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+imageIdKey+" element in the reply.");
			        			}
		        				imageId = value.toString();
		        			}
		        			
		        			// Categories go into the group list through addGroupEntry, and recipes
		        			// through addGroupSummary.
		        			Category category = new Category(id, title, imageId);
		        			RecipeModel.addGroupEntry(category);
	        			}
	        		}
	        	}	        	
	        		
	        	
	        	PropertyInfo resRecipes = new PropertyInfo();
	        	// Recipes are read only from position 1 of the group, whether or not position 0
	        	// held categories, so recipes placed at position 0 yield no recipe entries.
	        	soapGroupResponse.getPropertyInfo(1, resRecipes); 
	        	if (resRecipes.getName().equalsIgnoreCase(recipesKey)){
	        		SoapObject soapRecipesResponse = (SoapObject)soapGroupResponse.getProperty(1);
	        	
	        		for(int i=0; i<soapRecipesResponse.getPropertyCount(); i++){
	        			
	        			PropertyInfo resRecipe = new PropertyInfo();
	        			soapRecipesResponse.getPropertyInfo(i, resRecipe);
	        			// Unlike the category checks above, this match is case-sensitive, so an
	        			// element spelled with other capitals is skipped.
	        			if (resRecipe.getName().equals(recipeKey)){
		        			
		        			String id = "";
		        			String title = "";
		        			String imageId = "";
		        			String rating = "";
		        			String prepareTimeHours = "";
		        			String prepareTimeMinutes = "";
		        			
		        			SoapObject soapRecipe = (SoapObject)soapRecipesResponse.getProperty(i);
		        			if(soapRecipe.hasProperty(idKey)){
		        				// id and title are cast straight from getProperty, while the other
		        				// fields go through getSoapValue; an id or title that is not a
		        				// primitive fails the cast.
		        				SoapPrimitive value = (SoapPrimitive) soapRecipe.getProperty(idKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+idKey+" element in the reply.");
			        			}
		        				id = value.toString();
		        			}
		        			if(soapRecipe.hasProperty(titleKey)){
		        				SoapPrimitive value = (SoapPrimitive) soapRecipe.getProperty(titleKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+titleKey+" element in the reply.");
			        			}
		        				title = value.toString();
		        			}
		        			if(soapRecipe.hasProperty(imageIdKey)){
		        				SoapPrimitive value = getSoapValue(soapRecipe, imageIdKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+imageIdKey+" element in the reply.");
			        			}
		        				imageId = value.toString();
		        			}
		        			if(soapRecipe.hasProperty(ratingKey)){
		        				SoapPrimitive value = getSoapValue(soapRecipe, ratingKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+ratingKey+" element in the reply.");
			        			}
		        				rating = value.toString();
		        			}
		        			if(soapRecipe.hasProperty(prepareTimeHoursKey)){
		        				SoapPrimitive value = getSoapValue(soapRecipe, prepareTimeHoursKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+prepareTimeHoursKey+" element in the reply.");
			        			}
		        				prepareTimeHours = value.toString();
		        			}
		        			if(soapRecipe.hasProperty(prepareTimeMinutesKey)){
		        				SoapPrimitive value = getSoapValue(soapRecipe, prepareTimeMinutesKey);
		        				if (value == null)
			        			{
			        				throw new InvalidParameterException("Missing the "+prepareTimeMinutesKey+" element in the reply.");
			        			}
		        				prepareTimeMinutes = value.toString();
		        			}
		        			// The fifth argument is left empty; the search callers fill that slot
		        			// from totalTime, which this parser does not read.
		        			RecipeSummary recipe =  new RecipeSummary(id, title, imageId, rating,
		        					"", prepareTimeHours, prepareTimeMinutes);
		        			RecipeModel.addGroupSummary(recipe);
		        		}
	        		}
	        	}
	        }
	        return 409;          
	    }

	@Override
	protected final void runInBackground() 
	{
		// Both addresses are read from VersionChecker on each run; prefixUrl is static, so this
		// assignment affects every user of ImageManager, and the search callers set the same
		// value.
		RecipeGroupCaller.this.serviceUrl = VersionChecker.getRecipeServiceUrl();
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
		// Group id, limit and offset all come from RecipeModel; an offset of 0 is what makes
		// parseRecipeGroup clear the group list when the reply arrives.
		soap.addProperty(groupIdKey, RecipeModel.getGroupIdForSearch());
		
		String pId;
		// Favourite stores are read only when the count is positive, so getFavouriteStores is not
		// called when there are no favourites.
		if (StoreModel.getFavouriteCount()>0)
		{
			// the shops element is built but not added to this request
			SoapObject shopsRequest = new SoapObject(soap.getNamespace(),TAG_SHOPS);
			Store[] stores = StoreModel.getFavouriteStores().getStores();
    		for(Store store:stores){
    			pId = store.getId();
    			shopsRequest.addProperty(TAG_SHOP,pId);
    		}
		}
		
		soap.addProperty(limitKey, RecipeModel.getLimit());
		soap.addProperty(offsetKey, RecipeModel.getOffset());
		// countryId carries the client id from RegistrationManager, as in the other recipe
		// callers.
		soap.addProperty(countryIdKey, RegistrationManager.getClientId());
	}


	@Override
	protected final void handleResponse(SoapObject soap)
	{
		final String msg = "callDone: " + soap.toString();
		
		int result = -1;
		try
		{
			// A parse error is printed and leaves result at -1; a completed parse returns 409,
			// which is forwarded unchanged.
			result = parseRecipeGroup(soap);
		}
        catch (Exception e)
        {
        	e.printStackTrace();
        }
		
        Message message = new Message();
        if (result != -1)
		{
			message.what = result;
		}
		else
		{
			// 410 covers every failed parse, including a reply whose root has the wrong name.
			message.what = 410;
		}
		
		handler.sendMessage(message);
	}
}

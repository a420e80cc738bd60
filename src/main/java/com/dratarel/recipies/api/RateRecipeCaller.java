/*
 * Sends a rating for the recipe whose id RecipeModel holds, and writes the rating and count from
 * the reply back into RecipeModel. prepareRequest reads the recipe id and rating from RecipeModel,
 * and handleResponse passes the reply to parseAddRecipeResult. The outcome reaches the UI as a
 * Message on the supplied Handler: 407 when parsing ends without an exception, and 408 when it
 * throws or when reportError is called.
 */
package com.dratarel.recipies.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.registration.model.RegistrationManager;

import java.security.InvalidParameterException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class RateRecipeCaller extends WSCaller {

	
		/* RateRecipeRequest */
		private final String mobileContextKey = "mobileContext";
	    private final String imeiKey = "imei";
	    private final String brandIdKey = "brandId";

	    private final String countryIdKey = "countryId";
	    private final String languageIdKey = "languageId";
	    private final String platformKey = "platform";

	    private final String recipeIdKey = "recipeId";
	    private final String ratingKey = "rating";
	    
		/* RateRecipeResponse */
	    private final String ratingCountKey = "ratingCount";
		
		/*Server function name*/
		private final String rateRecipeKey =  "rateRecipe";
	
		/*Server function reply name*/
		private final String rateRecipeResponseKey =  "rateRecipeResponse";
		private final String recipeRatingKey =  "RecipeRating";
		
		public RateRecipeCaller(final Context context, final Handler handler, 
				String request_url, String soapAction) {
			super(context, handler, request_url, soapAction);
			
			methodName = rateRecipeKey; 
		}

		/**
		 * Checks the root name of the reply, then reads the nested rating structure; a missing or
		 * wrong-typed piece throws. It returns 407 both when the rating structure is absent and
		 * when it was read, so only an exception changes what handleResponse reports.
		 */
		private int parseAddRecipeResult(SoapObject soapResponse) {
			
			if (!soapResponse.getName().equals(rateRecipeResponseKey)) {
				throw new InvalidParameterException("The response is not valid. Expected " + rateRecipeResponseKey + ".");
			}
	        else if(!soapResponse.hasProperty(ratingKey)){
	        	return 407;
	        }
	        else{
	        	
	        	// The top-level rating property must itself be a structure that holds rating and
	        	// ratingCount; a plain value here fails the cast with ClassCastException.
	        	SoapObject soapRating = (SoapObject)soapResponse.getProperty(ratingKey);
	        	if(soapRating==null){
	        		throw new InvalidParameterException("The response is not valid. Expected "+ratingKey+".");
	        	}
				else if(soapRating.hasProperty(ratingKey)){
	        		SoapPrimitive rating = (SoapPrimitive) soapRating.getProperty(ratingKey);
	        		if(rating==null){
	        			throw new InvalidParameterException("The response is not valid. Expected "+ratingKey+".");
	        		}
	        		// The value is stored as the text form of the SoapPrimitive, unparsed, so
	        		// RecipeModel gets the rating as the reply wrote it.
	        		RecipeModel.setRatedRecipeRating(rating.toString());
	        	}
				if(soapRating.hasProperty(ratingCountKey)){
					SoapPrimitive ratingCount = (SoapPrimitive) soapRating.getProperty(ratingCountKey);
					if(ratingCount==null){
						throw new InvalidParameterException("The response is not valid. Expected "+ratingCountKey+".");
					}
					RecipeModel.setRatedRecipeCount(ratingCount.toString());
				}
	        }
			return 407;
		}

	@Override
	protected final void runInBackground() 
	{
		RateRecipeCaller.this.serviceUrl = VersionChecker.getRecipeServiceUrl();
	}

	@Override
	protected final void setNamespace(Context context) 
	{
		namespace = "http://recipe.mobile.server.example/";
	}
	
	@Override
    protected final void reportError(final Exception ex, final org.ksoap2.SoapFault fault, final int messageCode)
    {
        final String msg = "CallFailed. " + ex.toString();
        
        final Message message = new Message();
		// Every failure the base class reports becomes 408, whatever the exception, fault or
		// messageCode.
		message.what = 408;
		handler.sendMessage(message);
    }
	
	@Override
	protected final void prepareRequest(SoapObject soap)
	{
		// The caller must store the recipe id and rating in RecipeModel before the call; the
		// countryId element carries the client id from RegistrationManager.
		soap.addProperty(recipeIdKey, RecipeModel.getRatedRecipeId());
		soap.addProperty(ratingKey, RecipeModel.getRatedRecipeRating());
		soap.addProperty(countryIdKey, RegistrationManager.getClientId());
	}


	@Override
	protected final void handleResponse(SoapObject soap)
	{
		final String msg = "callDone: " + soap.toString();
		
		int result = -1;
		try
		{
			// Any exception from parsing, a failed cast included, is swallowed and leaves result
			// at -1, which becomes 408.
			result = parseAddRecipeResult(soap);
		}
        catch (final Exception e)
        {
		}
		
		final Message message = new Message();
		if (result != -1)
		{
			message.what = 407;
		}
		else
		{
			message.what = 408;
		}
		
		handler.sendMessage(message);
	}
}

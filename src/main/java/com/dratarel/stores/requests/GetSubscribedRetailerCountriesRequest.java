/*
 * Fetches the retailer countries for the client's country code and turns them into Retailer
 * objects, each with its StoreGroup offer groups, in StoreModel. prepareRequest sends only the
 * country code. handleResponse passes the SOAP answer to parseRetailerCountries, which calls
 * parseOfferGroups for each retailer's group list, and then posts 704 or 920 to the handler.
 * Parsing writes straight into the shared StoreModel.retailers and StoreModel.currentRetailer, so
 * retailers read before a failure stay stored even when 920 is sent.
 */
package com.dratarel.stores.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.offers.webservice.OfferServiceCall;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Retailer;
import com.dratarel.stores.locator.StoreGroup;
import com.dratarel.stores.locator.StoreModel;

import java.security.InvalidParameterException;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Webservice call to get all retailers supported by the application.
 */
public final class GetSubscribedRetailerCountriesRequest extends OfferServiceCall 
{
	private static final String LOG_TAG = "PM.WSGetRetailers";
	private static final String GET_RETAILERS = "getSubscribedRetailerCountries";
	private static final String GET_RETAILERS_RESPONSE = "getSubscribedRetailerCountriesResponse";
	
	private static final String COUNTRY_ALPHA_2 = "countryAlpha2";
	
	private static final String RETAILER = "r";
	private static final String RETAILER_COUNTRY = "retailerCountry";
	private static final String RETAILER_ID = "id";
	private static final String RETAILER_LOGO_IMAGE_ID = "imageId";
	private static final String RETAILER_NAME = "retailerName";
	private static final String RETAILER_OFFER_GROUP = "retailerOfferGroup";
	private static final String RETAILER_OFFER_GROUPS = "retailerOfferGroups";
	private static final String RETAILER_OFFER_GROUP_ID = "id";
	private static final String RETAILER_OFFER_GROUP_IMAGE_ID = "imageId";
	private static final String RETAILER_OFFER_GROUP_NAME = "name";
	private static final String RETAILER_OFFER_GROUP_POSITION = "position";

	/**
	 * Constructor 
	 * @param context Context, usually the Activity which creates the call.
	 * @param h Handler, distributes the call result to the listeners.
	 */
	public GetSubscribedRetailerCountriesRequest(Context context, Handler h, String username, String password)
	{
		super(context, h, username, password);
		this.methodName = GET_RETAILERS;
	}
	
	/**
	 * Reads only children named retailerOfferGroup, each into a StoreGroup tied to the given
	 * retailer id through zielId. An exception while reading one group skips just that group, so
	 * the result can be shorter than the child count and is empty when none parse.
	 */
	private static Vector parseOfferGroups(org.ksoap2.serialization.SoapObject OffersByRetailer, int zielId)
	{
		Vector<StoreGroup> storeGroupList = new Vector<StoreGroup>();
		
		// parses all result sets
		int n = OffersByRetailer.getPropertyCount();
		for (int i = 0; i < n; i++)
		{
			try
			{
				PropertyInfo pi = new PropertyInfo();
				OffersByRetailer.getPropertyInfo(i, pi);
				if (pi.getName().equals(RETAILER_OFFER_GROUP))
				{
					org.ksoap2.serialization.SoapObject offerGroup = (org.ksoap2.serialization.SoapObject)OffersByRetailer.getProperty(i);
															
					// RETAILER_ID and RETAILER_OFFER_GROUP_ID both hold "id", so this reads the
					// group's own id element.
					int id = getInt2(offerGroup, RETAILER_ID);
					
					String name = getRequiredString(offerGroup, RETAILER_OFFER_GROUP_NAME);
					int position = getInt2(offerGroup, (RETAILER_OFFER_GROUP_POSITION));
					int imageId = getInt2(offerGroup, RETAILER_OFFER_GROUP_IMAGE_ID);
					
					
					StoreGroup newStoreGroup = new StoreGroup(id, imageId, zielId, name, position);
					storeGroupList.add(newStoreGroup);
				}
			}
			catch (Exception e)
			{				
			}
		}
		return storeGroupList;
	}
	
	/**
	 * Returns true only if every child is a readable retailerCountry, and a wrong root name throws
	 * instead. An empty response returns true and adds no retailers.
	 */
	private static boolean parseRetailerCountries(org.ksoap2.serialization.SoapObject RetailerCountry)
	{
		boolean success = false;
		
		if (!RetailerCountry.getName().equals(GET_RETAILERS_RESPONSE))
		{
			throw new InvalidParameterException("The response is not valid. Expected " + GET_RETAILERS_RESPONSE + ".");
		}
		
		// The previous current retailer loses its groups before the new ones are parsed.
		if (StoreModel.currentRetailer != null)
		{
			StoreModel.currentRetailer.clearGroups();
		}
		
		success = true;

		int numberOfRetailerCountries = RetailerCountry.getPropertyCount();
		for (int i = 0; i < numberOfRetailerCountries; i++)
		{
			try
			{
				PropertyInfo pi = new PropertyInfo();
				RetailerCountry.getPropertyInfo(i, pi);
									
				if (pi.getName().equals(RETAILER_COUNTRY))
				{
					org.ksoap2.serialization.SoapObject retailer = (org.ksoap2.serialization.SoapObject)RetailerCountry.getProperty(i);
					if (retailer == null)
					{
						success = false;
					}
					else
					{	
						int id = getInt2(retailer, RETAILER_ID);					
						String storeGroupName = getRequiredString(retailer, RETAILER_NAME);
						org.ksoap2.serialization.SoapObject offerGroups = (org.ksoap2.serialization.SoapObject)retailer.getProperty(RETAILER_OFFER_GROUPS);
						
						Retailer zielmarke = new Retailer(id, storeGroupName, -1);

						Vector<StoreGroup> storeGroups;
						
						if (offerGroups != null)
						{
							storeGroups = parseOfferGroups(offerGroups, id);
							zielmarke.setGroups(storeGroups);
						}						
						
						// Each retailer is appended and becomes the current one, so after the loop
						// currentRetailer is the last one in the response, whose id the shop
						// searches send as retailerCountryId.
						StoreModel.retailers.add(zielmarke);
						StoreModel.currentRetailer = zielmarke;
						
					}
				}
				else
				{
					success = false;
				}
			}
			catch (Exception e)
			{
				// A failing child marks the whole parse as unsuccessful, but the loop goes on, so
				// retailers before and after it are still stored.
				success = false;
			}
		}
		return success;
	}
	
	@Override
	protected void prepareRequest(org.ksoap2.serialization.SoapObject request)
	{
		request.addProperty(COUNTRY_ALPHA_2, RegistrationManager.getClientId());
	}

	@Override
	protected void handleResponse(org.ksoap2.serialization.SoapObject userData)
	{
		boolean success = false;
		try
		{
			// The InvalidParameterException for a wrong root, and anything else thrown, is
			// swallowed here and leaves success false, so the handler gets 920.
			success = parseRetailerCountries(userData);
		}
		catch (Exception e)
		{
		}
		
		Message msg = new Message();
		
		if (success)
		{
			msg.what = 704;
		}
		else
		{
			msg.what = 920;
		}		
		handler.sendMessage(msg);	
		
	}

}

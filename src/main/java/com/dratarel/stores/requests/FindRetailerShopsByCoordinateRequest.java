/*
 * Asks the retailer service for shops near the coordinate held in StoreModel and merges each
 * answer into the shared StoreModel.foundStores, 25 shops per request. The overrides supply the
 * service URL, the namespace and the request body, and handleResponse stores the shops and posts a
 * result message to the handler. StoreModel.storeOffset is shared state that decides whether a
 * response replaces the list or extends it.
 */
package com.dratarel.stores.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreList;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Webservice call to find all shops in range of a location.  
 *
 */
public final class FindRetailerShopsByCoordinateRequest extends WSCaller 
{
	public static final String REQUEST = "findRetailerShopsByCoordinate";
	
	private static final String TAG_TEST_STORES = "includeHiddenStores";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_LIMIT = "limit";
	
	private boolean includeHidden = false;
	
	/**
	 * Constructor 
	 * @param c Context, usually the Activity which creates the call.
	 * @param h Handler, distributes the call result to the listeners.
	 */
	public FindRetailerShopsByCoordinateRequest(Context c, Handler h)
	{
		super(c, h, RegistrationManager.userName, RegistrationManager.password);
		this.methodName = REQUEST;
	}
	
	@Override
	protected void runInBackground() 
	{
		serviceUrl = VersionChecker.getRetailerServiceUrl();		
	}
	
	@Override
	protected void setNamespace(Context context)
	{
		namespace = "http://retailer.mobile.server.dratarel.com/";
	}
	
	@Override
	protected void prepareRequest(SoapObject request)
	{
		request.addProperty("countryAlpha2", RegistrationManager.getClientId());
		// An unset retailer is sent as an empty string instead of being left out; otherwise the id
		// is sent as text.
		request.addProperty("retailerCountryId", (StoreModel.currentRetailer != null ? "" + StoreModel.currentRetailer.getId() : ""));
		// Latitude and longitude go inside a nested coordinate element in the service namespace,
		// each written as decimal text.
		SoapObject coordinate = new SoapObject (namespace, "coordinate");
		coordinate.addProperty("latitude", Double.toString(StoreModel.currentLat));
		coordinate.addProperty("longitude", Double.toString(StoreModel.currentLong));
		request.addProperty("coordinate", coordinate);
		request.addProperty(PARAM_LIMIT, "25");
		request.addProperty(PARAM_OFFSET, StoreModel.storeOffset);
		
		if (includeHidden)
		{
			request.addProperty(TAG_TEST_STORES, "true");
		}
	}

	@Override
	protected void handleResponse(SoapObject r)
	{
		Message msg = new Message();
		msg.what = 903;
		
		int storesRecieved = r.getPropertyCount();

		
		
		// Appending keeps earlier pages: with offset 25 and 10 stores received, the new list holds
		// 35, indices 0 to 24 are copied from the old list, and the loop below fills 25 to 34 from
		// response items 0 to 9. This relies on the old list holding at least storeOffset stores.
		if (StoreModel.storeOffset > 0 && StoreModel.foundStores != null)
		{
			// making room for new stores
			StoreList tmpStorelist = StoreModel.foundStores;
			
			// create new list
			StoreModel.foundStores = new StoreList(StoreModel.storeOffset + storesRecieved);
			
			// add old stores to the new list
			for (int i = 0; i < StoreModel.storeOffset; i++)
			{
				Store s = tmpStorelist.getStore(i);
				StoreModel.foundStores.setStore(s, i);
			}
			
		}
		else // delete existing list
		{
			// Without an earlier list the offset is reset to 0, so the loop below writes from
			// index 0 and stays inside a list sized to the response.
			StoreModel.storeOffset = 0;
			StoreModel.foundStores = new StoreList(storesRecieved);
		}
		
		
		// add the new stores to the list
		for (int i=StoreModel.storeOffset; i < StoreModel.storeOffset + storesRecieved; i++)
		{
			SoapObject storeObject = (SoapObject) r.getProperty(i - StoreModel.storeOffset);
			Store s = new Store(storeObject);
			StoreModel.foundStores.setStore(s, i);
		}
				
		msg = new Message();
		// 515 is sent when the merged list holds any store and 520 when it is empty.
		if (StoreModel.foundStores.getStoreCount() > 0)
		{
			msg.what = 515;
		}
		else
		{
			msg.what = 520;
		}
		
		handler.sendMessage(msg);
			
	}
}

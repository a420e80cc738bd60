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
 * Webservice call to find all shops meeting a given string;
 * possible results could be shops located in Berlin or containing the words berlin power in the street name or somewhere else.
 *
 */
public final class FindRetailerShopsRequest extends WSCaller 
{
	public static final String REQUEST = "findRetailerShops";
	
	private static final String TAG_TEST_STORES = "includeHiddenStores";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_LIMIT = "limit";
	
	private boolean includeHidden = false;
	
	/**
	 * Constructor
	 * @param c Context, usually the Activity which creates the call.
	 * @param h Handler, distributes the call result to the listeners.
	 */
	public FindRetailerShopsRequest(Context c, Handler h)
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
		// currentRetailer must be non-null here, unlike the coordinate search, which sends an
		// empty id instead.
		request.addProperty("retailerCountryId", StoreModel.currentRetailer.getId());
		request.addProperty("zipOrPlace", StoreModel.storeSearchString);
		// Pages hold at most 25 stores. handleResponse places the results using the same
		// storeOffset that is sent here.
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
		// If storeOffset is above 0, foundStores must already hold at least storeOffset stores,
		// because they are copied into the larger list.
		int storesRecieved = r.getPropertyCount();

		// keep the stores already loaded when further results are appended
		if (StoreModel.storeOffset > 0)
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
			// This branch is only reached when storeOffset is not positive. New stores are written
			// from index storeOffset, so the offset is expected to be 0 here.
			StoreModel.foundStores = new StoreList(storesRecieved);
		}
		
		// add the new stores to the list
		for (int i=StoreModel.storeOffset; i < StoreModel.storeOffset + storesRecieved; i++)
		{
			// Response item i - storeOffset goes to list slot i. With offset 25, response item 0
			// lands in slot 25.
			SoapObject storeObject = (SoapObject) r.getProperty(i - StoreModel.storeOffset);
			Store s = new Store(storeObject);
			StoreModel.foundStores.setStore(s, i);
		}
		
		Message msg = new Message();

		// 213 is posted when the list holds any store, 506 when it holds none.
		if (StoreModel.foundStores.getStoreCount() > 0)
		{
			msg.what = 213;
		}
		else
		{
			msg.what = 506;
		}
		
		handler.sendMessage(msg);
			
	}
	
	

}

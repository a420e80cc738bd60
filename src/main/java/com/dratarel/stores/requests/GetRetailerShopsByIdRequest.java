package com.dratarel.stores.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.VpMessageHandler;
import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Webservice call to get shops by their ids.
 *
 */
public final class GetRetailerShopsByIdRequest extends WSCaller
{
	public static final String REQUEST = "getRetailerShopsById";
	
	private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";
	private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";
	private static final String RETAILER_NOT_FOUND_EXCEPTION = " RetailerShopNotFoundException";
	private static final String FAULT_STRING_HELPER = TAG_RETAILER_SHOP_ID + " : ";
	
	private static final String TAG_TEST_STORES = "includeHiddenStores";
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_LIMIT = "limit";
	
	private boolean includeHidden = false;
	
	/**
	 * Constructor 
	 * @param context Context, usually the Activity which creates the call.
	 * @param handler Handler, distributes the call result to the listeners.
	 * @param username The username of the current user.
	 * @param password The password of the current user, used to autenticate the user.
	 */
	public GetRetailerShopsByIdRequest(Context context, Handler handler, String username, String password)
	{
		super(context, handler, username, password);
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
	protected void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) 
	{
		/*
		 * Starts reading detail information from SOAPFault.
		 */
		if (fault != null && fault.detail != null)
		{
			for (int i = 0; i < fault.detail.getChildCount(); i++)
			{
				org.kxml2.kdom.Element child = fault.detail.getElement(i);
				for (int k = 0; k < child.getChildCount(); k++)
				{
					child.getElement(k).getName();
				}
			}
		}	
		/*
		 *  Ends reading detail information from SOAPFault.
		 */
		
		if (fault != null && fault.faultstring != null && handler != null && handler instanceof VpMessageHandler)
		{
			// A fault string containing "retailerShopId : " names a shop the server does not know.
			// That id is removed from the favourites and 784 is posted. Any other fault, or a
			// handler that is not a VpMessageHandler, posts 783.
			if (fault.faultstring.contains(FAULT_STRING_HELPER))
			{	
				// extraction of shopId from faultstring
				String faultString = fault.faultstring;
				// 17 is the length of FAULT_STRING_HELPER, so start points just past it. The id runs
				// up to the next whitespace, ')' or the end: "(retailerShopId : 10099)" gives "10099".
				int start = faultString.indexOf(FAULT_STRING_HELPER) + 17;
				int end = start;
				while (end < faultString.length() && !Character.isWhitespace(faultString.charAt(end))
						&& faultString.charAt(end) != ')')
				{
					end++;
				}
				
				String shopId = faultString.substring(start, end).trim();
				
				// removing shop with id from favourites:
				StoreModel.removeFavourite(shopId);
				
				// Create ws error message, to notify user about not existing stores.
				Message msg = new Message();
				msg.what = 784;			
				handler.sendMessage(msg);
				
			}
			else
			{
				Message msg = new Message();
				msg.what = 783;			
				handler.sendMessage(msg);
			}
		}
		else
		{
			Message msg = new Message();
			msg.what = 783;			
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void prepareRequest(SoapObject request)
	{
		request.addProperty("countryAlpha2", RegistrationManager.getClientId());
		// currentRetailer must be set before this call, because it is dereferenced here.
		request.addProperty("retailerCountryId", StoreModel.currentRetailer.getId());

		
		SoapObject shopIds = new SoapObject(request.getNamespace(), TAG_RETAILER_SHOP_IDS);
		
		ArrayList<String> shopIdList = StoreModel.getStoreIdList();
		for (String id : shopIdList)
		{
			shopIds.addProperty(TAG_RETAILER_SHOP_ID, id);
		}
		// The pending id list is cleared once copied, so each id is sent once. Ids added later go
		// out with the next request.
		StoreModel.clearStoreIds();
		request.addProperty(TAG_RETAILER_SHOP_IDS, shopIds);
		
		if (includeHidden)
		{
			request.addProperty(TAG_TEST_STORES, "true");
		}
	}
	
	@Override
	protected void handleResponse(SoapObject soapResult)
	{
		Message msg = new Message();		
		int resultCount = soapResult.getPropertyCount();
		
		// Every returned store is passed to StoreModel.removeFavouriteStore before 782 is posted.
		// An empty result posts 783, the same code as a failed call.
		if (resultCount > 0)
		{
			for (int i=0; i<resultCount; i++)
			{
				SoapObject storeObject = (SoapObject)soapResult.getProperty(i);
				Store s = new Store(storeObject);
				StoreModel.removeFavouriteStore(s);				
			}
			msg.what = 782;
		}
		else
		{
			msg.what = 783;
		}
		handler.sendMessage(msg);
	}

}

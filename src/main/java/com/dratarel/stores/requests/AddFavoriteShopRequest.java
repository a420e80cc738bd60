package com.dratarel.stores.requests;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;

import org.ksoap2.serialization.SoapObject;

/**
 * Web Service commands to add a shop to the favourite list.
 *
 */
public final class AddFavoriteShopRequest extends WSCaller 
{
	private String shopId = null;
	
	public static final String TAG_SHOP_ID  = "shopId";
	public static final String REQUEST		= "shopAddedToFavorites";
	
	/**
	 * Constructor
	 * 
	 * @param context Context of the user interface
	 * @param handler Handler for the return of the webservice call
	 * @param username Username of the current user for authentification.
	 * @param password Password for the authentification of the current user
	 * @param shopId Unique Id of the shop.
	 */
	public AddFavoriteShopRequest(Context context, Handler handler, String username, String password, String shopId)
	{
		super(context, handler, username, password);
		// methodName selects the server operation. The shop id is the only parameter this call
		// adds to the request.
		this.methodName = REQUEST;
		this.shopId = shopId;
	}

	/**
	 * serviceUrl is assigned each time runInBackground runs, not in the constructor, so it always
	 * follows VersionChecker.
	 */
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
		request.addProperty(TAG_SHOP_ID, shopId);
	}

	/**
	 * The response is not read and this class posts no message to the handler after the call.
	 */
	@Override
	protected void handleResponse(SoapObject soapResult) 
	{

	}
}

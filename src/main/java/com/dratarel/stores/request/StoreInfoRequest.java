package com.dratarel.stores.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;

/**
 * Webservice call to get the current data of one shop by its id. A favourite with this id is
 * updated with the answer.
 */
public final class StoreInfoRequest extends WSCaller
{
	public static final String REQUEST = "getRetailerShopsById";

	private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";
	private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";

	private String storeId = null;

	/**
	 * Constructor
	 * @param context Context, usually the Activity which creates the call.
	 * @param handler Handler, receives 782 when the shop was returned, 783 otherwise.
	 * @param username The username of the current user.
	 * @param password The password of the current user.
	 * @param storeId Unique id of the shop.
	 */
	public StoreInfoRequest(Context context, Handler handler, String username, String password, String storeId)
	{
		super(context, handler, username, password);
		this.methodName = REQUEST;
		this.storeId = storeId;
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
		// Like the coordinate search, an empty id is sent while no retailer is known.
		request.addProperty("retailerCountryId", (StoreModel.currentRetailer != null ? "" + StoreModel.currentRetailer.getId() : ""));
		SoapObject shopIds = new SoapObject(request.getNamespace(), TAG_RETAILER_SHOP_IDS);
		shopIds.addProperty(TAG_RETAILER_SHOP_ID, storeId);
		request.addProperty(TAG_RETAILER_SHOP_IDS, shopIds);
	}

	@Override
	protected void handleResponse(SoapObject soapResult)
	{
		Message msg = new Message();
		int resultCount = soapResult.getPropertyCount();

		// Only a favourite is rewritten; a shop that is no favourite is left alone.
		for (int i = 0; i < resultCount; i++)
		{
			Store s = new Store((SoapObject) soapResult.getProperty(i));
			if (s.isSelected())
			{
				StoreModel.removeFavouriteStore(s);
			}
		}
		msg.what = resultCount > 0 ? 782 : 783;
		handler.sendMessage(msg);
	}
}

/*
 * Reports to the service that a newsletter's detail was displayed. The request carries the
 * newsletter id passed to the constructor and the id of each favourite store. Unlike the other two
 * callers, the namespace comes from a string resource. The response is ignored, so handleResponse
 * posts no message to the handler.
 */
package com.dratarel.news.newsletter;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

/**
 * Service caller for the newsletterDetailDisplayedStats service call
 */
public final class NewsletterStatsCaller extends WSCaller {
	// Service request constants
	private static final String REQUEST = "newsletterDetailDisplayedStats";
	private static final String TAG_NEWSLETTER_ID = "newsletterId";
	private static final String TAG_RETAILER_SHOP_IDS = "retailerShopIds";
	private static final String TAG_RETAILER_SHOP_ID = "retailerShopId";
	
	/**
	 * Sent exactly as given to the constructor, including null if the caller passed null.
	 */
	private String newsletterId = null;

	public NewsletterStatsCaller(Context context, Handler handler, String newsletterId) {
		super(context, handler, RegistrationManager.userName, RegistrationManager.password);
		methodName = REQUEST;
		this.newsletterId = newsletterId;
	}

	@Override
	protected void runInBackground() {
		serviceUrl = VersionChecker.getCommonServiceUrl();
	}
    
    @Override
    protected void setNamespace(Context context) {
		namespace = context.getString(R.string.serviceNamespace_common);
	}

	@Override
	protected void prepareRequest(SoapObject request) {
		request.addProperty(TAG_NEWSLETTER_ID, newsletterId);
		
		// Add all the stores.
		SoapObject shopIdsTag = new SoapObject(request.getNamespace(), TAG_RETAILER_SHOP_IDS);
        // There is no null check here, unlike the list caller: getFavouriteStores() and its store
        // array are used directly. With no favourites, an empty retailerShopIds element is still
        // sent.
        Store[] stores = StoreModel.getFavouriteStores().getStores();
        for (Store store: stores) {
            shopIdsTag.addProperty(TAG_RETAILER_SHOP_ID, store.getId());
        }
        request.addProperty(TAG_RETAILER_SHOP_IDS, shopIdsTag);
	}

	@Override
	protected void handleResponse(SoapObject result) {
		// Nothing to do.
	}
}

/*
 * Reports to the service that the current offer was viewed in the selected store. The offer id
 * from OffersModel.getCurrentOfferId and the id of StoreModel.storeSelectedFromFavourites are both
 * read when the request is built, so they must be set by then. No handler is given and replies and
 * errors are ignored.
 */
package com.dratarel.offers.webservice;

import android.content.Context;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class NotifyOfferVisitedCall extends OfferServiceCall {
    private static final String LOG_TAG = "PM.Stats";

    private static final String NOTIFY_OFFER_VISITED = "notifyOfferVisited";
    private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String RETAILER_OFFER_ID = "retailerOfferId";
    private static final String RETAILER_SHOP_ID = "retailerShopId";


    public NotifyOfferVisitedCall(Context activity, String username, String password) {
        super(activity, null, username, password);
        methodName = NOTIFY_OFFER_VISITED;
        cancelled = true;
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        xmlRequest.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
        xmlRequest.addProperty(RETAILER_OFFER_ID, Integer.valueOf(OffersModel.getCurrentOfferId()));
        xmlRequest.addProperty(RETAILER_SHOP_ID, Integer.valueOf(StoreModel.storeSelectedFromFavourites.getIdNumber()));
    }

    @Override
    protected final void handleResponse(SoapObject response) {
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
    }
}

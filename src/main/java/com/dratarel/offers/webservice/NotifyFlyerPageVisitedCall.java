/*
 * Reports to the service that one page of a flyer was viewed, sending the client id, the flyer id
 * and the page index. The handler is null and both response methods are empty, so the reply and
 * any errors are ignored.
 */
package com.dratarel.offers.webservice;

import android.content.Context;

import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class NotifyFlyerPageVisitedCall extends OfferServiceCall {
    private static final String NOTIFY_FLYER_PAGE_VISITED = "notifyRetailerFlyerPageVisited";
    private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String RETAILER_FLYER_ID = "retailerFlyerId";
    private static final String INDEX = "index";
    String flyerId = null;
    int index = 0;

    public NotifyFlyerPageVisitedCall(String flyerId, int index, Context activity) {
        // Credentials are read from RegistrationManager when the object is built, so the user must
        // be registered before it is constructed.
        super(activity, null, RegistrationManager.userName, RegistrationManager.password);
        methodName = NOTIFY_FLYER_PAGE_VISITED;
        this.index = index;
        this.flyerId = flyerId;
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        xmlRequest.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());

        xmlRequest.addProperty(RETAILER_FLYER_ID, flyerId);
        // The index is sent as text, for example page 3 as "3", while the flyer id is passed
        // through as the string given.
        xmlRequest.addProperty(INDEX, "" + index);
    }

    @Override
    protected final void handleResponse(SoapObject response) {
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
    }
}

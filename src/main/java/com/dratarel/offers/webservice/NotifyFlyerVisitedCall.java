/*
 * Reports to the service that a flyer was opened, sending the client id and the flyer's numeric
 * id. The handler is null and the response and error handlers do nothing, so the outcome is not
 * reported anywhere.
 */
package com.dratarel.offers.webservice;

import android.content.Context;

import com.dratarel.offers.model.Flyer;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class NotifyFlyerVisitedCall extends OfferServiceCall {
    private static final String NOTIFY_FLYER_VISITED = "notifyRetailerFlyerVisited";
    private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String RETAILER_FLYER_ID = "retailerFlyerId";
    private Flyer flyer;

    public NotifyFlyerVisitedCall(Flyer flyer, Context caller, String username, String password) {
        super(caller, null, username, password);
        methodName = NOTIFY_FLYER_VISITED;
        // Sets the inherited cancelled flag at construction, as the other notification calls that
        // ignore their reply do.
        cancelled = true;
        this.flyer = flyer;
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        xmlRequest.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
        // The flyer id is read when the request is built, so the Flyer given to the constructor
        // must not be null.
        xmlRequest.addProperty(RETAILER_FLYER_ID, Integer.valueOf(flyer.getFlyerId()));
    }

    @Override
    protected final void handleResponse(SoapObject response) {
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
    }
}

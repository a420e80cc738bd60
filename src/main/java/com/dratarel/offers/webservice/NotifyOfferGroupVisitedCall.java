/*
 * Reports to the service that an offer group was viewed, sending the group id and the client id.
 * The group id is either the string given to the constructor or, with the one-argument
 * constructor, OffersModel.currentGroupId read when the request is built. Credentials come from
 * RegistrationManager, no handler is used, and replies and errors are ignored.
 */
package com.dratarel.offers.webservice;

import android.content.Context;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class NotifyOfferGroupVisitedCall extends OfferServiceCall {
    private static final String LOG_TAG = "PM.Stats";

    private static final String NOTIFY_OFFER_GROUP_VISITED = "notifyOfferGroupVisited";
    private static final String COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String RETAILER_OFFER_GROUP_ID = "retailerOfferGroupId";

    /**
     * Stays null with the one-argument constructor, which makes prepareRequest fall back to
     * OffersModel.currentGroupId.
     */
    private String groupId = null;

    public NotifyOfferGroupVisitedCall(Context activity, String groupId) {
        super(activity, null, RegistrationManager.userName, RegistrationManager.password);
        methodName = NOTIFY_OFFER_GROUP_VISITED;
        cancelled = true;

        this.groupId = groupId;
    }

    public NotifyOfferGroupVisitedCall(Context activity) {
        super(activity, null, RegistrationManager.userName, RegistrationManager.password);
        methodName = NOTIFY_OFFER_GROUP_VISITED;
        cancelled = true;
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        // The fallback id is read when the request is built, not when the object is created, so it
        // reflects the group current at that later point.
        if (groupId == null) {
            xmlRequest.addProperty(RETAILER_OFFER_GROUP_ID, Integer.valueOf(OffersModel.currentGroupId));
        } else {
            xmlRequest.addProperty(RETAILER_OFFER_GROUP_ID, groupId);
        }

        xmlRequest.addProperty(COUNTRY_ALPHA2, RegistrationManager.getClientId());
    }

    @Override
    protected final void handleResponse(SoapObject response) {
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
    }
}

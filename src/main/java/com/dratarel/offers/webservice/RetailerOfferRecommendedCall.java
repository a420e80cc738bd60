/*
 * Tells the service that an offer was recommended through some receiving service, sending the
 * client id, the offer id and the service name. It extends WSCaller directly rather than
 * OfferServiceCall, so it always uses the URL from VersionChecker, has no internal-service branch
 * and never updates the image prefix. The response is ignored.
 */
package com.dratarel.offers.webservice;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

public final class RetailerOfferRecommendedCall extends WSCaller {
    private static final String REQUEST = "notifyRetailerOfferRecommended";
    private static final String TAG_COUNTRY_ALPHA = "countryAlpha2";
    private static final String TAG_RETAILER_OFFER_ID = "retailerOfferId";
    private static final String TAG_RECEIVING_SERVCIE = "receivingService";
    /**
     * Every instance sends its own offerId and the service last passed to its setService, which is
     * null if it was never called.
     */
    private String offerId = null;
    private String service = null;

    /**
     * Call this before the request is built.
     */
    public void setService(String service) {
        this.service = service;
    }

    public RetailerOfferRecommendedCall(Context activity, Handler messageBus, String username, String password, String offerId) {
        super(activity, messageBus, username, password);
        methodName = REQUEST;
        this.offerId = offerId;
    }

    @Override
    protected final void runInBackground() {
        // Unlike OfferServiceCall, there is no internal-service choice and ImageManager.prefixUrl
        // is not touched.
        serviceUrl = VersionChecker.getOfferFinderServiceUrl();
    }

    @Override
    protected final void setNamespace(Context activity) {
        namespace = activity.getString(R.string.serviceNamespace_offer);
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        xmlRequest.addProperty(TAG_COUNTRY_ALPHA, RegistrationManager.getClientId());
        xmlRequest.addProperty(TAG_RETAILER_OFFER_ID, offerId);
        // Sends whatever service holds when the request is built.
        xmlRequest.addProperty(TAG_RECEIVING_SERVCIE, service);
    }

    @Override
    protected final void handleResponse(SoapObject response) {
    }
}

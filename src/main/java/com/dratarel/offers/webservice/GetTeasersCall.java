/*
 * Fetches the teasers of the current retailer for this screen size and stores them in
 * OffersModel.teasers. prepareRequest sends the client id, the retailer id and a nested
 * displaySize element. handleResponse runs parseTeasers and posts 706 when at least one teaser was
 * parsed, otherwise 705. reportError also posts 705. Bad individual teasers are skipped silently,
 * so the result depends only on whether any teaser survived.
 */
package com.dratarel.offers.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.dratarel.offers.model.OffersModel;
import com.dratarel.offers.model.Teaser;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

import java.security.InvalidParameterException;
import java.util.Vector;

public final class GetTeasersCall extends OfferServiceCall {
    private static final String LOG_TAG = "PM.WSGetTeasers";
    private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
    private static final String GET_TEASERS = "getRetailerTeasers";
    private static final String GET_TEASERS_RESPONSE = "getRetailerTeasersResponse";

    private static final String RETAILER_ID = "retailerCountryId";
    private static final String DISPLAY_SIZE = "displaySize";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";

    private static final String TEASER = "teaser";
    private static final String TEASER_ID = "id";
    private static final String TEASER_TITLE = "title";
    private static final String TEASER_DESCRIPTION = "description";
    private static final String TEASER_IMAGE_ID = "imageId";
    private static final String TEASER_URL = "url";
    private static final String TEASER_VALID_FROM = "validFrom";
    private static final String TEASER_VALID_TILL = "validTill";

    /**
     * Captured from the display metrics in the constructor and sent inside the displaySize
     * element.
     */
    private int width;

    private int height;

    public GetTeasersCall(Context caller, Handler messageBus, String username, String password) {
        super(caller, messageBus, username, password);

        methodName = GET_TEASERS;

        DisplayMetrics metrics = caller.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    private static boolean parseTeasers(SoapObject response) {
        // The check runs before the list is replaced, so a reply with the wrong root keeps the
        // earlier teasers.
        if (!response.getName().equals(GET_TEASERS_RESPONSE)) {
            throw new InvalidParameterException("The response is not valid. Expected " + GET_TEASERS_RESPONSE + ".");
        }

        // A fresh list is published right away, so readers see teasers as they are added during
        // the loop below.
        OffersModel.teasers = new Vector<Teaser>();

        int teaserCount = response.getPropertyCount();

        for (int i = 0; i < teaserCount; i++) {
            try {
                PropertyInfo teaserResponseSegment = new PropertyInfo();
                response.getPropertyInfo(i, teaserResponseSegment);

                // Children with other names are skipped without affecting the result.
                if (teaserResponseSegment.getName().equals(TEASER)) {
                    SoapObject teaserProperty = (SoapObject) response.getProperty(i);

                    // Only id, title and imageId are required; a missing or malformed one throws,
                    // and that teaser is skipped by the catch below.
                    int id = getInt2(teaserProperty, TEASER_ID);
                    String title = getRequiredString(teaserProperty, TEASER_TITLE);
                    String description = getOptionalString(teaserProperty, TEASER_DESCRIPTION, true);
                    String imageId = getRequiredString(teaserProperty, TEASER_IMAGE_ID);
                    String url = getOptionalString(teaserProperty, TEASER_URL, true);
                    String validFrom = getOptionalString(teaserProperty, TEASER_VALID_FROM, true);
                    String validTill = getOptionalString(teaserProperty, TEASER_VALID_TILL, true);

                    Teaser teaser = new Teaser(id, title, description, imageId, url, validFrom, validTill);

                    OffersModel.teasers.add(teaser);
                }
            } catch (Exception e) {
            }
        }

        // Example: three teaser elements where one lacks an imageId give a list of two and true;
        // if all three fail, the list is empty and the result is false.
        return OffersModel.teasers.size() > 0;
    }

    /**
     * A failed call counts as "no teasers" (705), so the caller still shows its content.
     */
    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
        Message message = new Message();
        message.what = 705;
        handler.sendMessage(message);
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        // StoreModel.currentRetailer must be set before the request is built.
        int retailerId = StoreModel.currentRetailer.getId();

        xmlRequest.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
        xmlRequest.addProperty(RETAILER_ID, Integer.valueOf(retailerId));

        // The nested element uses the request's own namespace so its height and width children are
        // sent in the same namespace as the other request fields.
        SoapObject displaySize = new SoapObject(xmlRequest.getNamespace(), DISPLAY_SIZE);
        displaySize.addProperty(HEIGHT, Integer.valueOf(height));
        displaySize.addProperty(WIDTH, Integer.valueOf(width));

        xmlRequest.addProperty(DISPLAY_SIZE, displaySize);
    }

    @Override
    protected final void handleResponse(SoapObject response) {
        String info = "callDone: " + response.toString();
        boolean retVal;

        try {
            // A wrong root name throws from parseTeasers and ends up as 705, the same as an empty
            // reply.
            retVal = parseTeasers(response);
        } catch (Exception e) {
            info = e.toString();
            retVal = false;
        }


        Message message = new Message();

        if (retVal) {
            message.what = 706;
        } else {
            message.what = 705;
        }

        handler.sendMessage(message);
    }
}

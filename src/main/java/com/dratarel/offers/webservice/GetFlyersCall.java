/*
 * Fetches every flyer of the store currently picked from favourites, sized for the device screen,
 * and stores them in OffersModel.flyers. The screen size is read once in the constructor and sent
 * in prepareRequest along with the store id. handleResponse rebuilds the flyer list and posts 712
 * on success or 713 on any parse failure, and reportError posts 713 as well.
 */
package com.dratarel.offers.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.dratarel.offers.model.Flyer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.stores.locator.StoreModel;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class GetFlyersCall extends OfferServiceCall {
    /**
     * Screen width and height in pixels, captured at construction so the request asks for flyers
     * that fit this display.
     */
    private int width;

    private int height;

    public GetFlyersCall(Context activity, Handler messageBus, String username, String password) {
        // The two-argument super constructor followed by setCredentials does the same setup as the
        // four-argument constructor of the base class.
        super(activity, messageBus);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        methodName = "getAllRetailerFlyers";
        setCredentials(username, password);
    }

    @Override
    protected final void prepareRequest(SoapObject xmlRequest) {
        // Reads the selected store when the request is built, so
        // StoreModel.storeSelectedFromFavourites must be set before the call runs.
        xmlRequest.addProperty("retailerShopId", Integer.valueOf(StoreModel.storeSelectedFromFavourites.getIdNumber()));
        xmlRequest.addProperty("height", Integer.valueOf(height));
        xmlRequest.addProperty("width", Integer.valueOf(width));
    }

    @Override
    protected final void handleResponse(SoapObject response) {
        boolean success = true;

        try {
            String tag = "getAllRetailerFlyers";
            String stringRes = response.getName();

            if (stringRes.equals(tag + "Response")) {
                String tag2 = "flyer";
                int flyersListLength = response.getPropertyCount();
                // The list is replaced before parsing, so a failure partway through leaves only
                // the flyers parsed before the bad element, not the previous list.
                OffersModel.flyers = new ArrayList<Flyer>(flyersListLength);
                for (int i = 0; i < flyersListLength; i++) {
                    PropertyInfo soapObjectChild = new PropertyInfo();
                    response.getPropertyInfo(i, soapObjectChild);

                    if (soapObjectChild.getName().equals(tag2)) {
                        SoapObject flyerProperties = (SoapObject) response.getProperty(i);
                        int id = getInt2(flyerProperties, "id");
                        String from = getOptionalString(flyerProperties, "validFrom", true);
                        String till = getOptionalString(flyerProperties, "validTill", true);
                        SoapObject pagesProperty = (SoapObject) flyerProperties.getProperty("retailerFlyerPages");
                        Flyer flyer = new Flyer(id, from, till, pagesProperty);
                        OffersModel.flyers.add(flyer);
                    } else {
                        // Unlike the offer download, a single unexpected child aborts the whole
                        // parse and reports failure.
                        throw new InvalidParameterException("The response is not valid. Expected tag: " + tag2);
                    }
                }
            } else {
                throw new InvalidParameterException("The response is not valid. Expected tag: " + tag + "Response");
            }
        } catch (Exception ignored) {
            // Any missing id, failed cast or wrong tag ends up here and produces 713.
            success = false;
        }

        Message message = new Message();

        if (success) {
            message.what = 712;
        } else {
            message.what = 713;
        }

        handler.sendMessage(message);
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode) {
        Message message = new Message();
        message.what = 713;
        handler.sendMessage(message);
    }
}

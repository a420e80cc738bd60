/*
 * Base class for the offer web service calls: it picks the endpoint URL, sets the SOAP namespace
 * and provides helpers that read fields out of reply elements. Subclasses supply the method name,
 * the request fields and what to do with the reply. Both helpers build on getOptionalString's null
 * check: getRequiredString turns a missing field into an InvalidParameterException, and getInt2
 * also throws NumberFormatException for non-numeric text.
 */
package com.dratarel.offers.webservice;

import android.content.Context;
import android.os.Handler;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.security.InvalidParameterException;

public abstract class OfferServiceCall extends WSCaller {
    private static final String LOG_TAG = "PM.WSOfferFinder";

    public OfferServiceCall(Context caller, Handler messageBus) {
        super(caller, messageBus);
    }

    public OfferServiceCall(Context caller, Handler messageBus, String username, String password) {
        super(caller, messageBus);

        setCredentials(username, password);
    }

    @Override
    protected final void runInBackground() {
        // Internal service
        if (internal) {
            // The internal branch uses a fixed URL and leaves ImageManager.prefixUrl as it was;
            // only the other branch sets the image prefix.
            serviceUrl = "http://offerfinder.example:8380/server-internal-3_3/ws/MobileOfferFinderManager";
        } else {
            // Use the version checker to pick the production url
            serviceUrl = VersionChecker.getOfferFinderServiceUrl();
            // The image prefix is built from the service-supplied download URL with a query
            // parameter appended, and is shared by everything that uses ImageManager.
            ImageManager.prefixUrl = VersionChecker.getImageDownloadUrl() + "?pid=";
        }
    }

    @Override
    protected final void setNamespace(Context activity) {
        namespace = activity.getString(R.string.serviceNamespace_offer);
    }

    protected static String getOptionalString(SoapObject start, String field, boolean isOptional) {
        String stringValue;
        // Only a null result is treated as missing; any non-null value is converted with toString,
        // so an element with empty text gives a string, not null.
        SoapPrimitive soapValue = getSoapValue(start, field);

        if (soapValue == null) {
            if (isOptional) {
                stringValue = null;
            } else {
                throw new InvalidParameterException("Missing the " + field + " element in the reply.");
            }
        } else {
            stringValue = soapValue.toString();
        }

        return stringValue;
    }

    protected static int getInt2(SoapObject start, String field) {
        int retVal;
        SoapPrimitive soapValue = getSoapValue(start, field);

        if (soapValue == null) {
            throw new InvalidParameterException("Missing the " + field + " element in the reply.");
        } else {
            // Example: an element with text "42" gives 42; text "4.2" or "" throws
            // NumberFormatException, which callers treat like a missing field.
            retVal = Integer.parseInt(soapValue.toString());
        }

        return retVal;
    }

    protected static String getRequiredString(SoapObject start, String field) {
        return getOptionalString(start, field, false);
    }
}

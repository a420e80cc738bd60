/*
 * Web-service call that fetches the global payment limits for the country given by
 * RegistrationManager.getClientId and copies them into RegistrationModel.regOptions.
 * handleResponse walks the globalPaymentLimit element. It stores the transaction and clearance
 * limits, and it reads the currency symbol and whether the symbol sits to the left from the nested
 * currency element. Each value is set only when its element is present, so a missing one keeps
 * whatever regOptions held before. Success posts 745.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class GlobalPaymentLimitsRequest extends WSCaller
{
    private static final String REQUEST = "getGlobalPaymentLimitsForCountry";
    private static final String TAG_COUNTRY_CODE = "countryCode";
    private static final String TAG_GLOBAL_PAYMENT_LIMIT = "globalPaymentLimit";
    private static final String TAG_TRX_LIMIT = "trxLimit";
    private static final String TAG_CURRENCY = "currency";
    private static final String TAG_CURRENCY_SYMBOL = "s";
    private static final String TAG_CURRENCY_SYMBOL_AT_LEFT = "l";
    private static final String TAG_CLEARANCE_LIMIT = "clearanceLimit";

    public GlobalPaymentLimitsRequest(Context context, Handler handler, String username, String password)
    {
        super(context, handler, username, password);
        methodName = REQUEST;
    }

    @Override
    protected final void runInBackground()
    {
        serviceUrl = VersionChecker.getUserServiceUrl();
    }

    @Override
    protected final void setNamespace(Context context)
    {
        namespace = context.getString(R.string.serviceNamespace_mobileuser);
    }

    @Override
    protected final void prepareRequest(SoapObject request)
    {
        request.addProperty("countryCode", RegistrationManager.getClientId());
    }

    @Override
    protected final void handleResponse(SoapObject response)
    {
        // A response without globalPaymentLimit changes nothing but still posts 745.
        if (response.hasProperty("globalPaymentLimit"))
        {
            SoapObject globalPaymentLimit = (SoapObject)response.getProperty("globalPaymentLimit");
            if (globalPaymentLimit.hasProperty("trxLimit"))
            {
                String value = globalPaymentLimit.getPropertySafelyAsString("trxLimit");
                // Limits are kept as the strings the server sent, not parsed into numbers.
                RegistrationModel.regOptions.setTrxLimit(value);
            }
            if (globalPaymentLimit.hasProperty("clearanceLimit"))
            {
                String value = globalPaymentLimit.getPropertySafelyAsString("clearanceLimit");
                RegistrationModel.regOptions.setClearanceLimit(value);
            }
            if (globalPaymentLimit.hasProperty("currency"))
            {
                // currency is cast to SoapObject, so it must arrive as a nested element rather
                // than a plain value.
                SoapObject currency = (SoapObject)globalPaymentLimit.getProperty("currency");
                if (currency.hasProperty("s"))
                {
                    String value = currency.getPropertySafelyAsString("s");
                    RegistrationModel.regOptions.setCurrencySymbol(value);
                }
                if (currency.hasProperty("l"))
                {
                    String value = currency.getPropertySafelyAsString("l");
                    // Only the exact string "true" sets the flag, so "false", "1" or "TRUE" give
                    // false.
                    RegistrationModel.regOptions.setCurrencySymbolAtLeft(value.equals("true"));
                }
            }
        }
        Message message = new Message();
        message.what = 745;
        handler.sendMessage(message);
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode)
    {
        // Like its sibling requests, any error has its own code, which the screens handle.
        Message message = new Message();
        message.what = 746;
        handler.sendMessage(message);
    }
}

/*
 * Web-service call that asks the user service for the IBAN and BIC matching the bank number and
 * account held in RegistrationModel.ident, and writes them back there. WSCaller drives it.
 * runInBackground picks the user service URL, setNamespace reads the mobile user namespace from
 * resources and prepareRequest adds the two fields. handleResponse then posts 736, or reportError
 * posts 737.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class BankIdentificationRequest extends WSCaller
{
    public static final String REQUEST = "getBankIdentification";
    public static final String TAG_USER = "user";
    public static final String TAG_BANK_IDENTIFICATION = "bankIdentification";
    public static final String TAG_BANK_ACCOUNT = "bankAccount";
    public static final String TAG_BANK_NUMBER = "bankNumber";
    public static final String TAG_IBAN = "iban";
    public static final String TAG_BIC = "bic";

    public BankIdentificationRequest(Context context, Handler handler, String username, String password)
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
        // RegistrationModel.ident must be set before the call starts, since both values are read
        // from it here.
        request.addProperty(TAG_BANK_NUMBER, RegistrationModel.ident.getBankNumber());
        request.addProperty(TAG_BANK_ACCOUNT, RegistrationModel.ident.getBankAccount());
    }

    @Override
    protected final void handleResponse(SoapObject response)
    {
        String iban = null;
        String bic = null;
        
        if (response.hasProperty(TAG_BANK_IDENTIFICATION))
        {
            SoapObject bankIdentification = (SoapObject)response.getProperty(TAG_BANK_IDENTIFICATION);
            
            if (bankIdentification.hasProperty(TAG_IBAN))
                iban = bankIdentification.getPropertySafelyAsString(TAG_IBAN);
            
            if (bankIdentification.hasProperty(TAG_BIC))
                bic = bankIdentification.getPropertySafelyAsString(TAG_BIC);
                
            // Both values must be present. An IBAN without a BIC, or the reverse, leaves ident
            // unchanged.
            if (iban != null && bic != null)
            {
                RegistrationModel.ident.setIban(iban);
                RegistrationModel.ident.setBic(bic);
            }
        }
        
        // 736 is posted even when nothing was stored, so a receiver cannot tell a full answer from
        // an empty one by its code.
        Message message = new Message();
        message.what = 736;
        handler.sendMessage(message);
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode)
    {
        Message message = new Message();
        message.what = 737;
        handler.sendMessage(message);
    }
}

/*
 * Sends the two payment security codes held in RegistrationModel.secureCodes to the user web
 * service, logging in with the credentials stored in RegistrationManager. The response content is
 * not read: any successful call sends 730 to the handler, and any error sends 731.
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

/**
 * saves payment security codes
 */
public final class SavePaymentCodesRequest extends WSCaller {

    /**
     * SOAP operation name, copied into methodName by the constructor.
     */
    private static final String REQUEST = "savePaymentSecureCodes";

    // tags of request
    private static final String TAG_PAYMENT_SECURITY_CODES = "paymentSecurityCodes";

    private static final String TAG_SMS_SECURE_CODE = "smsSecureCode";

    private static final String TAG_ACCOUNT_SECURE_CODE = "accountSecureCode";

    /**
     * constructor
     * 
     * @param context - the context in which the application runs
     * @param handler - set to pass and receive data/status asynchronously
     */
    public SavePaymentCodesRequest(Context context, Handler handler) {

        // The credentials are read from RegistrationManager's static fields at construction, so
        // they must be set before this object is created.
        super(context, handler, RegistrationManager.userName, RegistrationManager.password);

        methodName = REQUEST;
    }

    @Override
    protected void runInBackground() {
        // The endpoint is resolved from VersionChecker at run time.
        serviceUrl = VersionChecker.getUserServiceUrl();
    }

    @Override
    protected void setNamespace(Context context) {
        namespace = context.getString(R.string.serviceNamespace_mobileuser);
    }

    @Override
    protected void reportError(Exception ex, SoapFault fault, int messageCode) {
        Message message = new Message();
        // Every error sends 731; the exception, the fault and messageCode are not passed on.
        message.what = 731;
        handler.sendMessage(message);
    }

    // preparing request by filling out all parameters into request document
    @Override
    protected void prepareRequest(SoapObject request) {

        SoapObject paymentSecurityCodesTree = new SoapObject(request.getNamespace(), TAG_PAYMENT_SECURITY_CODES);

        String smsSecureCode = RegistrationModel.secureCodes.getCode();
        String accountSecureCode = RegistrationModel.secureCodes.getSecondCode();

        // A null code is left out of the request instead of being sent as an empty element.
        if (smsSecureCode != null) {
            paymentSecurityCodesTree.addProperty(TAG_SMS_SECURE_CODE, smsSecureCode);
        }
        if (accountSecureCode != null) {
            paymentSecurityCodesTree.addProperty(TAG_ACCOUNT_SECURE_CODE, accountSecureCode);
        }

        // The container is always attached, so with both codes null an empty paymentSecurityCodes
        // element is sent.
        request.addProperty(TAG_PAYMENT_SECURITY_CODES, paymentSecurityCodesTree);
    }

    @Override
    protected void handleResponse(SoapObject response) {

        // notify user interface that processing is done
        Message message = new Message();
        // 730 is sent without looking at the response.
        message.what = 730;
        handler.sendMessage(message);
    }
}

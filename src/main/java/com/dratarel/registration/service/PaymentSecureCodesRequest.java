/*
 * Web-service call that fetches the user's payment secure codes and whether they are already
 * committed. handleResponse reads the paymentSecurityCodes element and saves non-empty SMS and
 * account codes to the code_sms and code_account preferences. It puts a new SecureCodes in
 * RegistrationModel.secureCodes. It sets the paymentActivation preference to PAYMENT_OK when the
 * codes are committed and to ACTIVATE_PAYMENT when they are not. It posts 732 after any response
 * and 733 on error.
 */
package com.dratarel.registration.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationModel;
import com.dratarel.registration.model.SecureCodes;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.SoapFault;

public final class PaymentSecureCodesRequest extends WSCaller
{

    private static final String REQUEST = "getPaymentSecureCodes";
    private static final String TAG_PAYMENT_SECURITY_CODES = "paymentSecurityCodes";
    private static final String TAG_SMS_SECURE_CODE = "smsSecureCode";
    private static final String TAG_ACCOUNT_SECURE_CODE = "accountSecureCode";
    private static final String TAG_SECURE_CODES_COMMITTED = "secureCodesCommitted";
    /**
     * Holds the constructor's context for the paymentActivation writes, while the code writes use
     * the inherited context field.
     */
    private Context context2;
    
    public PaymentSecureCodesRequest(Context context, Handler handler, String username, String password)
    {
        super(context, handler, username, password);
        methodName = REQUEST;
        context2 = context;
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
    }

    @Override
    protected final void handleResponse(SoapObject response)
    {
        SecureCodes secureCodes = null;
        
        if (response.hasProperty(TAG_PAYMENT_SECURITY_CODES))
        {
            SoapObject paymentSecurityCodes = (SoapObject)response.getProperty(TAG_PAYMENT_SECURITY_CODES);
            
            String smsCode = null;
            
            if (paymentSecurityCodes.hasProperty(TAG_SMS_SECURE_CODE))
            {
                smsCode = paymentSecurityCodes.getPropertySafelyAsString(TAG_SMS_SECURE_CODE);
                // Skips the empty string and "anyType{}", the text an empty element renders as, so
                // a blank reply does not overwrite a stored code.
                if (!"".equals(smsCode) && !"anyType{}".equals(smsCode))
                    AppPreferences.setString(context, "code_sms", smsCode);
            }
            
            String accountCode = null;
            if (paymentSecurityCodes.hasProperty(TAG_ACCOUNT_SECURE_CODE))
            {
                accountCode = paymentSecurityCodes.getPropertySafelyAsString(TAG_ACCOUNT_SECURE_CODE);
                if (!"".equals(accountCode) && !"anyType{}".equals(accountCode))
                    AppPreferences.setString(context, "code_account", accountCode);
            }
            
            boolean secureCodesCommited = false;
            if (paymentSecurityCodes.hasProperty(TAG_SECURE_CODES_COMMITTED))
            {
                String commited =paymentSecurityCodes.getPropertySafelyAsString(TAG_SECURE_CODES_COMMITTED);
                // Only an exact "true" marks the codes as committed.
                secureCodesCommited = commited.equals("true");
            }
            // The model still receives the raw strings, including "" or "anyType{}", because the
            // checks above guard only the preferences.
            secureCodes = new SecureCodes();
            if (smsCode != null)
                secureCodes.setCode(smsCode);
            if (accountCode != null)
                secureCodes.setSecondCode(accountCode);
            secureCodes.setVerified(secureCodesCommited);
            RegistrationModel.secureCodes = secureCodes;
            // Example: secureCodesCommitted = true stores PAYMENT_OK, and a missing or any other
            // value stores ACTIVATE_PAYMENT.
            if (secureCodesCommited)
                AppPreferences.setString(context2, "paymentActivation", "PAYMENT_OK");
            else
                AppPreferences.setString(context2, "paymentActivation", "ACTIVATE_PAYMENT");
        }
        // Without paymentSecurityCodes nothing changes, yet 732 is still posted.
        Message message = new Message();
        message.what = 732;
        handler.sendMessage(message);
    }

    @Override
    protected final void reportError(Exception ex, SoapFault fault, int messageCode)
    {
        Message message = new Message();
        message.what = 733;
        handler.sendMessage(message);
    }
}

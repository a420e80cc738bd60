/*
 * Registers the user and this app installation with the registerUser service. prepareRequest sends
 * the parent's user and captcha elements plus a mobileApplication element built from the device
 * info. handleResponse clears earlier invalid items, then lets checkInvalidInputs decide. On
 * success it stores the returned mobile registration and posts 909. Rejected fields post 908, and
 * a malformed reply or any exception posts 920.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.DeviceInfo;
import com.dratarel.registration.model.RegistrationManager;

import java.security.InvalidParameterException;

public final class RegisterUserCaller extends CheckUserRegistrationCaller {
    private static final String MOBILE_APPLICATION = "mobileApplication";
    private static final String MOBILE_REGISTRATION = "mobileRegistration";
    private static final String REGISTER_USER = "registerUser";
    private static final String REGISTRATION_RESPONSE = "registrationResponse";
    /**
     * Taken from RegistrationManager.registrationInfoMobile when the caller is constructed.
     */
    protected DeviceInfo registrationInfo;
    
    public RegisterUserCaller(Context context, Handler handler) {
        super(context, handler);
        registrationInfo = RegistrationManager.registrationInfoMobile;
        methodName = REGISTER_USER;
    }

    @Override
    protected final void prepareRequest(org.ksoap2.serialization.SoapObject request) {
        // The parent's user and captcha properties are added first, so mobileApplication follows
        // them in the request.
        super.prepareRequest(request);
        org.ksoap2.serialization.SoapObject mobileApp = new org.ksoap2.serialization.SoapObject(namespace, MOBILE_APPLICATION);
        mobileApp.addProperty("a", registrationInfo.appId);
        mobileApp.addProperty("b", registrationInfo.appName);
        mobileApp.addProperty("av", registrationInfo.clientKey);
        mobileApp.addProperty("pf", registrationInfo.platformId);
        mobileApp.addProperty("pv", registrationInfo.platformVersion);
        mobileApp.addProperty("ma", registrationInfo.manufacturer);
        mobileApp.addProperty("mo", registrationInfo.model);
        request.addProperty(MOBILE_APPLICATION, mobileApp);
    }

    @Override
    protected final void handleResponse(org.ksoap2.serialization.SoapObject response) {
        boolean isSuccess;
        RegistrationManager.clearInvalidItems();
        
        Message message = new Message();
        try {
            isSuccess = checkInvalidInputs(response);
            message.what = (isSuccess ? 909 : 908);
        } catch (Exception ex) {
            message.what = 920;
        }
        
        handler.sendMessage(message);
    }

    /**
     * Unlike the parent, the reply is nested: registrationResponse holds either
     * mobileRegistration, meaning success, or invalidInputItems. A missing registrationResponse,
     * or neither child present, throws InvalidParameterException, which handleResponse reports as
     * 920.
     */
    @Override
    public final boolean checkInvalidInputs(org.ksoap2.serialization.SoapObject response) {
        org.ksoap2.serialization.SoapObject registrationResponse = getSoapObject(response, REGISTRATION_RESPONSE);
        
        if (registrationResponse != null) {	
            org.ksoap2.serialization.SoapObject mobileRegistration = getSoapObject(registrationResponse, MOBILE_REGISTRATION);
            if (mobileRegistration != null) {
                String userName = getSoapValue(mobileRegistration, "u").toString();
                String password = getSoapValue(mobileRegistration, "p").toString();
                String key      = getSoapValue(mobileRegistration, "id").toString();
                
                if (userName == null || password == null || key == null)
                    throw new InvalidParameterException("Missing reply data content.");
                else {
                	// Cleared again on success, so no earlier rejects remain recorded alongside
                	// the newly stored registration.
                	RegistrationManager.clearInvalidItems();
                    PhoneRegistration.setMobileRegistration(userName, password, key);
                    return true;
                }
            } else {
                org.ksoap2.serialization.SoapObject invalidItems = getSoapObject(registrationResponse, "invalidInputItems");
                if (invalidItems != null) {
                  // The boolean from processInvalidItems is ignored here. An invalidInputItems
                  // element always yields false, even an empty one, which the parent would treat
                  // as success.
                  processInvalidItems(invalidItems);
                  return false;
                } else {
                    throw new InvalidParameterException("Missing either the mobileRegistration or the invalidInputItems element in the reply.");
                }
            }
        } else {
            throw new InvalidParameterException("Missing the registrationResponse element in the reply.");
        }
    }
}

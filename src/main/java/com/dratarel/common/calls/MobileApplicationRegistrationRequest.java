/*
 * Registers the mobile application for an already registered portal user through a SOAP call that
 * follows the WSCaller hooks. The constructor stores the credentials and sets the method name, and
 * runInBackground picks the endpoint that VersionChecker parsed. prepareRequest fills the outer
 * request with the portal login and device id, plus a nested registrationRequest built from
 * RegistrationManager and stored preferences. handleResponse stores the returned login through
 * PhoneRegistration, and the outcome reaches the caller only as a Message code on the supplied
 * handler.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.model.AppPreferences;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.registration.model.DeviceInfo;
import com.dratarel.registration.model.PortalCredentials;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;

import java.security.InvalidParameterException;

public final class MobileApplicationRegistrationRequest extends WSCaller {
	private final static String REGISTER_USER = "registerMobileApplicationForRegisteredUser";

	private static final String MOBILE_APPLICATION = "r";

	PortalCredentials credentials;
	DeviceInfo deviceInfo;

	public MobileApplicationRegistrationRequest(Context context, Handler handler, PortalCredentials credentials, DeviceInfo deviceInfo){
		super(context, handler);
		this.methodName = REGISTER_USER;

		this.credentials = credentials;
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected final void runInBackground() {
		// Reads the endpoint when the call runs, so VersionChecker.checkVersion must already have
		// parsed a MOBILE_DEVICE_REGISTRATION_SERVICE entry; before that this is null.
		this.serviceUrl = VersionChecker.getOpenMobileDeviceServiceUrl();
	}

	@Override
	protected final void setNamespace(Context context) {
		namespace = "http://registration.open.mobile.server.dratarel.com/";
	}

	@Override
	protected final void prepareRequest(SoapObject r) {
		r.addProperty("portalUsername", credentials.username);
		r.addProperty("portalPassword", credentials.password);
		r.addProperty("mobileDeviceId", credentials.deviceId);

		// The nested registrationRequest uses the outer request's namespace, and its values come
		// from the static RegistrationManager.registrationInfoMobile, which must be filled before
		// this runs.
		SoapObject request = new SoapObject(r.getNamespace(),
		"registrationRequest");

		request.addProperty("mobileApplication",RegistrationManager.registrationInfoMobile.appId);
		request.addProperty("brand",RegistrationManager.registrationInfoMobile.appName);
        request.addProperty("applicationVersion",RegistrationManager.registrationInfoMobile.clientKey);
        request.addProperty("platform",RegistrationManager.registrationInfoMobile.platformId);
        request.addProperty("platformVersion",RegistrationManager.registrationInfoMobile.platformVersion);
        // This is the one field taken from stored preferences, under the key device_imei.
        request.addProperty("imei",AppPreferences.getString2(context, "device_imei"));
        request.addProperty("serialNumber",RegistrationManager.registrationInfoMobile.imei);
        request.addProperty("manufacturer",RegistrationManager.registrationInfoMobile.manufacturer);
        request.addProperty("model",RegistrationManager.registrationInfoMobile.model);
        request.addProperty("countryAlpha2",RegistrationManager.getClientId());
        request.addProperty("languageAlpha2",RegistrationManager.getClientKey());

		r.addProperty("registrationRequest", request);
	}

	@Override
	protected final void handleResponse(SoapObject response) {

			String LOG_TAG = response.toString();
			Message messageObj = new Message();
			try {

				// A reply without registrationResponse is turned into an exception, so it takes
				// the same 920 path as any other failure.
				SoapObject registrationResponse = this.getSoapObject(response, "registrationResponse");
				if ( registrationResponse == null ){
					throw new InvalidParameterException("Missing the registrationResponse element in the reply.");
				}

				String username = this.getSoapValue(registrationResponse,"username").toString();
				String password = this.getSoapValue(registrationResponse,"password").toString();
				String registrationId = this.getSoapValue(registrationResponse, "registrationId").toString();

				if (username == null || password == null ) {
					throw new InvalidParameterException("Missing reply data content.");
				}

				// Both updates happen only after all three values were read, so a failed reply
				// leaves the earlier registration state as it was.
				RegistrationManager.clearInvalidItems();
				PhoneRegistration.setMobileRegistration(username, password, registrationId);
				messageObj.what = 913;
			}
			catch (Exception e)
			{
				messageObj.what = 920;
			}

			// Sent on both paths with no payload: what is 913 on success and 920 on any exception.
			this.handler.sendMessage(messageObj);
		}
}

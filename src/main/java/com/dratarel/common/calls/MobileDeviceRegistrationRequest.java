/*
 * Registers a phone for a registered portal user over SOAP, following the WSCaller hooks.
 * prepareRequest sends the portal login and a nested mobileDeviceRegistrationRequest with brand,
 * client id, phone name, an optional number and the serial, and it remembers the name it sent.
 * handleResponse copies the returned mobileDeviceId and that name onto the same RegisteredPhone
 * and publishes it as PhoneRegistration.registeredPhone. It then posts 607, 608 or 920 to the
 * handler, depending on RegistrationManager's invalid items and on exceptions.
 */
package com.dratarel.common.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.AppConfig;
import com.dratarel.common.model.PhoneRegistration;
import com.dratarel.common.model.RegisteredPhone;
import com.dratarel.registration.model.RegistrationManager;

import org.ksoap2.serialization.SoapObject;

public final class MobileDeviceRegistrationRequest extends WSCaller {

	// Tags used in the request and the returned XML output
	private final static String REQUEST = "registerMobileDeviceForRegisteredUser";
	private final static String TAG_USER = "portalUsername";
	private final static String TAG_PASSWORD = "portalPassword";
	private final static String TAG_MOBILE_DEVICE_REGISTRATION_REQUEST = "mobileDeviceRegistrationRequest";
	private final static String TAG_SERIAL = "serialNumber";
	private final static String TAG_PHONE_NAME = "phoneName";
	private final static String TAG_PHONE_NUMBER = "phoneNumber";
	private final static String TAG_TYPE = "type";
	private final static String TAG_BRAND = "brand";
	private final static String TAG_MOBILE_DEVICE_ID = "mobileDeviceId";
	private final static String TAG_MOBILE_DEVICE_REGISTRATION_RESPONSE = "mobileDeviceRegistrationResponse";
	private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
	private static final String TAG_KEY = "key";
	private static final String TAG_INVALID_INPUT_ITEMS = "invalidInputItems";
	private static final String TAG_REGISTRATION = "registration";

	private String username = null;
	private String password = null;
	private RegisteredPhone phone = null;
	/**
	 * Captured in prepareRequest and written back in handleResponse, so the phone keeps the name
	 * that was actually sent, even if its name changes in between.
	 */
	private String phoneName = null;

	public MobileDeviceRegistrationRequest(Context context, Handler handler,
			RegisteredPhone phone, String username, String password) {
		super(context, handler);
		this.methodName = REQUEST;
		this.phone = phone;
		this.username = username;
		this.password = password;
	}

	@Override
	protected final void runInBackground() {
		// getInstance only makes sure the singleton exists; the endpoint is a static field filled
		// by an earlier checkVersion and is null until then.
		VersionChecker.getInstance();
		this.serviceUrl = VersionChecker.getOpenMobileDeviceServiceUrl();
	}

	@Override
	protected final void setNamespace(Context context) {
		namespace = "http://registration.open.mobile.server.dratarel.com/";
	}

	@Override
	protected final void prepareRequest(SoapObject r) {
		r.addProperty(TAG_USER, this.username);
		r.addProperty(TAG_PASSWORD, this.password);

		SoapObject request = new SoapObject(r.getNamespace(),TAG_MOBILE_DEVICE_REGISTRATION_REQUEST);
		request.addProperty(TAG_BRAND,AppConfig.getBrandName(context));
		request.addProperty(TAG_COUNTRY_ALPHA2, RegistrationManager.getClientId());
		phoneName = this.phone.getPhoneName();
		request.addProperty(TAG_PHONE_NAME, phoneName);

		// The phone number is added only when it is neither null nor empty, so no empty
		// phoneNumber element is ever sent.
		if ( !(this.phone.getPhoneNumber() == null) && !this.phone.getPhoneNumber().equals("")){
			request.addProperty(TAG_PHONE_NUMBER, this.phone.getPhoneNumber());
		}
		request.addProperty(TAG_SERIAL, this.phone.getSerialNumber());

		r.addProperty("mobileDeviceRegistrationRequest", request);
	}

	@Override
	protected final void handleResponse(SoapObject response) {
			Message messageObj = new Message();
			try {
				// A reply without mobileDeviceRegistrationResponse is not treated as an error: the
				// phone is left unchanged, and the code still depends only on the invalid items.
				if (response.hasProperty(TAG_MOBILE_DEVICE_REGISTRATION_RESPONSE)) {
					SoapObject reply = (SoapObject) response.getProperty(TAG_MOBILE_DEVICE_REGISTRATION_RESPONSE);
					String deviceId = reply.getPropertyAsString(TAG_MOBILE_DEVICE_ID);
					this.phone.setDeviceId(deviceId);
					this.phone.setPhoneName(phoneName);
					PhoneRegistration.registeredPhone = this.phone;
				}
				// 607 when RegistrationManager reports no invalid items, 608 otherwise; this class
				// never changes that list itself.
				if (RegistrationManager.hasInvalidItems() == false) {
					messageObj.what = 607;
				} else {
					messageObj.what = 608;
				}
			}
			catch (Exception e)
			{
				// Any exception, including a reply element that cannot be cast to SoapObject,
				// sends 920.
				messageObj.what = 920;
			}
			this.handler.sendMessage(messageObj);
		}
}

package com.dratarel.registration.model;

/**
 * Portal login used to provision this device (PhoneRegistration.registrationInfoUserBasic).
 */
public final class PortalCredentials {
	public String username;
	public String password;
	/** Server id of the mobile device the application is registered for; "0" before one is known. */
	public String deviceId;
	/** Id of a device listed by GetMobileDevicesCaller. */
	public String clientKey;

	public PortalCredentials(String username, String password, String deviceId) {
		this.username = username;
		this.password = password;
		this.deviceId = deviceId;
	}
}

package com.dratarel.common.model;

/**
 * A mobile device registered for the user's portal account. Its number is the device id the
 * server gave it, which provisioning sends back; its device id is the device's own id (the
 * device_imei preference), which registration sends as serial number.
 */
public final class RegisteredPhone {

	private String phoneNumber;
	private String phoneName;
	private final String deviceId;

	public RegisteredPhone(String phoneNumber, String phoneName, String deviceId) {
		this.phoneNumber = phoneNumber;
		this.phoneName = phoneName;
		this.deviceId = deviceId;
	}

	/** A phone about to be registered: its name, the device's own id and the number typed in. */
	public RegisteredPhone(String phoneName, String deviceId, String phoneNumber, byte unused) {
		this(phoneNumber, phoneName, deviceId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** The id the server gave the registered phone becomes its number. */
	public void setDeviceId(String serverId) {
		this.phoneNumber = serverId;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getSerialNumber() {
		return deviceId;
	}
}

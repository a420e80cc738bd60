package com.dratarel.common.model;

/**
 * A mobile device registered for the user's portal account. Its number is the device id the
 * server gave it, which provisioning sends back.
 */
public final class RegisteredPhone {

	private String deviceId;
	private String phoneName;
	private final String serialNumber;

	public RegisteredPhone(String deviceId, String phoneName, String serialNumber) {
		this.deviceId = deviceId;
		this.phoneName = phoneName;
		this.serialNumber = serialNumber;
	}

	public RegisteredPhone(String deviceId, String phoneName, String serialNumber, byte unused) {
		this(deviceId, phoneName, serialNumber);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return deviceId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}

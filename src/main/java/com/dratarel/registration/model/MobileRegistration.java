/*
 * Read-only holder for the stored registration row: captcha id and image, plus the user name,
 * password and uid that RegistrationDbAdapter hands over already decrypted.
 */
package com.dratarel.registration.model;

public final class MobileRegistration {
	private String captchaId = "";
	private byte[] captcha = null;
	private String userName = "";
    private String password = "";
	private String uid = "";
	
	/**
	 * The no-argument form leaves every string empty and the captcha null.
	 */
	public MobileRegistration() {
		
	}

	public MobileRegistration(String captchaId, byte[] captcha,	String userName, String password,String uid ) {
		this.captchaId = captchaId;
		this.captcha = captcha;
		this.userName = userName;
		this.password = password;
		this.uid = uid;	
		
	}

	public final String getCaptchaId() {
		return captchaId;
	}
	
	public final String getUserName() {
		return userName;
	}
    public final String getPassword() {
        return password;
    }
	public final String getUid() {
		return uid;
	}
}

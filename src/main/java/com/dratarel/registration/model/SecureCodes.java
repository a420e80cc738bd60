/*
 * Holds a pair of codes and whether they were verified; codes are stored as given but always read
 * back upper-cased.
 */
package com.dratarel.registration.model;

public final class SecureCodes {
	private String code = null;
	private String secondCode = null;

	private boolean verified = false;

	public SecureCodes() {
	}

	/**
	 * Both constructors start the pair as unverified.
	 */
	public SecureCodes(String code, String secondCode) {
		this.code = code;
		this.secondCode = secondCode;
		this.verified = false;
	}

	/**
	 * Null stays null; for example, a stored "ab12" returns "AB12".
	 */
	public final String getCode() {
		return (code != null) ? code.toUpperCase() : null;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final void setVerified(boolean verified) {
		this.verified = verified;
	}

	public final String getSecondCode() {
		return (secondCode != null) ? secondCode.toUpperCase() : null;
	}

	public final void setSecondCode(String secondCode) {
		this.secondCode = secondCode;
	}

	public final boolean isVerified() {
		return verified;
	}

}

package com.dratarel.qrinfo.barcode;

public final class EanRecord {
	
	/**
	 * Both fields start empty, so getValue gives an empty string until setValue is called.
	 */
	private String value = "";
	private String extra = "";
	
	public EanRecord() {
	}
	
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * @param e
	 *            the extra to set
	 */
	public void setExtra(String e) {
		extra = e;
	}
}

/*
 * Parcelable carrier of a captcha id and the value the user entered for it, so the pair can be
 * written to a Parcel and rebuilt from one.
 */
package com.dratarel.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationInfoCaptcha implements Parcelable {
	public String captchaId;
	public String captchaValue;

	/**
	 * Reads in the same order that writeToParcel writes, id first and then value; changing one
	 * order without the other swaps the fields.
	 */
	public RegistrationInfoCaptcha(Parcel parcel) {
		captchaId = parcel.readString();
		captchaValue = parcel.readString();
	}

	private RegistrationInfoCaptcha(String captchaId, String captchaValue) {
		this.captchaId = captchaId;
		this.captchaValue = captchaValue;
	}

	public RegistrationInfoCaptcha() {
		this("", "");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(captchaId);
		parcel.writeString(captchaValue);
	}

	public static final Parcelable.Creator CREATOR = new RegistrationInfoCaptchaCreator();

}

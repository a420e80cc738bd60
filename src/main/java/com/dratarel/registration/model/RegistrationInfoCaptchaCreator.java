/*
 * Parcel factory behind RegistrationInfoCaptcha.CREATOR; it rebuilds instances through the Parcel
 * constructor and creates typed arrays.
 */
package com.dratarel.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistrationInfoCaptchaCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new RegistrationInfoCaptcha(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new RegistrationInfoCaptcha[size];
	}

}

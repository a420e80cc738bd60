package com.dratarel.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User name and password of a registration, passed between components as a Parcelable, like
 * RegistrationInfoCaptcha.
 */
public class RegistrationInfoUser implements Parcelable {
	public String userName;
	public String password;

	/**
	 * Used by RegistrationInfoUserCreator; reads in the order writeToParcel writes.
	 */
	RegistrationInfoUser(Parcel parcel, byte unused) {
		userName = parcel.readString();
		password = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(userName);
		parcel.writeString(password);
	}

	public static final Parcelable.Creator CREATOR = new RegistrationInfoUserCreator();
}

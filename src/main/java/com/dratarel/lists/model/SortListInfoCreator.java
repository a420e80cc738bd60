/*
 * Parcelable creator that rebuilds SortListInfo objects from a Parcel and allocates SortListInfo
 * arrays of the requested size.
 */
package com.dratarel.lists.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SortListInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SortListInfo(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SortListInfo[size];
	}
}

/*
 * Parcelable record of an id, name and sort order. ListsManager's saveItemOrder and saveListOrder
 * store each entry's index in the given list as that id's manual order.
 */
package com.dratarel.lists.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SortListInfo implements Parcelable {

	/**
	 * Item id for saveItemOrder, list id for saveListOrder.
	 */
	public long listId;
	public String name;
	public int sortOrder = -1;

	public static final Parcelable.Creator CREATOR = new SortListInfoCreator();

	public int describeContents() {
		return 0;
	}

	public SortListInfo(long listId, String name) {
		this.listId = listId;
		this.name = name;
	}

	public SortListInfo(long listId, String name, int sortOrder) {
		this.listId = listId;
		this.name = name;
		this.sortOrder = sortOrder;
	}

	private SortListInfo(Parcel in) {
		listId = in.readLong();
		name = in.readString();
		sortOrder = in.readInt();
	}

	// Used by the creator to read an instance from a parcel
	SortListInfo(Parcel in, byte marker) {
		// The marker byte is never read; it only gives the parcel constructor package visibility.
		this(in);
	}

	public void writeToParcel(Parcel parcel, int flags) {
		// Field order must match the private Parcel constructor.
		parcel.writeLong(listId);
		parcel.writeString(name);
		parcel.writeInt(sortOrder);
	}
}

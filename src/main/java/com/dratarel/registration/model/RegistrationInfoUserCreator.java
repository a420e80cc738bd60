/*
 * Rebuilds RegistrationInfoUser objects from a Parcel for Android's Parcelable mechanism and sizes
 * typed arrays of them.
 */
package com.dratarel.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistrationInfoUserCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel in)
  {
    return new RegistrationInfoUser(in, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new RegistrationInfoUser[size];
  }
}

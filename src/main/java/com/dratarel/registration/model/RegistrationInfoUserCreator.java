package com.dratarel.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistrationInfoUserCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new RegistrationInfoUser(paramParcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new RegistrationInfoUser[paramInt];
  }
}

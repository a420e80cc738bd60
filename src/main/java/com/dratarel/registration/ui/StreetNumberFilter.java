/*
 * Input filter for the street number field that rejects a whole insertion when any character is
 * not a letter, digit or space, or when it reaches source index 6 or beyond.
 */
package com.dratarel.registration.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class StreetNumberFilter
  implements InputFilter
{
  final PaymentRegistrationFragment fragment;

  StreetNumberFilter(PaymentRegistrationFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Returning an empty string drops the insertion; returning null keeps it unchanged.
   */
  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    String str;
    for (; start < end; start++) {
      if ((!Character.isLetterOrDigit(source.charAt(start)) && source.charAt(start) != ' ') || start > 5) {
        str = "";
        return str;
      }
    }

    str = null;
    return str;
  }
}

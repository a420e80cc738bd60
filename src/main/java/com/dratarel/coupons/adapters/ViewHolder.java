/*
 * Row views cached in a CouponAdapter row's tag to skip repeated lookups.
 */
package com.dratarel.coupons.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView newBadge;
    TextView validityText;
    TextView valueText;
    TextView titleText;
    ImageView imageView;
}

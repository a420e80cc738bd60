package com.dratarel.coupons.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row of the coupon list.
 */
final class CouponViewHolder {
  /**
   * Filled once per inflated row and stored as that row view's tag.
   */
  TextView title;
  TextView value;
  TextView retailer;
  TextView validity;
  ImageView image;
}

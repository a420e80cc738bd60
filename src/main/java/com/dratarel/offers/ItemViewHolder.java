/*
 * Holds a row's child views so OfferListAdapter looks them up once per inflated row.
 */
package com.dratarel.offers;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{
  ImageView inShoppingList;
  TextView amount;
  TextView validTill;
  TextView price;
  TextView name;
  ImageView image;
  TextView suffix;
  TextView prefix;
  TextView listPrice;
  TextView basicPrice;
}

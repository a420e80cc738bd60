package com.dratarel.coupons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.imagecache.ImageRequest;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

/**
 * The Class CouponListAdapter implements a custom list adapter for displaying a
 * list of coupons and gift cards.
 */
public final class CouponListAdapter extends BaseAdapter {
  /**
   * Shared with the caller; every row reads its gift by position from couponList.gifts.
   */
  private final GiftList couponList;

  private final Context context;

  /**
   * Instantiates a new coupon list adapter.
   * 
   * @param couponList The list of coupons and gift cards this adapter is for.
   * @param context The Context this adapter is running in.
   */
  public CouponListAdapter(final GiftList couponList, final Context context) {
    this.couponList = couponList;
    this.context = context;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public final int getCount() {
    // The count comes straight from gifts, so getView positions index that same list.
    return couponList.gifts.size();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public final Object getItem(final int position) {
    return couponList.getGift(position);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public final long getItemId(final int position) {
    // The row ID is simply the position.
    return position;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    // -- if the view isn't already here, inflate it
    View v = convertView;
    CouponViewHolder holder;
    // Views are looked up only when a row is inflated; recycled rows get them back from the tag.
    if (v == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      // Passing parent with attachToRoot false applies the row root's layout params while leaving
      // attaching to the list.
      v = inflater.inflate(R.layout.gs_inlist, parent, false);

      holder = new CouponViewHolder();
      holder.title = (TextView) v.findViewById(R.id.GsTitle);
      holder.value = (TextView) v.findViewById(R.id.GsValue);
      holder.retailer = (TextView) v.findViewById(R.id.GsRetailer);
      holder.validity = (TextView) v.findViewById(R.id.GsValidity);
      holder.image = (ImageView) v.findViewById(R.id.gs_image_small);
      v.setTag(holder);
    } else {
      holder = (CouponViewHolder) v.getTag();
    }

    holder.title.setText(couponList.gifts.get(position).title);
    holder.value.setText(couponList.gifts.get(position).getFormattedValue().toString() + " Rabatt");
    // A headline, when present, replaces the "<value> Rabatt" text set just above.
    if (couponList.getHeadline(position) != null) {
      holder.value.setText(couponList.getHeadline(position));
    }

    // This icon is not cached in the holder, so it is looked up on every call.
    ImageView iv = (ImageView) v.findViewById(R.id.item_in_shopping_list);

    // Visibility is set in both branches because a recycled row keeps its last state.
    if (couponList.getGift(position).isInList()) {
      iv.setVisibility(View.VISIBLE);
    } else {
      iv.setVisibility(View.GONE);
    }

    String group = couponList.gifts.get(position).group;
    // A null group gives empty text; a non-numeric group throws NumberFormatException. The view is
    // hidden right after either way.
    holder.retailer.setText(group != null ? StoreModel.retailers.getName(Integer
        .parseInt(group)) : "");
    holder.retailer.setVisibility(View.GONE);
    // Text is the resource prefix, one space, then the formatted validFrom date.
    holder.validity.setText(parent.getContext().getResources().getString(
        R.string.valid_from_list)
        + " " + PaymentModel.formatDate(couponList.gifts.get(position).validFrom));
    ImageRequest req = new ImageRequest(couponList.gifts.get(position).imageId, holder.image, '\0');
    holder.image.setImageDrawable(PaymentModel.getImageManager(context.getApplicationContext())
        .loadImage(4, req, false));
    return v;
  }
}

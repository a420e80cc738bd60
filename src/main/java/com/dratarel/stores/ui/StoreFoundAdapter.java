/*
 * Binds the shared found-store list to rows of a list view. The constructor enlarges the shared
 * image cache from StoreModel so every store logo fits, and reads the logo pixel size from
 * resources. getView inflates a row once and caches its child views in a StoreViewHolder kept as
 * the view tag. On every call it then rebinds name, address, distance, feature icons and selection
 * box from the store at that position, and starts the logo load. Item ids are the positions.
 */
package com.dratarel.stores.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreList;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.common.AppConfig;
import com.dratarel.vpmpreis.R;

/**
 * List adapter for the found stores.
 */
public final class StoreFoundAdapter extends BaseAdapter {

  @SuppressWarnings("unused")
  private static final String LOG_TAG = "VpStoreFoundAdapter";

  /**
   * Held by reference, so the count and rows follow the list's current content whenever the list
   * view asks.
   */
  private final StoreList stores;
  private final Context context;

  private int thumbnailSize = 0;
  private int logoSize = 0;

  /**
   * Creates an instance of this class.
   * 
   * @param stores
   *          the found stores.
   * @param context
   *          the application or activity context.
   */
  public StoreFoundAdapter( final StoreList stores, final Context context) {
    this.stores = stores;
    this.context = context;

    final StringBuilder sb = new StringBuilder();
    sb.append("stores count").append(this.stores.getStoreCount());

    // make room in the image cache for all store logos
    if (stores.getStoreCount() + 10 > StoreModel.imageManager.getCacheSize()) {
      // Room for every store plus 10 more: 40 stores with a cache of 30 raise it to 50, while a
      // cache of 60 is left alone.
      StoreModel.imageManager.setCacheSize(stores.getStoreCount() + 10);
    }
    // This pixel size is used for both logo dimensions in getView.
    this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.list_small_thumbnail_size);
    this.logoSize = this.thumbnailSize;
  }

  /**
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public final int getCount() {

    return this.stores.getStoreCount();
  }

  /**
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public final Object getItem( final int position) {

    return this.stores.getStore(position);
  }

  /**
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public final long getItemId( final int position) {
    return position;
  }

  /**
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView( final int position, View convertView, final ViewGroup parent) {

    TextView title = null;
    TextView street = null;
    TextView zipcode = null;
    TextView distance = null;
    ImageView check = null;
    ImageView couponingIcon = null;
    ImageView paymentIcon = null;
    RemoteImageView logo = null;

    // No recycled row: the parent is passed only for layout parameters, since the list view
    // attaches the row itself.
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.store_in_found_list, parent, false);
      title = (TextView) convertView.findViewById(R.id.store_title);
      street = (TextView) convertView.findViewById(R.id.store_street);
      zipcode = (TextView) convertView.findViewById(R.id.store_location_and_zip);
      distance = (TextView) convertView.findViewById(R.id.store_distance);
      check = (ImageView) convertView.findViewById(R.id.check_icon);
      logo = (RemoteImageView) convertView.findViewById(R.id.store_logo);
      couponingIcon = (ImageView) convertView.findViewById(R.id.couponing_icon);
      paymentIcon = (ImageView) convertView.findViewById(R.id.payment_icon);

      // The holder lets later reuses of this row skip the view lookups.
      convertView.setTag(new StoreViewHolder(this, title, street, zipcode, distance, logo, check, couponingIcon,
          paymentIcon));
    } else {

      // Recycled rows come from the branch above, so the tag is a StoreViewHolder.
      final StoreViewHolder viewHolder = (StoreViewHolder) convertView.getTag();
      title = viewHolder.title;
      street = viewHolder.street;
      zipcode = viewHolder.locationAndZip;
      distance = viewHolder.distance;
      check = viewHolder.checkIcon;
      logo = viewHolder.logo;
      couponingIcon = viewHolder.couponingIcon;
      paymentIcon = viewHolder.paymentIcon;
    }

    final Store store = this.stores.getStore(position);


    // show couponing icon, if enabled.
    if (store.isLoyaltyEnabled()) {
      couponingIcon.setVisibility(View.VISIBLE);
    } else {
      couponingIcon.setVisibility(View.GONE);
    }

    // Both visibility states are set every time because a recycled row keeps whatever the previous
    // store left.
    if (store.isPaymentEnabled()) {
      paymentIcon.setVisibility(View.VISIBLE);
    } else {
      paymentIcon.setVisibility(View.GONE);
    }

    title.setText(store.getName());
    street.setText(store.getStreet());
    zipcode.setText(store.getZipCode() + " " + store.getLocation());

    final String distanceText = store.getDistance();

    // A store without distance text shows no distance.
    if (distanceText == null) {
      distance.setVisibility(View.GONE);

    } else {

      if (AppConfig.getBrandName(this.context).equals("EDEKA")) {
        // Shown in kilometres with a comma as decimal separator: 1.25 becomes 1,25km.
        distance.setText(distanceText.replace(".", ",") + "km");
        distance.setVisibility(View.VISIBLE);
      } else {
        int distanceInMeters = 0;
        try {
          // Other brands read the text as kilometres and show whole metres, truncated: 1.25
          // becomes 1250m and 0.0004 becomes 0m.
          distanceInMeters = (int) (Float.parseFloat(distanceText) * 1000);
        } catch (final NumberFormatException ex) {
          // unparsable distance is shown as 0m
        }

        distance.setText(distanceInMeters + "m");
        distance.setVisibility(View.VISIBLE);
      }
    }

    if (store.isSelected()) {
      check.setVisibility(View.VISIBLE);
      check.setImageResource(R.drawable.box_checked);
    } else {
      check.setImageResource(R.drawable.box_unchecked);
    }

    // The logo is requested at the thumbnail pixel size read in the constructor.
    logo.loadImage("RETAILER_SHOP_IMAGE", store.getLogoImageId(), false, this.logoSize, this.thumbnailSize);

    // The font is applied to the whole row on each bind, recycled rows included.
    VPApp.applyFont(convertView);
    return convertView;
  }

}

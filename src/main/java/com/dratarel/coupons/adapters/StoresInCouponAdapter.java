/*
 * Lists the stores named by an array of store ids, one row per id, showing each store's logo,
 * name, street, and location with zip code. Every position is resolved through
 * StoreModel.getStoreById, so getItem and getView look the store up again on each call instead of
 * holding Store objects.
 */
package com.dratarel.coupons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

public final class StoresInCouponAdapter extends BaseAdapter {
  private static final String LOG_TAG = "VpStoreInCouponAdapter";

  private final String[] storeIds;
  private final Context context;

  public StoresInCouponAdapter(String[] storeIds, Context context) {
    this.storeIds = storeIds;
    this.context = context;
  }

  /**
   * The position indexes storeIds directly, so it must lie in 0..getCount()-1.
   */
  public final Store getStore(int position) {
    return StoreModel.getStoreById(storeIds[position]);
  }

  @Override
  public final int getCount() {
    return storeIds.length;
  }

  @Override
  public final Object getItem(int position) {
    return getStore(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    Store store = getStore(position);

    // -- inflate the layout
    LayoutInflater inflater = LayoutInflater.from(context);
    // A new row is inflated on every call; convertView is not used.
    View v = inflater.inflate(R.layout.stores_in_coupon, null);

    String addressString = store.getStreet();

    // Get the logo image of the store
    RemoteImageView rivLogoMediumRes = (RemoteImageView) v
        .findViewById(R.id.store_coupon_logo);

    if (rivLogoMediumRes != null) {
      // The dimension is read in pixels and used for both width and height, so the logo is
      // requested as a square.
      int dimenSizePx = (int) VPApp.getAppContext().getResources().getDimension(R.dimen.d3u);

      rivLogoMediumRes.loadImage("RETAILER_SHOP_IMAGE", store
          .getLogoImageId(), true, dimenSizePx, dimenSizePx);
    }

    TextView tvName = (TextView) v.findViewById(R.id.store_title);
    tvName.setText(store.getName());
    TextView tvStreet = (TextView) v.findViewById(R.id.store_street);
    tvStreet.setText(addressString);

    TextView tvLocationAndZip = (TextView) v
        .findViewById(R.id.store_location_and_zip);
    // Location and zip are joined by one space, e.g. "Berlin" and "10115" give "Berlin 10115".
    tvLocationAndZip.setText(store.getLocation() + " "
        + store.getZipCode());

    // The font is applied to the whole row after all texts are set.
    VPApp
        .applyFont(v);

    return v;
  }
}

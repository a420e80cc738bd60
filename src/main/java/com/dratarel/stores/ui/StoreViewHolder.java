/*
 * Bundles the found-stores adapter with one row's views: the title, street, place with zip and
 * distance texts, a RemoteImageView for the logo, and the check, couponing and payment icons.
 */
package com.dratarel.stores.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.imagecache.ui.RemoteImageView;

/**
 * Child views of one row of the found-stores list, stored as the row's tag.
 */
final class StoreViewHolder {
    /**
     * Only the adapter is final; the view fields can be reassigned later.
     */
    final StoreFoundAdapter adapter;
    TextView title;
    TextView street;
    TextView locationAndZip;
    TextView distance;
    /**
     * The logo's declared type is RemoteImageView, so the constructor accepts no plain ImageView
     * for it.
     */
    RemoteImageView logo;
    ImageView checkIcon;
    ImageView couponingIcon;
    ImageView paymentIcon;

    StoreViewHolder(StoreFoundAdapter adapter, TextView title, TextView street, TextView locationAndZip,
            TextView distance, RemoteImageView logo, ImageView checkIcon, ImageView couponingIcon,
            ImageView paymentIcon) {
        this.adapter = adapter;
        this.title = title;
        this.street = street;
        this.locationAndZip = locationAndZip;
        this.distance = distance;
        this.logo = logo;
        this.checkIcon = checkIcon;
        this.couponingIcon = couponingIcon;
        this.paymentIcon = paymentIcon;
    }
}

/*
 * Opens the dialer through the adapter's pager with the hotline given at construction as a tel:
 * URI.
 */
package com.dratarel.offers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the offer's hotline number.
 */
final class HotlineClickListener implements View.OnClickListener
{
  final OfferPagerAdapter adapter;
  final String hotline;

  HotlineClickListener(OfferPagerAdapter oOfferDetailViewPager, String sHotline)
  {
    adapter = oOfferDetailViewPager;
    hotline = sHotline;
  }

  @Override
  public final void onClick(View oView)
  {
    // ACTION_DIAL only fills in the number; the user still places the call.
    adapter.pager.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline)));
  }
}

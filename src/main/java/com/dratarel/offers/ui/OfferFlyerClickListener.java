/*
 * Opens FlyerPagerActivity at the tapped thumbnail, passing the view id as the "pageIndex" extra.
 */
package com.dratarel.offers.ui;

import android.content.Intent;
import android.view.View;

/**
 * Klasse um einen Klick auf ein Sreibtafelbild zu beantworten.
 */
final class OfferFlyerClickListener implements View.OnClickListener {

  OfferFlyerClickListener(OfferFlyerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // OfferFlyerFragment sets each thumbnail's id to its running page index, so the id is the page
    // to open.
    int position = view.getId();

    Intent intent = new Intent(fragment.getActivity(), FlyerPagerActivity.class);
    intent.putExtra("pageIndex", position);

    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // setFlags replaces every earlier flag, so only SINGLE_TOP and CLEAR_TOP from this last call
    // take effect.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    fragment.startActivity(intent);
  }

  final OfferFlyerFragment fragment;
}

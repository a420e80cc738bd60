/*
 * Flips the flyer fragment's showIndicator flag on each tap of a flyer page. When the flag becomes
 * true the indicator layout is hidden, and when it becomes false the layout is shown.
 */
package com.dratarel.offers.ui;

import android.view.View;

final class PhotoTapListener implements uk.co.senab.photoview.OnViewTapListener {

  @Override
  public final void onViewTap() {
    pagerAdapter.flyerFragment.showIndicator = !pagerAdapter.flyerFragment.showIndicator;
    // Anzeige vollständig ausblenden oder einblenden
    if (pagerAdapter.flyerFragment.showIndicator) {
      pagerAdapter.flyerFragment.indicatorLayout.setVisibility(View.INVISIBLE);
    } else {
      pagerAdapter.flyerFragment.indicatorLayout.setVisibility(View.VISIBLE);
    }
  }

  PhotoTapListener(FlyerPagerAdapter pagerAdapter) {
    this.pagerAdapter = pagerAdapter;
  }

  final FlyerPagerAdapter pagerAdapter;
}

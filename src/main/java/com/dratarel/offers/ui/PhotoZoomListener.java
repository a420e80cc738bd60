/*
 * Turns off paging of the fragment's flyer pager while a page is zoomed in, and turns it back on
 * when zoomed out.
 */
package com.dratarel.offers.ui;

final class PhotoZoomListener implements uk.co.senab.photoview.OnZoomChangedListener {

  PhotoZoomListener(FlyerPagerAdapter pagerAdapter) {
    this.pagerAdapter = pagerAdapter;
  }

  @Override
  public final void onZoomChanged(boolean zoomedIn) {
    pagerAdapter.flyerFragment.flyerPager.setPagingEnabled(!zoomedIn);
  }

  final FlyerPagerAdapter pagerAdapter;
}

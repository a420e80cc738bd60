/*
 * Forwards each ViewPager page selection to the owning FlyerFragment as a zero-based position so
 * it can relabel the current page; scroll offsets and scroll-state changes are ignored.
 */
package com.dratarel.offers.ui;

import android.support.v4.view.ViewPager;

final class FlyerPageListener implements ViewPager.OnPageChangeListener {

  FlyerPageListener(FlyerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onPageSelected(int position) {
    fragment.updatePageLabel(position);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Not used
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    // Not used
  }

  final FlyerFragment fragment;
}

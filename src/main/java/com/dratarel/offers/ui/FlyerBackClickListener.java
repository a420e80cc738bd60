package com.dratarel.offers.ui;

import android.view.View;

final class FlyerBackClickListener implements View.OnClickListener {

  FlyerBackClickListener(FlyerFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Delegates to FlyerFragment.previousPage for the fragment given at construction.
   */
  @Override
  public final void onClick(View v) {
    FlyerFragment.previousPage(fragment);
  }

  final FlyerFragment fragment;
}

package com.dratarel.offers.ui;

import android.view.View;

final class FlyerBackClickListener implements View.OnClickListener {

  FlyerBackClickListener(FlyerFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Delegates to showPreviousPage of the fragment given at construction.
   */
  @Override
  public final void onClick(View v) {
    fragment.showPreviousPage();
  }

  final FlyerFragment fragment;
}

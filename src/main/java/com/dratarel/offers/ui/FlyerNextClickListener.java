package com.dratarel.offers.ui;

import android.view.View;

final class FlyerNextClickListener implements View.OnClickListener {

  FlyerNextClickListener(FlyerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // Delegates to FlyerFragment.nextPage for the fragment given at construction.
    FlyerFragment.nextPage(fragment);
  }

  final FlyerFragment fragment;
}

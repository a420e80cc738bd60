package com.dratarel.offers.ui;

import android.view.View;

final class FlyerNextClickListener implements View.OnClickListener {

  FlyerNextClickListener(FlyerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    // Delegates to showNextPage of the fragment given at construction.
    fragment.showNextPage();
  }

  final FlyerFragment fragment;
}

package com.dratarel.offers.ui;

import android.support.v4.view.bm;

final class FlyerPageListener implements bm {

  FlyerPageListener(FlyerFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Forwards the new page position so the fragment updates its page label.
   */
  @Override
  public final void a(int position) {
    fragment.updatePageLabel(position);
  }

  @Override
  public final void a(int arg0, float arg1) {
    // Not used
  }

  @Override
  public final void b(int arg0) {
    // Not used
  }

  final FlyerFragment fragment;
}

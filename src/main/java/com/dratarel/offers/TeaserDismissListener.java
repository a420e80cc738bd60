package com.dratarel.offers;

import android.view.View;

/**
 * Behaves exactly like TeaserCloseListener. Both only finish the activity, with no result or
 * cleanup of their own.
 */
final class TeaserDismissListener implements android.view.View.OnClickListener
{
  final TeaserAct teaserActivity;
  
  /**
   * Creates a new TeaserDismissListener instance which will
   * finish the given TeaserAct instance on click.
   * 
   * @param oTeaserActivity The TeaserAct instance.
   */
  TeaserDismissListener(TeaserAct oTeaserActivity)
  {
    teaserActivity = oTeaserActivity;
  }

  /**
   * Invoked if the view was clicked.
   * Terminates the TeaserAct.
   * @param oView The clicked view.
   */
  @Override
  public final void onClick(View oView)
  {
    teaserActivity.finish();
  }
}

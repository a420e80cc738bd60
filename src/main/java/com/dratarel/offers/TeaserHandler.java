package com.dratarel.offers;

import android.os.Handler;
import android.os.Message;

/**
 * Runs messages on the Looper of the thread that created it, and keeps a strong reference to the
 * activity.
 */
final class TeaserHandler extends Handler
{
  final TeaserAct teaserActivity;

  TeaserHandler(TeaserAct oTeaserActivity)
  {
    teaserActivity = oTeaserActivity;
  }
  
  /**
   * Invoked if a message was sent for this handler. Forwards
   * the message to onMessage in TeaserAct.
   * 
   * @param oMessage The message to forward.
   */
  @Override
  public final void handleMessage(Message oMessage)
  {
    teaserActivity.onMessage(oMessage);
  }
}

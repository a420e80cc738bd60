package com.dratarel.offers;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards page changes, toolbar toggles and image messages to FlyerPager.onMessage.
 */
final class FlyerHandler extends Handler
{
  final FlyerPager flyerPager;

  FlyerHandler(FlyerPager oFlyerPager)
  {
    flyerPager = oFlyerPager;
  }

  @Override
  public final void handleMessage(Message oMessage)
  {
    flyerPager.onMessage(oMessage);
  }
}

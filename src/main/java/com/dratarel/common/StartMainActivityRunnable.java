/*
 * Action that starts the activity class registered through AppConfig.setMainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing instance are removed. It then
 * finishes the handler's current activity.
 */
package com.dratarel.common;

import android.content.Intent;

final class StartMainActivityRunnable implements Runnable {
   final VpMessageHandler handler;

   StartMainActivityRunnable(VpMessageHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      Intent intent = new Intent(this.handler.activity, AppConfig.getMainActivity());
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.handler.activity.startActivity(intent);
      if(this.handler.activity instanceof VpActivity) {
         this.handler.activity.finish();
      }
   }
}

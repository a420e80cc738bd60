/*
 * Action that opens StoreSearchWithMapActivity from the handler's activity and then finishes that
 * activity, so back from the store search does not return to it.
 */
package com.dratarel.common;

import android.content.Intent;

import com.dratarel.stores.StoreSearchWithMapActivity;

final class StartStoreSearchRunnable implements Runnable {
   final VpMessageHandler handler;

   StartStoreSearchRunnable(VpMessageHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void run() {
      Intent intent = new Intent(this.handler.activity, StoreSearchWithMapActivity.class);
      this.handler.activity.startActivity(intent);
      if(this.handler.activity instanceof VpActivity) {
         this.handler.activity.finish();
      }
   }
}

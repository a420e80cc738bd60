/*
 * Dismiss listener that runs the given action each time the dialog is dismissed, whether by a
 * button, the back key or code; with a null action it does nothing.
 */
package com.dratarel.common;

import android.content.DialogInterface;

final class DismissRunnableListener implements DialogInterface.OnDismissListener {
   final VpActivity activity;
   final Runnable action;

   DismissRunnableListener(VpActivity activity, Runnable action) {
      this.activity = activity;
      this.action = action;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      if(this.action != null) {
         this.action.run();
      }

   }
}

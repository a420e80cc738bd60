/*
 * Click listener that closes its dialog and then, if one was supplied, runs the action.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.view.View;

final class DismissAndRunListener implements View.OnClickListener {
   final VpActivity activity;
   final Dialog dialog;
   final Runnable action;

   DismissAndRunListener(VpActivity activity, Dialog dialog, Runnable action) {
      this.activity = activity;
      this.dialog = dialog;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      // The dialog is dismissed before the action runs, so the action works with the dialog
      // already closed.
      this.dialog.dismiss();
      if(this.action != null) {
         this.action.run();
      }

   }
}

/*
 * Click listener that dismisses the given dialog and then runs the optional action; with a null
 * action the click only closes the dialog.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.view.View;

final class DismissAndRunTask implements View.OnClickListener {
   final VpActivity activity;
   final Dialog dialog;
   final Runnable action;

   DismissAndRunTask(VpActivity activity, Dialog dialog, Runnable action) {
      this.activity = activity;
      this.dialog = dialog;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      // Dismissing first means the action runs after the dialog is gone.
      this.dialog.dismiss();
      if(this.action != null) {
         this.action.run();
      }

   }
}

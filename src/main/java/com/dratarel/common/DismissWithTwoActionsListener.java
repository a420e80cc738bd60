/*
 * Click listener built with two actions: a click dismisses the dialog and then runs firstAction
 * when it is not null.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.view.View;

final class DismissWithTwoActionsListener implements View.OnClickListener {
   final VpActivity activity;
   final Dialog dialog;
   final Runnable firstAction;
   final Runnable secondAction;

   DismissWithTwoActionsListener(VpActivity activity, Dialog dialog, Runnable firstAction, Runnable secondAction) {
      this.activity = activity;
      this.dialog = dialog;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
   }

   @Override
   public final void onClick(View view) {
      // The dialog is closed before firstAction runs, so the action can open a new dialog without
      // the old one still showing.
      this.dialog.dismiss();
      if(this.firstAction != null) {
         this.firstAction.run();
      }

   }
}

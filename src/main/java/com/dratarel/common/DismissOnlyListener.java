/*
 * Click listener that only dismisses the given dialog. The constructor sets action to null, so
 * each click ends at the dismiss.
 */
package com.dratarel.common;

import android.app.Dialog;
import android.view.View;

final class DismissOnlyListener implements View.OnClickListener {
   final VpActivity activity;
   final Dialog dialog;
   final Runnable action;

   DismissOnlyListener(VpActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
      this.action = null;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      if(this.action != null) {
         this.action.run();
      }

   }
}

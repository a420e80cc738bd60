/*
 * Cancels the given dialog on any click; cancel, unlike dismiss, also fires any cancel listener
 * registered on that dialog.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;

/** Simply dismisses the dialog */
  final class ShoppingCancelListener implements View.OnClickListener {
	final ShoppingList list;
	final Dialog dialog;
	ShoppingCancelListener(ShoppingList list, Dialog dialog) {
      
	  this.list = list;
	  this.dialog = dialog;
    }
    public void onClick(final View unused) {
      dialog.cancel();
    }
  }

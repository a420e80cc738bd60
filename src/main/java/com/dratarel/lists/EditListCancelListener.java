/*
 * Cancels the dialog on a click; cancel, unlike dismiss, also runs any cancel listener set on the
 * dialog.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;

/** Simply dismisses the dialog */
  final class EditListCancelListener implements View.OnClickListener {
	final EditList list;
	final Dialog dialog;
	EditListCancelListener(EditList list, Dialog dialog) {
      
	  this.list = list;
	  this.dialog = dialog;
    }
    public void onClick(final View unused) {
      dialog.cancel();
    }
  }

/*
 * When the watched view gains focus, sets the dialog window to keep the soft keyboard always
 * visible; losing focus changes nothing, so the mode stays set.
 */
package com.dratarel.lists;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

final class EditListFocusListener implements View.OnFocusChangeListener {
   final EditList list;
   final Dialog dialog;
   EditListFocusListener(EditList list, Dialog dialog) {
     this.list = list;
     this.dialog = dialog;
   }
   public void onFocusChange(final View view, boolean in) {
     if(in) {
       dialog.getWindow().setSoftInputMode(
           WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
     }
   }
 }

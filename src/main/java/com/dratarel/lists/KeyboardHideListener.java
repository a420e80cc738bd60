/*
 * Hides the soft keyboard when the Done action arrives from the editor. It uses the Conflicts
 * activity as the Context for the input method service and takes the window token from the
 * EditText.
 */
package com.dratarel.lists;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Listen for the Done key to hide the keyboard
 *
 */
final class KeyboardHideListener implements TextView.OnEditorActionListener {

   final EditText editText;
   final Conflicts conflicts;

   KeyboardHideListener(final Conflicts conflicts, final EditText editText) {
     this.conflicts = conflicts;
     this.editText = editText;
   }

   public boolean onEditorAction(final TextView textView,
                                 int actionId,
                                 final KeyEvent unused) {
     boolean handled = false;
     if (actionId == EditorInfo.IME_ACTION_DONE) {
       InputMethodManager imm = (InputMethodManager)conflicts.getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
       // Reporting Done as handled stops further default processing; any other action returns
       // false and is left to the default handling.
       handled = true;
     }
     return handled;
   }
 }
